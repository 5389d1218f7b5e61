package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent SavedData for all radiation sources in a world.
 * This data is saved to disk. It does not handle runtime operations.
 */
public class GlobalRadiationWorldData extends SavedData {
    /**
     * Key for this data in the level's saved-data storage; changing it leaves existing saves
     * unread.
     */
    public static final String DATA_NAME = "radioactive_global_radiation";

    private final RadiationIndex index; // persistent data container

    private GlobalRadiationWorldData(RadiationIndex index) {
        this.index = index;
    }

    public static GlobalRadiationWorldData create() {
        if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get())
            Radioactive.LOGGER.debug("Creating new GlobalRadiationWorldData");

        return new GlobalRadiationWorldData(new RadiationIndex());
    }

    /**
     * Entries that fail to parse are logged and dropped. If any stored law name differs from the
     * parsed one, the data is marked dirty so the next save rewrites it.
     */
    public static GlobalRadiationWorldData load(CompoundTag nbt) {
        if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get())
            Radioactive.LOGGER.debug("Loading GlobalRadiationWorldData from NBT");

        RadiationIndex idx = new RadiationIndex();
        boolean needsRewrite = false;
        // 10 = compound tag type
        ListTag list = nbt.m_128437_("Sources", 10);

        for (Tag t : list) {
            CompoundTag c = (CompoundTag) t;
            try {
                String storedLaw = c.m_128461_("law");

                RadiationSource src = RadiationNBTUtil.fromNBT(c);

                // An entry with no law name does not trigger a rewrite.
                if (!storedLaw.isEmpty() && !storedLaw.equals(src.law().name()))
                    needsRewrite = true;

                // Add to persistent data container.
                idx.add(src);
            } catch (Exception e) {
                Radioactive.LOGGER.error("Failed to load radiation source from NBT: {}", c, e);
            }
        }

        // The count is of entries read, including ones that failed to parse.
        if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get())
            Radioactive.LOGGER.debug("Loaded {} sources from NBT", list.size());

        GlobalRadiationWorldData data = new GlobalRadiationWorldData(idx);

        if (needsRewrite) {
            data.m_77762_();
            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get())
                Radioactive.LOGGER.debug("Marked GlobalRadiationWorldData dirty to rewrite migrated radiation NBT.");
        }

        return data;
    }

    public static GlobalRadiationWorldData get(Level level) {
        // Only server levels hold this data; any other level throws.
        if (level instanceof ServerLevel sl) {
            return sl.m_8895_().m_164861_(
                    GlobalRadiationWorldData::load,
                    GlobalRadiationWorldData::create,
                    DATA_NAME);
        }
        throw new IllegalArgumentException("GlobalRadiationWorldData can only be accessed server-side");
    }

    /**
     * Writes every source under "Sources", the key load reads.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        ListTag list = new ListTag();

        // Save all sources from the persistent container.
        for (RadiationSource src : index.entries())
            list.add(RadiationNBTUtil.toNBT(src));

        nbt.m_128365_("Sources", list);

        if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get())
            Radioactive.LOGGER.debug("Saved {} radiation sources to disk", list.size());

        return nbt;
    }

    /**
     * RadiationIndexAPI caches the index after the first getIndex, so later changes through it
     * mark nothing: the data counts as changed at every save.
     */
    @Override
    public boolean m_77764_() {
        return true;
    }

    /**
     * Accesses the persistent index. Marks data as dirty so changes are saved.
     */
    public RadiationIndex getIndex() {
        // Every caller marks the data dirty, even for read-only use, so the index is written again
        // on the next save.
        m_77762_(); // All modifications to the 'index' will now be saved when the world saves.
        return index;
    }
}
