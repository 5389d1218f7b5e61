// Stand-in for the host (Minecraft): a biome (only its key and tags are used).
package net.minecraft.world.level.biome;

public class Biome {
}
