/*
 * Draws two client-side screen effects after the vanilla hotbar overlay: a blue frost tint whose
 * strength follows the player's cold-heart value, and a timed, expanding, beating ring image
 * started by the static trigger methods. The triggers and the renderer share only static fields: a
 * trigger stamps the start time and picks threshold, colour and mode, and each frame renderPulse
 * derives size, beat, fade, jitter and flash from elapsed time. A start time of -1 means no pulse
 * is active, and renderPulse resets it once the duration has passed.
 */
package mod.cyan.digimobs.client.gui.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import mod.cyan.digimobs.init.ModSounds;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.player.SapotamaPlayerData;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class SapotamaOverlay {

    private static final ResourceLocation FROST = ResourceLocation.fromNamespaceAndPath(
            "minecraft", "textures/misc/powder_snow_outline.png");
    private static final ResourceLocation PULSEWAVE = ResourceLocation.fromNamespaceAndPath(
            "digimobs", "textures/gui/sapotama_pulsewave.png");

    /**
     * Sentinel -1 means idle; any non-negative value is the clock reading when the current pulse
     * began.
     */
    private static long pulseStartTime = -1L;
    private static int pulseThreshold;
    private static int pulseColor = -1;
    private static boolean evolutionPulse;
    private static long evolutionPulseDuration;

    private final Minecraft minecraft;

    public SapotamaOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The visual state is set before the null-player check, so the pulse still renders when no
     * player exists to hear the sound. Thresholds above 100 use the overcharge sound; for example,
     * 125 gives the overcharge sound at volume 0.85 and pitch 0.82.
     */
    public static void triggerPulse(int threshold, int color) {
        evolutionPulse = false;
        pulseThreshold = threshold;
        pulseColor = color;
        pulseStartTime = Util.m_137550_();

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        boolean overcharged = threshold > 100;
        float volume = switch (threshold) {
            case 150 -> 1.0f;
            case 125 -> 0.85f;
            case 100 -> 0.95f;
            case 75 -> 0.72f;
            case 50 -> 0.58f;
            case 25 -> 0.45f;
            default -> 0.5f;
        };
        float pitch = switch (threshold) {
            case 150 -> 0.68f;
            case 125 -> 0.82f;
            case 100 -> 1.20f;
            case 75 -> 1.10f;
            case 50 -> 1.00f;
            case 25 -> 0.90f;
            default -> 1.00f;
        };
        mc.f_91074_.m_5496_(overcharged
                ? ModSounds.SAPOTAMA_OVERCHARGE_PULSE.get()
                : ModSounds.SAPOTAMA_PULSE.get(), volume, pitch);
    }

    /**
     * Forces threshold 100, so the renderer still uses that threshold's alpha and early flash.
     * Jitter stays off because 100 is below 125.
     */
    public static void triggerEvolutionPulse(int color, int durationTicks) {
        evolutionPulse = true;
        pulseThreshold = 100;
        pulseColor = color;
        pulseStartTime = Util.m_137550_();
        // ticks to milliseconds (50 ms per tick)
        evolutionPulseDuration = Math.max(1, durationTicks) * 50L;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5496_(ModSounds.SAPOTAMA_PULSE.get(), 1.0f, 0.90f);
        }
    }

    @SubscribeEvent
    public void onOverlay(RenderGuiOverlayEvent.Post event) {
        // Filters to the hotbar layer so both effects draw once per frame rather than after every
        // overlay; the pulse draws after the frost, on top of it.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) return;

        renderColdHeart(event);
        renderPulse(event);
    }

    private void renderColdHeart(RenderGuiOverlayEvent.Post event) {
        Player player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null) return;

        SapotamaPlayerData data = PlayerDataHandler.getInstance()
                .getPlayerData(player).getData(SapotamaPlayerData.class);
        if (data == null) return;

        int heart = data.getColdHeart();
        // Below 20 no tint is drawn. From 20 upward the factor grows linearly; a heart of 60 gives
        // (60-20)/80 = 0.5, so alpha = 0.12 + 0.5*0.72 = 0.48.
        if (heart < 20) return;

        float f    = Mth.m_14036_((heart - 20) / 80f, 0.0f, 1.0f);
        float alpha = 0.12f + f * 0.72f;

        GuiGraphics gg = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(0.55f, 0.72f, 1.0f, alpha);
        gg.m_280163_(FROST, 0, 0, 0, 0, w, h, w, h);
        // The shader colour is global render state, so it is reset to white to avoid tinting
        // whatever draws next.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    private void renderPulse(RenderGuiOverlayEvent.Post event) {
        if (pulseStartTime < 0) return;

        long elapsed = Util.m_137550_() - pulseStartTime;
        long duration = evolutionPulse ? evolutionPulseDuration : getPulseDuration();
        // Ending the pulse here clears both the start time and the evolution flag, so the next
        // trigger starts from a clean state.
        if (elapsed >= duration) {
            pulseStartTime = -1L;
            evolutionPulse = false;
            return;
        }

        float progress = Mth.m_14036_((float) elapsed / duration, 0.0f, 1.0f);
        GuiGraphics gg = event.getGuiGraphics();
        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();
        int cx = w / 2;
        int cy = h / 2;
        int minEdge = Math.min(w, h);

        // Thresholds not listed, including 25, fall to the default values in these tables. The
        // evolution flag overrides them with its own fixed set.
        float startScale = evolutionPulse ? 0.68f : switch (pulseThreshold) {
            case 150 -> 0.74f; case 125 -> 0.70f; case 100 -> 0.68f;
            case 75  -> 0.64f; case 50  -> 0.60f; default -> 0.55f;
        };
        float endScale = evolutionPulse ? 0.92f : switch (pulseThreshold) {
            case 150 -> 1.05f; case 125 -> 0.98f; case 100 -> 0.94f;
            case 75  -> 0.88f; case 50  -> 0.83f; default -> 0.78f;
        };
        int beats = evolutionPulse ? 6 : switch (pulseThreshold) {
            case 150 -> 4; case 125 -> 3; case 100 -> 3; case 75 -> 2; default -> 1;
        };
        float beatStrength = evolutionPulse ? 0.12f : switch (pulseThreshold) {
            case 150 -> 0.11f; case 125 -> 0.09f; case 100 -> 0.08f;
            case 75  -> 0.065f; case 50  -> 0.05f; default -> 0.04f;
        };

        // Ease-out curve: progress 0.5 gives eased 0.75, so the ring grows fast at first and slows
        // near its end size.
        float eased = 1.0f - (1.0f - progress) * (1.0f - progress);
        float baseSize = Mth.m_14179_(eased, minEdge * startScale, minEdge * endScale);
        // Taking the absolute sine of progress*pi*beats makes `beats` humps across the pulse.
        // Multiplying by (1 - progress) damps them to nothing at the end.
        float beat = Math.abs((float)Math.sin(progress * Math.PI * beats));
        float beatScale = 1.0f + beat * beatStrength * (1.0f - progress);
        float renderSize = baseSize * beatScale;
        // The texture is a 64-unit quad drawn from -32 to 32, so scaling by renderSize/64 makes it
        // span renderSize. For example, renderSize 320 gives scale 5.
        float scale = renderSize / 64.0f;
        // Fade-in reaches full at 8% progress, and fade-out starts at 65%; at progress 0.9 fadeOut
        // is 0.1/0.35, about 0.29.
        float fadeIn = Mth.m_14036_(progress / 0.08f, 0.0f, 1.0f);
        float fadeOut = Mth.m_14036_((1.0f - progress) / 0.35f, 0.0f, 1.0f);
        float alphaBase = switch (pulseThreshold) {
            case 150 -> 1.00f; case 125 -> 0.92f; case 100 -> 0.96f;
            case 75  -> 0.83f; case 50  -> 0.75f; default -> 0.68f;
        };
        float alpha = fadeIn * fadeOut * alphaBase;
        int rgb = getPulseRgb(pulseColor);
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        int jitterX = 0;
        int jitterY = 0;
        // Only thresholds 125 and above shake, and only in the first 65% of the pulse. The phase
        // steps every 50 clock units through four offsets; for threshold 150 these are (-3,1),
        // (3,-1), (-1,2) and (1,-2).
        if (pulseThreshold >= 125 && progress < 0.65f) {
            int amount = pulseThreshold == 150 ? 3 : 2;
            int phase = (int)((elapsed / 50L) & 3L);
            jitterX = switch (phase) {
                case 0 -> -amount;
                case 1 -> amount;
                case 2 -> -1;
                default -> 1;
            };
            jitterY = switch (phase) {
                case 0 -> 1;
                case 1 -> -1;
                case 2 -> 2;
                default -> -2;
            };
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // A short full-screen flash is shown for thresholds 100 and 150. It fades out over the
        // first 16% of progress; at progress 0.08 with threshold 150, a = 0.5*38 = 19, which is
        // packed as the top byte over the RGB value.
        if ((pulseThreshold == 100 || pulseThreshold == 150) && progress < 0.16f) {
            float flashProgress = 1.0f - (progress / 0.16f);
            int flashAlpha = pulseThreshold == 150 ? 38 : 22;
            int a = Mth.m_14045_((int)(flashProgress * flashAlpha), 0, 255);
            gg.m_280509_(0, 0, w, h, (a << 24) | rgb);
        }
        RenderSystem.setShaderColor(r, g, b, alpha);
        // The pose is pushed and later popped so the translate and scale apply only to this ring
        // draw.
        gg.m_280168_().m_85836_();
        gg.m_280168_().m_252880_(cx + jitterX, cy + jitterY, 0.0f);
        gg.m_280168_().m_85841_(scale, scale, 1.0f);
        gg.m_280163_(PULSEWAVE, -32, -32, 0, 0, 64, 64, 64, 64);
        gg.m_280168_().m_85849_();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /**
     * Used only for normal pulses; evolution pulses take their length from the trigger's tick
     * count instead.
     */
    private long getPulseDuration() {
        return switch (pulseThreshold) {
            case 150 -> 1200L;
            case 125 -> 1000L;
            case 100 -> 1000L;
            case 75  -> 800L;
            case 50  -> 700L;
            case 25  -> 650L;
            default  -> 700L;
        };
    }

    /**
     * Maps colour indices 0 to 15 to fixed RGB values. Any other index, including the initial -1,
     * gets the default.
     */
    private static int getPulseRgb(int color) {
        return switch (color) {
            case 0  -> 0x777788;
            case 1  -> 0xE04040;
            case 2  -> 0x4FAE4F;
            case 3  -> 0x96613A;
            case 4  -> 0x4B70E0;
            case 5  -> 0x9255C5;
            case 6  -> 0x43D6D6;
            case 7  -> 0xC8D0D8;
            case 8  -> 0x808080;
            case 9  -> 0xF080B5;
            case 10 -> 0x7BE04E;
            case 11 -> 0xF0DD4E;
            case 12 -> 0x75C8F4;
            case 13 -> 0xDE61D3;
            case 14 -> 0xF09542;
            case 15 -> 0xF5F5F5;
            default -> 0xA8E9FF;
        };
    }
}
