// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

public record Location(double x, double y, double z) {
}
