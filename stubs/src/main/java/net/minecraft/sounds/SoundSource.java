// Stand-in for the host (Minecraft): the sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, MUSIC, BLOCKS, AMBIENT, PLAYERS
}
