/*
 * Registers menu types for the decontaminator and the radiation absorber and, on the client, binds
 * each type to its screen. The menu types are registered first through the deferred register.
 * registerMenuScreens calls get() on them, so it only works after registration has run.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.client.screen.DecontaminatorScreen;
import com.bridatro.radioactive.client.screen.RadiationAbsorberScreen;
import com.bridatro.radioactive.common.menu.DecontaminatorMenu;
import com.bridatro.radioactive.common.menu.RadiationAbsorberMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.IContainerFactory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "radioactive");

    public static final RegistryObject<MenuType<DecontaminatorMenu>> DECONTAMINATOR_MENU =
            registerMenuType("decontaminator_menu", DecontaminatorMenu::new);

    public static final RegistryObject<MenuType<RadiationAbsorberMenu>> RADIATION_ABSORBER_MENU =
            registerMenuType("radiation_absorber_menu", RadiationAbsorberMenu::new);

    /**
     * IForgeMenuType.create takes an IContainerFactory, which receives the extra buffer sent when
     * the menu is opened, so both menu classes must offer a constructor matching that factory.
     */
    private static <T extends AbstractContainerMenu> RegistryObject<MenuType<T>> registerMenuType(String name, IContainerFactory<T> factory) {
        return MENUS.register(name, () -> IForgeMenuType.create(factory));
    }

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }

    /**
     * Refers to client screen classes and MenuScreens, so it must be called only on the client;
     * each lambda forwards menu, inventory and title to its screen's constructor.
     */
    public static void registerMenuScreens() {
        MenuScreens.m_96206_(ModMenuTypes.DECONTAMINATOR_MENU.get(),
                (menu, inventory, title) -> new DecontaminatorScreen(menu, inventory, title));

        MenuScreens.m_96206_(ModMenuTypes.RADIATION_ABSORBER_MENU.get(),
                (menu, inventory, title) -> new RadiationAbsorberScreen(menu, inventory, title));
    }
}
