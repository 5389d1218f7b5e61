// Stand-in for the host (Forge): what forms where fluids meet, per fluid type (lava: cobblestone/obsidian with water, basalt over soul soil by blue ice).
package net.minecraftforge.fluids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeMod;

public final class FluidInteractionRegistry {
    private static final Map<FluidType, List<InteractionInformation>> INTERACTIONS = new HashMap<>();

    static {
        addInteraction(ForgeMod.LAVA_TYPE.get(), new InteractionInformation("water: obsidian from a source, cobblestone from flowing lava"));
        addInteraction(ForgeMod.LAVA_TYPE.get(), new InteractionInformation("soul_soil below and blue_ice beside: basalt"));
    }

    public static synchronized void addInteraction(FluidType source, InteractionInformation information) {
        INTERACTIONS.computeIfAbsent(source, s -> new ArrayList<>()).add(information);
    }

    public record InteractionInformation(String description) {
    }
}
