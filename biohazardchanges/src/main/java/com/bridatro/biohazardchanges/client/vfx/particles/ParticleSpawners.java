/*
 * Random position generators around a center point: a cylinder, a sphere shell and a box, plus a
 * fixed point. Each random shape draws from its own RandomSource, so these instances share no
 * random state with the level or with each other.
 */
package com.bridatro.biohazardchanges.client.vfx.particles;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ParticleSpawners {

    /**
     * Spawns particles on the vertical surface of a cylinder, or inside it when not on the edge.
     */
    public static class Cylinder implements IParticleSpawner {
        private final double radius;
        private final double height;
        private final boolean onEdge;
        private final RandomSource random = RandomSource.m_216327_();

        public Cylinder(double radius, double height, boolean onEdge) {
            this.radius = radius;
            this.height = height;
            this.onEdge = onEdge;
        }

        @Override
        public Vec3 getPosition(Level level, Vec3 center) {
            double angle = random.m_188500_() * 2 * Math.PI;
            // On the edge every point sits at the full radius; otherwise a draw scales the radius,
            // so a draw of 0.25 with radius 2 lands 0.5 from the axis.
            double currentRadius = onEdge ? radius : random.m_188500_() * radius;
            double x = center.m_7096_() + Math.cos(angle) * currentRadius;
            // Height is centered on center: a draw of 0.5 gives the center's height, and a draw of
            // 0 gives the center's height minus height/2.
            double y = center.m_7098_() + (random.m_188500_() * height) - (height / 2.0); // Distribute vertically
            double z = center.m_7094_() + Math.sin(angle) * currentRadius;
            return new Vec3(x, y, z);
        }
    }

    /**
     * Spawns particles in a spherical shell.
     */
    public static class Sphere implements IParticleSpawner {
        private final double radius;
        private final RandomSource random = RandomSource.m_216327_();

        public Sphere(double radius) {
            this.radius = radius;
        }

        @Override
        public Vec3 getPosition(Level level, Vec3 center) {
            // Use spherical coordinates to get a random point on the surface
            double theta = random.m_188500_() * Math.PI * 2;
            double phi = random.m_188500_() * Math.PI;

            double x = center.m_7096_() + radius * Math.sin(phi) * Math.cos(theta);
            double y = center.m_7098_() + radius * Math.sin(phi) * Math.sin(theta);
            // The polar axis here is z, not the vertical y: a phi of 0 places the point at center
            // plus radius along z.
            double z = center.m_7094_() + radius * Math.cos(phi);
            return new Vec3(x, y, z);
        }
    }

    /**
     * Spawns a single particle at the center.
     */
    public static class Point implements IParticleSpawner {
        @Override
        public Vec3 getPosition(Level level, Vec3 center) {
            // Returns the center itself, with no offset and no random draw.
            return center;
        }
    }

    /**
     * Spawns particles randomly within a rectangular box.
     */
    public static class Box implements IParticleSpawner {
        private final double width, height, depth;
        private final RandomSource random = RandomSource.m_216327_();

        public Box(double width, double height, double depth) {
            this.width = width;
            this.height = height;
            this.depth = depth;
        }

        @Override
        public Vec3 getPosition(Level level, Vec3 center) {
            // Each axis subtracts 0.5 before scaling, so the box is centered on center: with width
            // 4, a draw of 0 gives x minus 2 and a draw of 0.5 gives x.
            double x = center.m_7096_() + (random.m_188500_() - 0.5) * width;
            double y = center.m_7098_() + (random.m_188500_() - 0.5) * height;
            double z = center.m_7094_() + (random.m_188500_() - 0.5) * depth;
            return new Vec3(x, y, z);
        }
    }
}
