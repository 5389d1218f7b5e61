package com.bridatro.radioactive.common.radiation.capabilities;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Implementation of IRadiationCapability for players.
 * Handles radiation exposure, decay, and persistence.
 */
public class PlayerRadiation implements IRadiationCapability, INBTSerializable<CompoundTag> {
    
    /**
     * All three values start at zero, so a new player has no radiation, exposure or resistance.
     */
    private float radiation = 0.0f;
    private float exposureRate = 0.0f;
    private float resistance = 0.0f;
    
    @Override
    public float getRadiation() {
        return radiation;
    }
    
    @Override
    public void setRadiation(float radiation) {
        // Every write through this setter is clamped, including decay and exposure updates.
        this.radiation = RadioactiveCommonConfigs.clampRadiation(radiation);
    }
    
    @Override
    public float getExposureRate() {
        return exposureRate;
    }
    
    @Override
    public void setExposureRate(float rate) {
        // Not clamped; a zero or negative rate simply adds nothing in handleRadiationExposure.
        this.exposureRate = rate;
    }
    
    @Override
    public float getResistance() {
        return resistance;
    }
    
    @Override
    public void setResistance(float resistance) {
        // Clamp resistance between 0.0 and 1.0
        this.resistance = Math.min(1.0f, Math.max(0.0f, resistance));
    }
    
    @Override
    public void tick() {
        // Decay runs before exposure, so radiation gained this tick is first decayed on the next
        // tick.
        handleRadiationDecay();
        handleRadiationExposure();
    }
    
    /**
     * Handles natural radiation decay if enabled in configs.
     * Includes threshold logic.
     */
    private void handleRadiationDecay() {
        if (!RadioactiveCommonConfigs.ENABLE_RADIATION_DECAY.get()) {
            return;
        }
        
        // Skip processing if radiation is already zero
        if (radiation <= 0.0f) {
            return;
        }
        
        float minimumThreshold = RadioactiveCommonConfigs.MINIMUM_DECAY_THRESHOLD.get().floatValue();
        
        // Only decay above minimum threshold
        if (radiation <= minimumThreshold) {
            return;
        }
        
        float baseDecayRate = RadioactiveCommonConfigs.RADIATION_DECAY_RATE.get().floatValue();
        if (baseDecayRate <= 0.0f) {
            return;
        }
        
        // Calculate decay multiplier based on current radiation level
        float decayMultiplier = calculateDecayMultiplier(radiation);
        // Applied once per tick() call. Example: base 0.5 with high multiplier 2 removes 1.0, so
        // 10 with threshold 9.5 ends at 9.5.
        float adjustedDecayRate = baseDecayRate * decayMultiplier;
        
          // Apply decay but don't go below minimum threshold
        float newRadiation = Math.max(minimumThreshold, radiation - adjustedDecayRate);
        
        // Use the clamped setRadiation method
        setRadiation(newRadiation);
    }
    
    /**
     * Calculates the decay rate multiplier based on current radiation level.
     * 
     * @param currentRadiation The current radiation level
     * @return The multiplier to apply to the base decay rate
     */
    private float calculateDecayMultiplier(float currentRadiation) {
        float boostThreshold = RadioactiveCommonConfigs.DECAY_BOOST_THRESHOLD.get().floatValue();
        float reductionThreshold = RadioactiveCommonConfigs.DECAY_REDUCTION_THRESHOLD.get().floatValue();
        
        // The boost check comes first, so at exactly the boost threshold, or if the thresholds
        // overlap, the high multiplier wins.
        if (currentRadiation >= boostThreshold) {
            // High radiation
            return RadioactiveCommonConfigs.HIGH_RADIATION_DECAY_MULTIPLIER.get().floatValue();
        } else if (currentRadiation <= reductionThreshold) {
            // Low radiation
            return RadioactiveCommonConfigs.LOW_RADIATION_DECAY_MULTIPLIER.get().floatValue();
        } else {
            // Medium radiation - normal decay rate
            return 1.0f;
        }
    }
    
    /**
     * Applies the exposure rate, reduced by resistance, as a radiation increase.
     */
    private void handleRadiationExposure() {
        // Skip if no exposure rate is set
        if (exposureRate <= 0.0f) {
            return;
        }
        
        // Calculate effective exposure based on resistance
        // Higher resistance reduces exposure
        float effectiveExposure = exposureRate * (1.0f - resistance);
        
        // Skips the write when full resistance leaves nothing to add.
        if (effectiveExposure > 0.0f) {
            // Use the setRadiation method to ensure proper clamping
            setRadiation(this.radiation + effectiveExposure);
        }
    }
    
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128350_("Radiation", radiation);
        nbt.m_128350_("ExposureRate", exposureRate);
        nbt.m_128350_("Resistance", resistance);
        return nbt;
    }
    
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Stored values are assigned directly; the setter clamps are not applied on load.
        this.radiation = nbt.m_128457_("Radiation");
        this.exposureRate = nbt.m_128457_("ExposureRate");
        this.resistance = nbt.m_128457_("Resistance");
    }
}
