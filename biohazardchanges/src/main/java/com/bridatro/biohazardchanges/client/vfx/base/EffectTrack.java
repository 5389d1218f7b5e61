package com.bridatro.biohazardchanges.client.vfx.base;

import com.bridatro.biohazardchanges.client.vfx.base.clips.EffectClip;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of clips; its class picks the handler that plays it.
 */
public class EffectTrack {
    private final List<EffectClip> clips = new ArrayList<>();

    public EffectTrack addClip(EffectClip clip) {
        clips.add(clip);
        return this;
    }

    public List<EffectClip> getClips() {
        return clips;
    }
}
