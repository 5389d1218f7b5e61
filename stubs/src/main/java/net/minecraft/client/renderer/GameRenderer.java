// Stand-in for the host (Minecraft): the built-in shaders (none are loaded).
package net.minecraft.client.renderer;

public class GameRenderer {
    public static ShaderInstance m_172817_() { return null; }

    public static ShaderInstance m_172820_() { return null; }
}
