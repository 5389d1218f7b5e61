// Stand-in for the host (Minecraft): the client's own player; mirrors its server twin each tick as the server's sync would.
package net.minecraft.client.player;

import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

public class LocalPlayer extends AbstractClientPlayer {
    /** Host: the server-side player whose position, health, inventory and effects this one copies (found by UUID when unset). */
    public Player serverPlayer;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Host: copies the server twin's state (stacks and effects as copies, so each side ticks its own). */
    public void syncFromServer() {
        if (serverPlayer == null && ServerLifecycleHooks.getCurrentServer() != null)
            for (Player p : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_())
                if (p.m_20148_().equals(m_20148_())) serverPlayer = p;
        Player s = serverPlayer;
        if (s == null) return;
        m_6034_(s.m_20185_(), s.m_20186_(), s.m_20189_());
        m_21153_(s.m_21223_());
        Inventory from = s.m_150109_(), to = m_150109_();
        copyStacks(from.items, to.items);
        copyStacks(from.armor, to.armor);
        copyStacks(from.offhand, to.offhand);
        to.selected = from.selected;
        removeAllEffects();
        for (MobEffectInstance e : s.getActiveEffects())
            m_7292_(new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_(), e.isAmbient(), e.isVisible()));
        // the open menu's data values, 16 bits each as the game's container data packet carries them
        if (s.f_36096_ != null && f_36096_ != null && s.f_36096_.containerId == f_36096_.containerId)
            for (int i = 0; i < Math.min(s.f_36096_.dataSlots.size(), f_36096_.dataSlots.size()); i++)
                for (int j = 0; j < s.f_36096_.dataSlots.get(i).m_6499_(); j++)
                    f_36096_.dataSlots.get(i).m_8050_(j, (short) s.f_36096_.dataSlots.get(i).m_6413_(j));
    }

    private static void copyStacks(List<ItemStack> from, List<ItemStack> to) {
        for (int i = 0; i < from.size(); i++)
            if (!ItemStack.matches(from.get(i), to.get(i))) to.set(i, from.get(i).m_41777_());
    }
}
