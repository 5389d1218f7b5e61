package com.bridatro.radioactive.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.bridatro.radioactive.client.overlay.VacuumTubeOverlay;
import com.bridatro.radioactive.client.renderer.DeathEffectRenderer;
import com.bridatro.radioactive.client.renderer.ScreenWarpRenderer;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.registry.ModMenuTypes;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client setup on the mod bus: machine screens, HUD layers, the death fade and the vacuum-tube
 * shader.
 */
@Mod.EventBusSubscriber(modid = Radioactive.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class RadioactiveClient {
    /**
     * Null until RegisterShadersEvent; VacuumTubeOverlay then draws the plain texture.
     */
    private static ShaderInstance vacuumTubeShader;

    public static ShaderInstance getVacuumTubeShader() {
        return vacuumTubeShader;
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // MenuScreens is not thread safe, so the screens are bound on the main thread.
        event.enqueueWork(ModMenuTypes::registerMenuScreens);
        MinecraftForge.EVENT_BUS.register(new DeathEffectRenderer());
    }

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        // The warp redraws the frame below the HUD, so the HUD itself stays readable.
        event.registerBelowAll("ego_dissolving", ScreenWarpRenderer.OVERLAY);
        event.registerAboveAll("vacuum_tube", VacuumTubeOverlay.INSTANCE.HUD_VACUUM_TUBE);
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation(Radioactive.MODID, "vacuum_tube"), DefaultVertexFormat.f_85817_),
                shader -> vacuumTubeShader = shader);
    }
}
