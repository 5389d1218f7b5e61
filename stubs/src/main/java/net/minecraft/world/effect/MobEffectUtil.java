// Stand-in for the host (Minecraft): effect helpers; formatDuration is the text a radioactive mixin targets.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffectUtil {
    public static Component formatDuration(MobEffectInstance effect, float durationFactor) {
        if (effect.m_267577_()) return Component.m_237115_("effect.duration.infinite");
        int seconds = (int) Math.floor(effect.m_19557_() * durationFactor) / 20;
        return Component.m_237113_(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
