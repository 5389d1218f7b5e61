// Stand-in for the host (Forge): gives the mod being built its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    /**
     * Returns one shared object; Forge returns the loading mod's own context.
     */
    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        ModContainer active = ModLoadingContext.get().getActiveContainer();
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active.getEventBus();
    }
}
