/*
 * Replaces the duration text shown for the EGO_DISSOLVING effect with a staged sequence, and
 * leaves every other effect to the normal formatting. The handler works out how many seconds have
 * passed out of TOTAL_TICKS and picks one of four phases from that count: a fake countdown, a
 * negative count-up, rotating worry phrases, then scrambled numbers. formatMmSs serves the first
 * two phases and digits the last. None of these keep state, so the text depends only on the effect
 * instance and the duration factor.
 */
package com.bridatro.radioactive.mixin;

import com.bridatro.radioactive.common.registry.ModEffects;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MobEffectUtil.class)
public class MobEffectUtilMixin {
    /**
     * 72000 ticks at 20 per second is 3600 seconds, and elapsed time is counted from this start.
     */
    private static final int TOTAL_TICKS = 72000;
    private static final int ONE_MINUTE_SECONDS = 60;
    private static final int NEGATIVE_WINDOW_SECONDS = 5 * 60;
    private static final int WORRY_UNTIL_SECONDS = 30 * 60;

    private static final String[] WORRY_TEXT = {
        "oh no",
        "this isn't good",
        "what did you do",
        "something is wrong",
        "stop looking at it",
        "help",
        "please",
        "run",
        "too late",
        "don't panic",
        "panic"
    };

    /**
     * Returning without a value lets the original method run, and setting one replaces its result.
     */
    @Inject(method = "formatDuration", at = @At("HEAD"), cancellable = true)
    private static void radioactive$formatDuration(MobEffectInstance effect, float durationFactor, CallbackInfoReturnable<Component> cir) {
        if (effect == null || effect.m_267577_()) {
            return;
        }
        if (effect.m_19544_() != ModEffects.EGO_DISSOLVING.get()) {
            return;
        }

        int remainingTicks = Mth.m_14143_(effect.m_19557_() * durationFactor);
        remainingTicks = Mth.m_14045_(remainingTicks, 0, TOTAL_TICKS);
        // Example: 70800 remaining ticks give 1200 elapsed ticks, which is 60 seconds, the last
        // step of phase 1, shown as 0:00.
        int elapsedTicks = TOTAL_TICKS - remainingTicks;
        int elapsedSeconds = elapsedTicks / 20;

        // Phase 1 (0:00 - 1:00 elapsed): mm:ss countdown starting at 1:00.
        if (elapsedSeconds <= ONE_MINUTE_SECONDS) {
            int fakeLeft = ONE_MINUTE_SECONDS - elapsedSeconds;
            cir.setReturnValue(Component.m_237113_(formatMmSs(fakeLeft)));
            return;
        }

        // Phase 2 (1:00 - 6:00 elapsed): negative mm:ss countup.
        if (elapsedSeconds <= ONE_MINUTE_SECONDS + NEGATIVE_WINDOW_SECONDS) {
            int neg = elapsedSeconds - ONE_MINUTE_SECONDS;
            cir.setReturnValue(Component.m_237113_("-" + formatMmSs(neg)));
            return;
        }

        // Phase 3 (6:00 - 30:00 elapsed): panic text.
        if (elapsedSeconds <= WORRY_UNTIL_SECONDS) {
            // Each phrase holds for 7 seconds and the list wraps around; at 400 seconds, 400 / 7 =
            // 57 and 57 % 11 = 2, which gives "what did you do".
            int idx = (elapsedSeconds / 7) % WORRY_TEXT.length;
            cir.setReturnValue(Component.m_237113_(WORRY_TEXT[idx]));
            return;
        }

        // Phase 4 (30:00+ elapsed): random-looking granular numbers for the remainder.
        int seed = (elapsedSeconds * 1103515245) ^ (effect.m_19564_() * 12345) ^ 0x5EEDC0DE;
        String a = digits(seed, 2);
        String b = digits(seed * 31 + 7, 2);
        String c = digits(seed * 131 + 17, 2);
        cir.setReturnValue(Component.m_237113_(a + ":" + b + ":" + c));
    }

    private static String formatMmSs(int secondsTotal) {
        // Negative input counts as zero, and 75 becomes "1:15"; Locale.ROOT keeps the output the
        // same in every locale.
        int s = Math.max(0, secondsTotal);
        int m = s / 60;
        int sec = s % 60;
        return String.format(Locale.ROOT, "%d:%02d", m, sec);
    }

    private static String digits(int seed, int count) {
        long x = seed;
        StringBuilder sb = new StringBuilder(count);
        // Each pass applies a 13/17/5 xorshift step to x and keeps its last decimal digit, so the
        // same seed always yields the same string.
        for (int i = 0; i < count; i++) {
            x ^= (x << 13);
            x ^= (x >>> 17);
            x ^= (x << 5);
            int d = (int)(Math.abs(x) % 10L);
            sb.append((char)('0' + d));
        }
        return sb.toString();
    }
}
