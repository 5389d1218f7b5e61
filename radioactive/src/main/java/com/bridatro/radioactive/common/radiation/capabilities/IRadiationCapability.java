package com.bridatro.radioactive.common.radiation.capabilities;

/**
 * Radiation state of one player: accumulated radiation, exposure rate per second and resistance
 * (0..1). tick() is called once per second with the rate gathered for that second.
 */
public interface IRadiationCapability {
    float getRadiation();

    void setRadiation(float radiation);

    float getExposureRate();

    void setExposureRate(float rate);

    float getResistance();

    void setResistance(float resistance);

    void tick();
}
