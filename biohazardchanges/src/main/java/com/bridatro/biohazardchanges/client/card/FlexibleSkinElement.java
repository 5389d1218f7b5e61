package com.bridatro.biohazardchanges.client.card;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.bridatro.biohazardchanges.client.render.FlexibleSkinPlayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws one FlexibleSkinPlayer, built once in the constructor and reused every frame. It is turned
 * by wall-clock time, so the spin speed does not depend on frame rate.
 */
public class FlexibleSkinElement implements CardElement {

    private final CardSide side;
    private final AbstractClientPlayer fakePlayer;
    private final int x, y, z;
    private final float scale;
    private final boolean reversed;

    /**
     * @param side Which side of the card this renders on.
     * @param skinId The UUID of the player whose skin to use.
     * @param skinLocOrNull A custom skin location, or null.
     * @param x The X offset of this element on the card.
     * @param y The Y offset of this element on the card.
     * @param z The Z offset of this element on the card.
     * @param scale The scale of the skin.
     * @param reversed Whether to render the skin backwards.
     */
    public FlexibleSkinElement(CardSide side, UUID skinId, ResourceLocation skinLocOrNull, int x, int y, int z, float scale, boolean reversed) {
        this.scale = scale;
        this.side = side;
        this.x = x;
        this.y = y;
        this.z = z;
        this.reversed = reversed;
        ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
        fakePlayer = new FlexibleSkinPlayer(clientLevel, skinId, skinLocOrNull, null);
    }

    @Override
    public CardSide getSide() {
        return side;
    }

    @Override
    public void render3D(PoseStack poseStack, int cardWidth, int cardHeight) {
        // This call and the closing m_85849_, like the two m_114468_ calls, must stay paired on
        // every path through the method.
        poseStack.m_85836_();

        // Center on card
        poseStack.m_252880_(-cardWidth / 2f, -cardHeight / 2f, 0f);
        // Then offset by the user-specified X, Y, Z.
        poseStack.m_252880_(x, y, z);
        // Scale by input scale, squashing Z to keep it flat.
        poseStack.m_85841_(scale, scale, 0.01f);

        // Rotate 180 before any spin.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(180.0F));

        // Now spin: one full turn every 36 seconds
        long time = System.currentTimeMillis() % 36000L;
        // 0.01 degrees per millisecond maps the 0–35999 ms remainder onto 0–360 degrees; for
        // example 9000 ms gives 90.
        float timeAngle = time * 0.01F;

        EntityRenderDispatcher erd = Minecraft.m_91087_().m_91290_();
        erd.m_114468_(false);

        // The shared fakePlayer's eight values are saved here and written back after drawing, so
        // this frame's spin never carries into later calls.
        float oldYBodyRot = fakePlayer.f_20883_;
        float oldYBodyRotO = fakePlayer.f_20884_;
        float oldYHeadRot = fakePlayer.f_20885_;
        float oldYHeadRotO = fakePlayer.f_20886_;
        float oldRotY = fakePlayer.m_146908_();
        float oldRotYO = fakePlayer.f_19859_;
        float oldRotX = fakePlayer.m_146909_();
        float oldRotXO = fakePlayer.f_19860_;

        // Set spin; reversed adds half a turn, so the skin shows its back
        float spinAngle = timeAngle + (reversed ? 360f : 180f);
        // Every slot gets the same angle; for example 9000 ms gives 90 + 180 = 270 (450 reversed).
        fakePlayer.f_20883_ = spinAngle;
        fakePlayer.f_20884_ = spinAngle;
        fakePlayer.f_20885_ = spinAngle;
        fakePlayer.f_20886_ = spinAngle;
        fakePlayer.m_146922_(spinAngle);
        fakePlayer.f_19859_ = spinAngle;

        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        erd.m_114384_(fakePlayer,
                0.0D, 0.0D, 0.0D,
                spinAngle, 0.0f,
                poseStack,
                buffer,
                15728880);
        buffer.m_109911_();

        // restore original rotation
        fakePlayer.f_20883_ = oldYBodyRot;
        fakePlayer.f_20884_ = oldYBodyRotO;
        fakePlayer.f_20885_ = oldYHeadRot;
        fakePlayer.f_20886_ = oldYHeadRotO;
        fakePlayer.m_146922_(oldRotY);
        fakePlayer.f_19859_ = oldRotYO;
        fakePlayer.m_146926_(oldRotX);
        fakePlayer.f_19860_ = oldRotXO;

        erd.m_114468_(true);
        poseStack.m_85849_();
    }
}
