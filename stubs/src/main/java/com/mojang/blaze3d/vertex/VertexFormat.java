// Stand-in for the host (Mojang): a vertex layout and primitive modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public final String name;

    public VertexFormat(String name) { this.name = name; }

    public enum Mode { QUADS }
}
