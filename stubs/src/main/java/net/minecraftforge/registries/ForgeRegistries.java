// Stand-in for the host (Forge): the game registries by their vanilla names.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only these twelve registries exist here; Forge's ForgeRegistries also holds others, such as
 * FLUIDS and POTIONS.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = named("block");
    public static final IForgeRegistry<Item> ITEMS = named("item");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = named("block_entity_type");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = named("sound_event");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = named("mob_effect");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = named("enchantment");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = named("entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = named("menu");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = named("recipe_serializer");
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = named("recipe_type");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = named("particle_type");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = named("attribute");

    private static <T> IForgeRegistry<T> named(String name) {
        return ForgeRegistry.byName(new ResourceLocation("minecraft", name));
    }
}
