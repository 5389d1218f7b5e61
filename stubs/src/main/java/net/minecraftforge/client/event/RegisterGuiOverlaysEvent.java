// Stand-in for the host (Forge): mod-bus event where mods add HUD layers below or above the others.
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    /** Every layer, bottom to top. */
    public final List<NamedGuiOverlay> overlays;

    /**
     * The caller's list is kept and exposed as given; Forge's event keeps its overlays in private
     * fields.
     */
    public RegisterGuiOverlaysEvent(List<NamedGuiOverlay> overlays) {
        this.overlays = overlays;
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
}
