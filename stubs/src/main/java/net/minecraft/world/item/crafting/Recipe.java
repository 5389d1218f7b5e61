// Stand-in for the host (Minecraft): a recipe over a container's items.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean matches(C container, Level level);

    ItemStack assemble(C container, RegistryAccess registryAccess);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(RegistryAccess registryAccess);

    ResourceLocation getId();

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    default NonNullList<ItemStack> getRemainingItems(C container) {
        return NonNullList.withSize(container.m_6643_(), ItemStack.f_41583_);
    }
}
