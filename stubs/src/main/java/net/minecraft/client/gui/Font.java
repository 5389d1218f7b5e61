// Stand-in for the host (Minecraft): the text renderer; measures text only.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    public int width(Component text) { return text.getString().length() * 6; }
}
