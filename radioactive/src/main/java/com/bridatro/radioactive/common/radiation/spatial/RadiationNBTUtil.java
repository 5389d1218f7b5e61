package com.bridatro.radioactive.common.radiation.spatial;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.AABB;

/**
 * NBT serialization helper for RadiationSource objects.
 * Provides compact NBT representation for persistent storage.
 */
public final class RadiationNBTUtil {
    
    private RadiationNBTUtil() {
        // Utility class
    }
    
    /**
     * Serialize a RadiationSource to NBT.
     * Format: { strength: float, law: string, minX: double, minY: double, minZ: double, 
     *           maxX: double, maxY: double, maxZ: double }
     */
    public static CompoundTag toNBT(RadiationSource src) {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("strength", src.strength());
        // Stores the enum constant name so fromNBT can read it back with valueOf.
        tag.m_128359_("law", src.law().name());
        
        AABB bounds = src.bounds();
        tag.m_128347_("minX", bounds.f_82288_);
        tag.m_128347_("minY", bounds.f_82289_);
        tag.m_128347_("minZ", bounds.f_82290_);
        tag.m_128347_("maxX", bounds.f_82291_);
        tag.m_128347_("maxY", bounds.f_82292_);
        tag.m_128347_("maxZ", bounds.f_82293_);
        
        return tag;
    }
    
    /**
     * Deserialize a RadiationSource from NBT.
     * Unknown attenuation law names fall back to INV_SQ.
     */
    public static RadiationSource fromNBT(CompoundTag tag) {
        float strength = tag.m_128457_("strength");
        String lawName = tag.m_128461_("law");
        // Map the "FAST_INV_SQ" name to INV_SQ
        Attenuation law;
        // FAST_INV_SQ is matched by name before valueOf is tried and is read back as INV_SQ.
        if ("FAST_INV_SQ".equals(lawName)) {
            law = Attenuation.INV_SQ;
        } else {
            try {
                law = Attenuation.valueOf(lawName);
            } catch (IllegalArgumentException e) {
                // If the law name is invalid, default to INV_SQ
                law = Attenuation.INV_SQ;
            }
        }

        double minX = tag.m_128459_("minX");
        double minY = tag.m_128459_("minY");
        double minZ = tag.m_128459_("minZ");
        double maxX = tag.m_128459_("maxX");
        double maxY = tag.m_128459_("maxY");
        double maxZ = tag.m_128459_("maxZ");

        // Reads back the same six keys toNBT writes.
        AABB bounds = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

        return new RadiationSource(strength, law, bounds);
    }
}
