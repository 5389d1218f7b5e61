// Stand-in for the host (Minecraft): finds a resource by id.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import java.util.Optional;

public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation id);
}
