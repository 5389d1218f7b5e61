/*
 * Defines the mod's two custom recipe kinds, an upgrade built on UpgradeSmithingRecipe and an
 * extraction built on DowngradeShapelessRecipe. For each kind it queues a serializer and a recipe
 * type in two deferred registers under the "radioactive" namespace. The static fields only hold
 * suppliers, and nothing is built until register(eventBus) attaches both registers to the mod
 * event bus and Forge fires its registry events. Until then the RegistryObject fields must not be
 * resolved with get().
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.recipe.DowngradeShapelessRecipe;
import com.bridatro.radioactive.common.recipe.UpgradeSmithingRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipeSerializers {

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "radioactive");

    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "radioactive");

    public static final RegistryObject<RecipeSerializer<UpgradeSmithingRecipe>> RADIOACTIVE_UPGRADE =
            RECIPE_SERIALIZERS.register("radioactive_upgrade", UpgradeSmithingRecipe.Serializer::new);

    public static final RegistryObject<RecipeSerializer<DowngradeShapelessRecipe>> RADIOACTIVE_EXTRACTION =
            RECIPE_SERIALIZERS.register("radioactive_extraction", DowngradeShapelessRecipe.Serializer::new);

    /**
     * The type ids repeat the namespace and the registry path, so each kind's serializer and
     * recipe type share one name, such as radioactive:radioactive_upgrade.
     */
    public static final RegistryObject<RecipeType<UpgradeSmithingRecipe>> RADIOACTIVE_UPGRADE_TYPE =
            RECIPE_TYPES.register("radioactive_upgrade",
                    () -> RecipeType.simple(new ResourceLocation("radioactive", "radioactive_upgrade")));

    public static final RegistryObject<RecipeType<DowngradeShapelessRecipe>> RADIOACTIVE_EXTRACTION_TYPE =
            RECIPE_TYPES.register("radioactive_extraction",
                    () -> RecipeType.simple(new ResourceLocation("radioactive", "radioactive_extraction")));

    /**
     * Attaches both registers to the same bus, so serializers and recipe types are registered
     * together; skipping either call leaves its RegistryObjects unresolved.
     */
    public static void register(IEventBus eventBus) {
        RECIPE_SERIALIZERS.register(eventBus);
        RECIPE_TYPES.register(eventBus);
    }
}
