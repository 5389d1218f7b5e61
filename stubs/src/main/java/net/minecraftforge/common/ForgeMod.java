// Stand-in for the host (Forge): Forge's own registry entries (fluid types).
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final IForgeRegistry<FluidType> FLUID_TYPES = ForgeRegistry.byName(new ResourceLocation("forge", "fluid_type"));

    public static final RegistryObject<FluidType> LAVA_TYPE = fluidType("lava");

    private static RegistryObject<FluidType> fluidType(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        // Registers at class load; Forge registers it later through a deferred register.
        FLUID_TYPES.register(id, new FluidType(name));
        return RegistryObject.create(id, FLUID_TYPES);
    }
}
