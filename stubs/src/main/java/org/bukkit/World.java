// Stand-in for the Paper server's API, written from its callers in this project.
package org.bukkit;

public class World {
    private final Location spawnLocation;

    public World(Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }
}
