// Stand-in for the host (Mojang): receives vertices.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Takes vertex positions, texture coordinates and colours; the matrix overload transforms the
 * point before passing it on.
 */
public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    void m_5752_();

    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) {
        Vector4f v = m.transform(new Vector4f(x, y, z, 1));
        return m_5483_(v.x, v.y, v.z);
    }
}
