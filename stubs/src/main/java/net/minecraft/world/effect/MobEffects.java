// Stand-in for the host (Minecraft): the vanilla effects the mods and their data name.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect f_19604_ = register("nausea", MobEffectCategory.HARMFUL, 5578058);
    public static final MobEffect POISON = register("poison", MobEffectCategory.HARMFUL, 5149489);
    public static final MobEffect WEAKNESS = register("weakness", MobEffectCategory.HARMFUL, 4738376);
    public static final MobEffect HUNGER = register("hunger", MobEffectCategory.HARMFUL, 5797459);
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness", MobEffectCategory.HARMFUL, 5926017);

    private static MobEffect register(String name, MobEffectCategory category, int color) {
        MobEffect effect = new MobEffect(category, color);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }
}
