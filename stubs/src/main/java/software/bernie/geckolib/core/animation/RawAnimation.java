// Stand-in for the host (GeckoLib): an ordered list of animation stages.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    /** Host: stage names in order; a held stage ends in " (hold)". */
    public final List<String> stages = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animName) { stages.add(animName); return this; }

    public RawAnimation thenPlayAndHold(String animName) { stages.add(animName + " (hold)"); return this; }

    @Override public String toString() { return String.join(" -> ", stages); }
}
