package com.bridatro.biohazardchanges.client.vfx.base.clips;

import team.lodestar.lodestone.systems.easing.Easing;

/**
 * Eases the instance's named value from one value to another over the clip.
 */
public class FloatClip extends EffectClip {
    public final String key;
    public final float from;
    public final float to;
    public final Easing easing;

    public FloatClip(int start, int duration, String key, float from, float to, Easing easing) {
        super(start, duration);
        this.key = key;
        this.from = from;
        this.to = to;
        this.easing = easing;
    }
}
