// Stand-in for the host (Minecraft): the saved data of a level by name, read from and written to <dir>/<name>.dat.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dir;

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && !cache.containsKey(name)) {
            d = read(load, name);
            cache.put(name, d);
        }
        return (T) d;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T d = m_164858_(load, name);
        if (d == null) {
            d = create.get();
            cache.put(name, d);
        }
        return d;
    }

    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        try {
            // The tag is used as read, unlike Minecraft, which first runs saved data through its
            // data fixer by DataVersion.
            CompoundTag tag = NbtIo.read(dir.resolve(name + ".dat"));
            return tag == null ? null : load.apply(tag.m_128469_("data"));
        } catch (IOException e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    public void m_78151_() {
        cache.forEach((name, d) -> {
            if (d == null || !d.m_77764_()) return;
            CompoundTag tag = new CompoundTag();
            // No DataVersion is written beside "data", unlike Minecraft's SavedData save.
            tag.m_128365_("data", d.m_7176_(new CompoundTag()));
            try {
                NbtIo.write(tag, dir.resolve(name + ".dat"));
            } catch (IOException e) {
                LOGGER.error("Could not save data {}", name, e);
            }
            d.m_77760_(false);
        });
    }
}
