package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Per-chunk radiation state.
 */
public class ChunkRadiation implements INBTSerializable<CompoundTag> {

    private final RadiationIndex index = new RadiationIndex();

    /**  true if a saved source did not match its law → caller should rewrite chunk. */
    private boolean needsNbtRewrite = false;

    public RadiationIndex getIndex() { return index; }

    /** Consume and reset the rewrite request flag. */
    public boolean consumeNeedsNbtRewrite() {
        // Reading the flag clears it, so one request is reported only once.
        boolean v = needsNbtRewrite;
        needsNbtRewrite = false;
        return v;
    }

    /** Serialize all sources into NBT. */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        ListTag sourceList = new ListTag();
        for (RadiationSource src : index.entries()) {
            sourceList.add(RadiationNBTUtil.toNBT(src));
        }
        nbt.m_128365_("Sources", sourceList);
        return nbt;
    }

    /** Deserialize all sources from NBT. */
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // The flag covers only this load. Entries are appended to the existing index, which is not
        // cleared first.
        needsNbtRewrite = false;
        // 10 = compound tag type
        ListTag sourceList = nbt.m_128437_("Sources", 10);
        for (Tag tag : sourceList) {
            try {
                CompoundTag c = (CompoundTag) tag;
                String storedLaw = c.m_128461_("law");
                RadiationSource src = RadiationNBTUtil.fromNBT(c);

                // A rewrite is requested when the stored law name differs from the parsed source's
                // law; an entry with no law name requests none.
                if (!storedLaw.isEmpty() && !storedLaw.equals(src.law().name())) {
                    needsNbtRewrite = true;
                }

                index.add(src);
            } catch (Exception e) {
                // A bad entry is logged and skipped so the rest of the chunk still loads.
                Radioactive.LOGGER.error(e);
            }
        }
    }
}
