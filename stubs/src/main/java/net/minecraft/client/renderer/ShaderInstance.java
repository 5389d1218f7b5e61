// Stand-in for the host (Minecraft): a shader program read from assets/<ns>/shaders/core/; compiles nothing, keeps its uniforms' values.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    public final ResourceLocation name;
    public final VertexFormat format;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    /** Reads <name>.json and checks that the vertex and fragment programs it names exist; a missing file throws as in the game. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        this.name = name;
        this.format = format;
        JsonObject json;
        try (Reader r = open(provider, name, ".json")) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        open(provider, new ResourceLocation(json.get("vertex").getAsString()), ".vsh").close();
        open(provider, new ResourceLocation(json.get("fragment").getAsString()), ".fsh").close();
        for (JsonElement u : json.getAsJsonArray("uniforms")) uniforms.put(u.getAsJsonObject().get("name").getAsString(), new Uniform());
    }

    private static Reader open(ResourceProvider provider, ResourceLocation id, String ext) throws IOException {
        ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + ext);
        return provider.m_213713_(file).orElseThrow(() -> new FileNotFoundException(file.toString())).m_215508_();
    }

    /** One of the game's own programs, which the game ships and the host has no files for. */
    ShaderInstance(String name, VertexFormat format) {
        this.name = new ResourceLocation("minecraft", name);
        this.format = format;
    }

    /** Null for a uniform the shader's JSON does not declare. */
    public Uniform m_173348_(String uniformName) { return uniforms.get(uniformName); }
}
