// Stand-in for the host (Forge): the shared forge tags the mods use.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class Tags {
    public static class Items {
        public static final TagKey<Item> GLASS = tag("glass");
        public static final TagKey<Item> INGOTS_COPPER = tag("ingots/copper");

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("forge", name));
        }
    }
}
