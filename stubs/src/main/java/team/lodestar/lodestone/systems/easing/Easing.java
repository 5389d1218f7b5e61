// Stand-in for the host (Lodestone): easing curves over (elapsed, start, change, duration).
package team.lodestar.lodestone.systems.easing;

/**
 * Only three curves exist here; Lodestone's class defines many more.
 */
public abstract class Easing {
    public static final Easing LINEAR = new Easing("linear") {
        @Override public float ease(float t, float b, float c, float d) { return c * t / d + b; }
    };
    public static final Easing CUBIC_IN = new Easing("cubicIn") {
        @Override public float ease(float t, float b, float c, float d) { t /= d; return c * t * t * t + b; }
    };
    public static final Easing SINE_OUT = new Easing("sineOut") {
        @Override public float ease(float t, float b, float c, float d) { return c * (float) Math.sin(t / d * (Math.PI / 2)) + b; }
    };

    public final String name;

    protected Easing(String name) { this.name = name; }

    public abstract float ease(float t, float b, float c, float d);

    public float ease(double t, double b, double c, double d) { return ease((float) t, (float) b, (float) c, (float) d); }
}
