// Stand-in for the host (Minecraft): a structure kind (entries of the structure registry).
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
