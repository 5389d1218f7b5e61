// Stand-in for the host (Minecraft): GUI drawing; draws nothing, keeps the textures and tooltips asked for.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /** Host: textures blitted and tooltips shown through this object. */
    public final List<ResourceLocation> blits = new ArrayList<>();
    public final List<List<Component>> tooltips = new ArrayList<>();
    public final List<DrawnString> strings = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() { return pose; }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { blits.add(texture); }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        blits.add(texture);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) { tooltips.add(lines); }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        strings.add(new DrawnString(text.getString(), x, y, color));
        return x + font.width(text);
    }

    /** Host: a string drawn, with where and in which colour. */
    public record DrawnString(String text, int x, int y, int color) {}
}
