// Stand-in for the host (Mojang): a stack of transformation matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { Pose p = poses.peek(); poses.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal))); }

    public void m_85849_() { poses.pop(); }

    public Pose m_85850_() { return poses.peek(); }

    public void m_252880_(float x, float y, float z) { poses.peek().pose.translate(x, y, z); }

    /**
     * Leaves the normal matrix as it is, unlike the host, which scales it too.
     */
    public void m_85841_(float x, float y, float z) { poses.peek().pose.scale(x, y, z); }

    public void m_252781_(Quaternionf q) { Pose p = poses.peek(); p.pose.rotate(q); p.normal.rotate(q); }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return pose; }
    }
}
