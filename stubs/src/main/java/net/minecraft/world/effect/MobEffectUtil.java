// Stand-in for the host (Minecraft): effect helpers, the class a radioactive mixin targets.
package net.minecraft.world.effect;

public class MobEffectUtil {
}
