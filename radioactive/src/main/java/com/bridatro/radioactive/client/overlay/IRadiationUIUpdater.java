package com.bridatro.radioactive.client.overlay;

/**
 * A HUD element that shows the radiation readings a Geiger counter sends.
 */
public interface IRadiationUIUpdater {
    void update(float storedRadiation, float exposureRate, float effectiveRate);
}
