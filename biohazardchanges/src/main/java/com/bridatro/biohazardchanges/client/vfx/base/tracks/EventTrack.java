/*
 * Has no members; VFXSystem looks up EventTrackHandler by this exact class.
 */
package com.bridatro.biohazardchanges.client.vfx.base.tracks;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;

public class EventTrack extends EffectTrack {
}
