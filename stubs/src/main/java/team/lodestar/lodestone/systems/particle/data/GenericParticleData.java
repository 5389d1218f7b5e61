// Stand-in for the host (Lodestone): a value a particle eases from start to end over its life.
package team.lodestar.lodestone.systems.particle.data;

import team.lodestar.lodestone.systems.easing.Easing;

/**
 * Only a start, an end and one easing here; Lodestone's version also keeps a middle value and a
 * coefficient.
 */
public class GenericParticleData {
    public final float startingValue;
    public final float endingValue;
    public final Easing easing;

    protected GenericParticleData(float startingValue, float endingValue, Easing easing) {
        this.startingValue = startingValue;
        this.endingValue = endingValue;
        this.easing = easing;
    }

    public static Builder create(float start, float end) { return new Builder(start, end); }

    public static class Builder {
        private final float start;
        private final float end;
        private Easing easing = Easing.LINEAR;

        protected Builder(float start, float end) { this.start = start; this.end = end; }

        public Builder setEasing(Easing easing) { this.easing = easing; return this; }

        public GenericParticleData build() { return new GenericParticleData(start, end, easing); }
    }
}
