package com.bridatro.radioactive.common.radiation.spatial;

/**
 * How a RadiationSource's strength decays with distance.
 */
public enum Attenuation {
    /** No falloff. */
    CONSTANT {
        @Override public float apply(float strength, double distance) { return strength; }
    },
    /** Linear falloff to zero. */
    LINEAR {
        @Override public float apply(float strength, double distance) {
            // Strength minus distance in blocks, floored at 0: strength 10 gives 6 at 4 blocks and
            // 0 at 12.
            return (float) Math.max(0.0, strength - distance);
        }
    },
    /** Inverse-square law (point sources). */
    INV_SQ {
        @Override public float apply(float strength, double distance) {
            // Capped at strength so distances under 1 block cannot amplify; distance 0 avoids a
            // divide by zero. Strength 8 at 2 blocks gives 2.
            return distance == 0 ? strength : (float) Math.min(strength, strength / (distance * distance));
        }
    },
    /** Half-life decay versus distance. halfRange is half-life distance in blocks. */
    HALF_LIFE(16f) {
        @Override public float apply(float strength, double distance) {
            // With halfRange 16, strength halves every 16 blocks: 8 at 32 blocks gives 2.
            return (float) Math.min(strength, strength * Math.pow(0.5, distance / halfRange));
        }
    };

    protected final float halfRange;
    /**
     * Only HALF_LIFE reads halfRange.
     */
    Attenuation() { this.halfRange = 1f; }
    Attenuation(float halfRange) { this.halfRange = halfRange; }

    public abstract float apply(float strength, double distance);
}
