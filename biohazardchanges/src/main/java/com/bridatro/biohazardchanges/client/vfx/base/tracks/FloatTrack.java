/*
 * Has no members; VFXSystem looks up FloatTrackHandler by this exact class.
 */
package com.bridatro.biohazardchanges.client.vfx.base.tracks;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;

public class FloatTrack extends EffectTrack {
}
