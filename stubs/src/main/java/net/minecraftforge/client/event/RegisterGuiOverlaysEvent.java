// Stand-in for the host (Forge): mod-bus event where mods add HUD layers, ordered against the others.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    /** Every layer, bottom to top. */
    public final List<NamedGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> overlays) {
        this.overlays = overlays;
        if (overlays.isEmpty()) {
            for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) overlays.add(new NamedGuiOverlay(v.id(), (gui, g, pt, w, h) -> {}));
        }
    }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < overlays.size(); i++) {
            if (overlays.get(i).id().equals(id)) return i;
        }
        throw new IllegalArgumentException("Unknown overlay " + id);
    }

    private void add(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay o : overlays) {
            if (o.id().equals(key)) throw new IllegalStateException("Overlay already registered: " + key);
        }
        overlays.add(index, new NamedGuiOverlay(key, overlay));
    }

    public void registerBelowAll(String id, IGuiOverlay overlay) {
        add(0, id, overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        add(overlays.size(), id, overlay);
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        add(indexOf(other), id, overlay);
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        add(indexOf(other) + 1, id, overlay);
    }
}
