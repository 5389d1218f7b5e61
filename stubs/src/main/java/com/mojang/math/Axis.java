// Stand-in for the host (Mojang): a rotation axis giving quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));

    Quaternionf m_252977_(float degrees);
}
