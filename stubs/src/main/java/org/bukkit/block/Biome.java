// Stand-in for the Bukkit API.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, SAVANNA, BADLANDS, SNOWY_PLAINS, ICE_SPIKES, FROZEN_OCEAN
}
