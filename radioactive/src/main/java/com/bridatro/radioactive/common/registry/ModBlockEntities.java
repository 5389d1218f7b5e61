/*
 * Registers two block entity types: one for the decontaminator block and one shared by three
 * radiation absorber blocks. Each supplier looks up its blocks through ModBlocks, so it relies on
 * blocks being registered before block entity types, which is Forge's registry order. register
 * attaches the deferred register to the mod event bus.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.blockentities.DecontaminatorBlockEntity;
import com.bridatro.radioactive.common.blockentities.RadiationAbsorberBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "radioactive");

    public static final RegistryObject<BlockEntityType<DecontaminatorBlockEntity>> DECONTAMINATOR =
            BLOCK_ENTITIES.register("decontaminator", () -> BlockEntityType.Builder.m_155273_(
                            DecontaminatorBlockEntity::new,
                            ModBlocks.DECONTAMINATOR.get()
                    )
                    .m_58966_(null)
            );

    public static final RegistryObject<BlockEntityType<RadiationAbsorberBlockEntity>> RADIATION_ABSORBER =
            BLOCK_ENTITIES.register("radiation_absorber", () -> BlockEntityType.Builder.m_155273_(
                    (pos, state) -> {
                        if (state.m_60713_(ModBlocks.RADIATION_ABSORBER_TIER_1.get())) {
                            return new RadiationAbsorberBlockEntity(pos, state, 1, false);
                        } else if (state.m_60713_(ModBlocks.RADIATION_ABSORBER_TIER_2.get())) {
                            return new RadiationAbsorberBlockEntity(pos, state, 2, false);
                        } else if (state.m_60713_(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get())) {
                            return new RadiationAbsorberBlockEntity(pos, state, 99, true);
                        } else {
                            throw new IllegalStateException("Unknown block for RadiationAbsorberBlockEntity: " + state.m_60734_());
                        }
                    },
                    ModBlocks.RADIATION_ABSORBER_TIER_1.get(),
                    ModBlocks.RADIATION_ABSORBER_TIER_2.get(),
                    ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get()
            ).m_58966_(null));

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
