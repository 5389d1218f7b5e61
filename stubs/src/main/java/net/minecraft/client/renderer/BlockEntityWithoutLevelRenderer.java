// Stand-in for the host (Minecraft): a custom item renderer; draws nothing.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
