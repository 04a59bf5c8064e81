/*
 * Draws the Digimon HUD on top of the vanilla experience bar once that overlay has rendered. Each
 * frame the event handler reads the player's crosshair target and held digivice, then passes a
 * shared screen anchor to the info, partner and enemy panel methods. The panel methods lay out
 * their parts at fixed offsets from that anchor. Bar widths come from scaledWidth, and the texture
 * row, chosen by thresholds, picks the bar's colour. Sprite locations are built lazily and kept in
 * a static cache that is read each frame.
 */
package mod.cyan.digimobs.client.gui.overlay;

import java.util.HashMap;
import java.util.Map;

import mod.cyan.digimobs.effects.StatusEffectHandler;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.item.DigiviceItem;
import mod.cyan.digimobs.util.TComponent;
import mod.cyan.digimobs.util.Tools;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Digimon HUD overlay renderer. Draws the partner Digimon panel (health, energy,
 * weight bars, cooldown bars, type icons, status effects, world text) and the
 * enemy panel when involved in battle, plus an info panel for targeted Digimon
 * that are neither NPCs nor ambient digital Digimon.
 */
@OnlyIn(Dist.CLIENT)
public class DigimonOverlay extends Screen {

	private static final ResourceLocation PARTNER_GUI = rl("textures/gui/partnergui.png");
	private static final ResourceLocation ENEMY_GUI = rl("textures/gui/enemygui.png");
	private static final ResourceLocation INFO_GUI = rl("textures/gui/infogui.png");

    // Cache for sprite ResourceLocations used several times per frame.
    private static final Map<String, ResourceLocation> SPRITE_CACHE = new HashMap<>();

	/**
	 * Cooldown bar size in GUI pixels, with ARGB colours for the border, the background and the
	 * fill of each attack kind.
	 */
	private static final int COOLDOWN_BAR_WIDTH = 26;
	private static final int COOLDOWN_BAR_HEIGHT = 3;
	private static final int COOLDOWN_BACKGROUND = 0xAA111111;
	private static final int COOLDOWN_BORDER = 0xAA777777;
	private static final int PHYSICAL_COOLDOWN_COLOR = 0xFFF0A030;
	private static final int SPECIAL_COOLDOWN_COLOR = 0xFF4FA3FF;

	/**
	 * Client instance used each frame to reach the player, the client level, the font and the
	 * window.
	 */
	private final Minecraft mc;

	public DigimonOverlay(Minecraft mc) {
		super(TComponent.translatable("digimobs.commandbar.gui"));
		this.mc = mc;
	}

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", path);
    }

    /**
     * Builds the texture path from the name once and reuses it afterwards; entries are never
     * evicted, so each distinct name stays cached for the life of the class.
     */
    private static ResourceLocation sprite(String name) {
        return SPRITE_CACHE.computeIfAbsent(name, key -> rl("textures/sprites/" + key + ".png"));
    }

	/** Draws a string at half scale; the position is given in the scaled coordinate space. */
	public void easyScaledString(GuiGraphics gui, String text, float x, float y) {
		// The scale is applied between a push and a pop so it does not leak into later drawing;
		// because coordinates are scaled too, x=100 lands 50 GUI pixels from the left, and the
		// text is white.
		gui.m_280168_().m_85836_();
		gui.m_280168_().m_85841_(0.5f, 0.5f, 0.5f);
		gui.m_280488_(this.f_96547_, text, (int) x, (int) y, 16777215);
		gui.m_280168_().m_85849_();
	}

	@SubscribeEvent(priority = EventPriority.NORMAL)
	public void onRenderExperienceBar(RenderGuiOverlayEvent.Post event) {
		// Every overlay fires this event, so filtering on the experience bar makes the HUD draw
		// once per frame, after that bar.
		if (!event.getOverlay().id().equals(VanillaGuiOverlay.EXPERIENCE_BAR.id())) return;

		final Player player = mc.f_91074_;
		// Both checks are needed, since the player and the level are absent before a world is
		// joined.
		if (player == null || mc.f_91073_ == null) return;

		final GuiGraphics gui = event.getGuiGraphics();
		final Font font = mc.f_91062_;

		// The anchor is the scaled GUI size: on a 480-wide screen rightBase is 240+135=375, and
		// each panel offsets from it.
		final int rightBase = event.getWindow().m_85445_() / 2 + 135;
		final int bottomBase = event.getWindow().m_85446_() - 15;

		// The info panel depends only on the crosshair target within 64 blocks, so it shows even
		// when no digivice is held.
		Entity targeted = Tools.getPointedEntity(player, 64.0D);
		if (targeted instanceof DigimonEntity targetDigi && shouldRenderInfoTarget(targetDigi)) {
			renderInfoPanel(gui, font, targetDigi, rightBase, bottomBase);
		}

		ItemStack digivice = getHeldDigivice(player);
		if (digivice.m_41619_()) return;

		CompoundTag tag = digivice.m_41783_();
		// The digivice needs both keys; only digiid is used here, to find the partner entity by
		// its network id in the client level.
		if (tag == null || !tag.m_128441_("digiid") || !tag.m_128441_("digimon")) return;

		Entity selected = mc.f_91073_.m_6815_(tag.m_128451_("digiid"));
		if (!(selected instanceof DigimonEntity selectedDigi)) return;

		renderPartnerPanel(gui, font, selectedDigi, rightBase, bottomBase);
		// The combat log sits at the same offset as the enemy and info panels but is drawn before
		// the enemy panel, so that panel covers it.
		DigimonCombatLog.render(gui, font, rightBase - 44, bottomBase - 64, 124);

		// An id of 0 means no enemy, so the enemy panel is skipped.
		int enemyId = selectedDigi.getEnemyInfo();
        if (enemyId == 0) {
            return;
        }

		Entity enemy = mc.f_91073_.m_6815_(enemyId);
        if (enemy instanceof DigimonEntity enemyDigi) {
            renderEnemyPanel(gui, font, enemyDigi, rightBase, bottomBase);
        }
	}

	/**
	 * The main hand wins when both hands hold a digivice; the empty stack signals that neither
	 * does.
	 */
	private static ItemStack getHeldDigivice(Player player) {
		ItemStack main = player.m_21205_();
		if (main.m_41720_() instanceof DigiviceItem) return main;

		ItemStack offhand = player.m_21206_();
		return offhand.m_41720_() instanceof DigiviceItem ? offhand : ItemStack.f_41583_;
	}

	private static boolean shouldRenderInfoTarget(DigimonEntity digi) {
		return !digi.isNPC() && !digi.isAmbientDigital();
	}

	/**
	 * The panel is 114 by 46 from the texture's top-left; the seven stats are drawn as black text
	 * in two columns beside the 32x32 sprite.
	 */
	private static void renderInfoPanel(GuiGraphics gui, Font font, DigimonEntity digi, int baseX, int baseY) {
        int x = baseX - 44;
        int y = baseY - 54;
        gui.m_280218_(INFO_GUI, x, y, 0, 0, 114, 46);

		gui.m_280163_(sprite(digi.getInternalDigimonName()), baseX - 41, baseY - 45, 0, 0, 32, 32, 32, 32);
		renderTypeIcons(gui, digi, baseX + 58, baseY - 52, 11);
		gui.m_280056_(font, Integer.toString(digi.stats.getLevel()), baseX + 6, baseY - 49, 0, false);
		gui.m_280056_(font, Integer.toString(digi.stats.getAttack()), baseX + 6, baseY - 41, 0, false);
		gui.m_280056_(font, Integer.toString(digi.stats.getSpecialAttack()), baseX + 6, baseY - 33, 0, false);
		gui.m_280056_(font, Integer.toString(digi.stats.getDefense()), baseX + 37, baseY - 41, 0, false);
		gui.m_280056_(font, Integer.toString(digi.stats.getSpecialDefense()), baseX + 37, baseY - 33, 0, false);
		gui.m_280056_(font, Integer.toString(digi.stats.getSpeed()), baseX + 6, baseY - 25, 0, false);
		gui.m_280056_(font, Integer.toString(digi.stats.getLuck()), baseX + 37, baseY - 25, 0, false);
	}

	private static void renderPartnerPanel(GuiGraphics gui, Font font, DigimonEntity digi, int baseX, int baseY) {
		// Cooldown bars go above the panel so they don't overlap its texture; the panel and bars
		// are drawn before the sprite and icons that sit on top.
		renderCooldownBars(gui, font, digi, baseX - 344, baseY - 64);
        gui.m_280218_(PARTNER_GUI, baseX - 350, baseY - 54, 0, 0, 124, 47);
		renderHealthBar(gui, PARTNER_GUI, baseX - 307, baseY - 36, digi, 64);
		renderEnergyBar(gui, PARTNER_GUI, baseX - 308, baseY - 26, digi, 100);
		renderWeightBar(gui, PARTNER_GUI, baseX - 308, baseY - 16, digi, 100);
		gui.m_280163_(sprite(digi.getInternalDigimonName()), baseX - 347, baseY - 45, 0, 0, 32, 32, 32, 32);
		renderTypeIcons(gui, digi, baseX - 238, baseY - 41, 11);
		// Status icons run rightward along the panel's top edge, and world text, when present, is
		// drawn over that same strip.
		renderStatusIcons(gui, digi, baseX - 350, baseY - 62);
		gui.m_280056_(font, digi.setup.getTrueName(), baseX - 310, baseY - 47, 0, false);

		String worldText = digi.getWorldText();
		if (!worldText.isEmpty()) {
			gui.m_280056_(font, worldText, baseX - 340, baseY - 63, 0, false);
		}
	}

	private static void renderEnemyPanel(GuiGraphics gui, Font font, DigimonEntity digi, int baseX, int baseY) {
		renderCooldownBars(gui, font, digi, baseX - 38, baseY - 64);
        gui.m_280218_(ENEMY_GUI, baseX - 44, baseY - 54, 0, 0, 124, 46);
        renderHealthBar(gui, ENEMY_GUI, baseX - 2, baseY - 36, digi, 64);
		renderEnergyBar(gui, ENEMY_GUI, baseX - 2, baseY - 26, digi, 100);
		gui.m_280163_(sprite(digi.getInternalDigimonName()), baseX - 41, baseY - 45, 0, 0, 32, 32, 32, 32);
		renderTypeIcons(gui, digi, baseX + 68, baseY - 41, 11);
		renderStatusIcons(gui, digi, baseX - 44, baseY - 62);
		gui.m_280056_(font, digi.setup.getTrueName(), baseX - 5, baseY - 47, 0, false);

		String worldText = digi.getWorldText();
		if (!worldText.isEmpty()) {
			gui.m_280056_(font, worldText, baseX - 35, baseY - 63, 0, false);
		}
	}

    /**
     * The attribute, element and field values are turned into strings and used as sprite names,
     * stacked vertically spacing pixels apart.
     */
    private static void renderTypeIcons(GuiGraphics gui, DigimonEntity digi, int x, int y, int spacing) {
        gui.m_280163_(sprite(String.valueOf(digi.stats.getAttribute())), x, y, 0, 0, 10, 10, 10, 10);
        gui.m_280163_(sprite(String.valueOf(digi.stats.getElement())), x, y + spacing, 0, 0, 10, 10, 10, 10);
        gui.m_280163_(sprite(String.valueOf(digi.stats.getField())), x, y + spacing + spacing, 0, 0, 10, 10, 10, 10);
    }

    /**
     * Icons appear in STATUSES order; only active flags take up a slot, so with flags 1 and 3
     * active the two icons sit at x and x+10 without a gap.
     */
    private static void renderStatusIcons(GuiGraphics gui, DigimonEntity digi, int x, int y) {
		for (StatusEffectHandler.StatusInfo status : StatusEffectHandler.STATUSES) {
			if (!digi.hasStatusFlag(status.flag())) continue;
			gui.m_280163_(status.icon(), x, y, 0, 0, 8, 8, 8, 8);
			x += 10;
		}
	}

	private static void renderHealthBar(GuiGraphics gui, ResourceLocation texture, int x, int y, DigimonEntity digi, int maxWidth) {
		float health = digi.m_21223_();
		float maxHealth = digi.m_21233_();
		int width = scaledWidth(health, maxHealth, maxWidth);
		// Texture rows pick the colour: above half is 60, at least a fifth is 65, else 70; with
		// max 100, health 50 is not above half, so it falls to 65.
		int texY = health > maxHealth / 2.0f ? 60 : health >= maxHealth / 5.0f ? 65 : 70;
		if (width > 0) {
            gui.m_280218_(texture, x, y, 122, texY, width, 5);
        }
	}

	private static void renderEnergyBar(GuiGraphics gui, ResourceLocation texture, int x, int y, DigimonEntity digi, int maxWidth) {
		int energy = digi.stats.getEnergy();
		int maxEnergy = digi.stats.getMaxEnergy();
		int width = scaledWidth(energy, maxEnergy, maxWidth);
		// Integer division sets the thresholds: max 7 gives 3 and 1, so energy 3 already uses the
		// top row 75.
		int texY = energy >= maxEnergy / 2 ? 75 : energy >= maxEnergy / 4 ? 80 : 85;
		if (width > 0) {
            gui.m_280218_(texture, x, y, 122, texY, width, 5);
        }
	}

	private static void renderWeightBar(GuiGraphics gui, ResourceLocation texture, int x, int y, DigimonEntity digi, int maxWidth) {
		int weight = digi.stats.getWeight();
		// Clamping to 1 keeps the threshold below meaningful when the max weight is zero or
		// negative.
		int maxWeight = Math.max(1, digi.stats.getMaxWeight());
		// A zero or negative weight draws a fixed 64-pixel row at v=94 rather than a scaled bar.
		if (weight <= 0) {
            gui.m_280218_(texture, x, y, 122, 94, 64, 2);
            return;
        }

		int width = scaledWidth(weight, maxWeight, maxWidth);
		// Within 5 of the max picks row 90: with max 50, weight 46 gets 90 and 44 gets 92.
		int texY = weight >= maxWeight - 5 ? 90 : 92;
		if (width > 0) {
            gui.m_280218_(texture, x, y, 122, texY, width, 2);
        }
	}

	/**
	 * Physical goes first; special follows with a 5-pixel gap only when a physical bar was drawn,
	 * otherwise it starts at x.
	 */
	private static void renderCooldownBars(GuiGraphics gui, Font font, DigimonEntity digi, int x, int y) {
		int physicalRemaining = digi.getPhysicalAttackCooldownRemaining();
		int specialRemaining = digi.getSpecialAttackCooldownRemaining();
		int currentX = x;

		if (physicalRemaining > 0) {
			currentX += renderCooldownBar(gui, font, "P", currentX, y, physicalRemaining, digi.getPhysicalCooldownProgress(), PHYSICAL_COOLDOWN_COLOR);
		}
		if (specialRemaining > 0) {
			if (currentX > x) {
				currentX += 5;
			}
			renderCooldownBar(gui, font, "S", currentX, y, specialRemaining, digi.getSpecialCooldownProgress(), SPECIAL_COOLDOWN_COLOR);
		}
	}

	/**
	 * Returns the horizontal space used: label, then the bar at x+7, then the timer at x+35, so a
	 * timer w pixels wide returns 35+w.
	 */
	private static int renderCooldownBar(GuiGraphics gui, Font font, String label, int x, int y, int remaining, float progress, int color) {
		int barX = x + 7;
		int barY = y + 3;
		// Progress is expected in 0..1; the clamp keeps the fill within the bar even when it is
		// out of range.
		int filled = Mth.m_14045_((int) (progress * COOLDOWN_BAR_WIDTH), 0, COOLDOWN_BAR_WIDTH);

		gui.m_280056_(font, label, x, y, 0xFFFFFF, false);
		// The border rectangle is one pixel larger on each side and the background covers its
		// middle, leaving a one-pixel frame.
		gui.m_280509_(barX - 1, barY - 1, barX + COOLDOWN_BAR_WIDTH + 1, barY + COOLDOWN_BAR_HEIGHT + 1, COOLDOWN_BORDER);
		gui.m_280509_(barX, barY, barX + COOLDOWN_BAR_WIDTH, barY + COOLDOWN_BAR_HEIGHT, COOLDOWN_BACKGROUND);
		if (filled > 0) {
			gui.m_280509_(barX, barY, barX + filled, barY + COOLDOWN_BAR_HEIGHT, color);
			// A one-pixel white marker shows the leading edge only while the bar is partly filled.
			if (filled < COOLDOWN_BAR_WIDTH) {
				gui.m_280509_(barX + filled - 1, barY, barX + filled, barY + COOLDOWN_BAR_HEIGHT, 0xFFFFFFFF);
			}
		}

		String timer = formatCooldown(remaining);
		int timerX = barX + COOLDOWN_BAR_WIDTH + 2;
		gui.m_280056_(font, timer, timerX, y, 0xDDFFFFFF, false);
		return timerX + font.m_92895_(timer) - x;
	}

	private static String formatCooldown(int ticks) {
		// Two ticks make a tenth of a second, rounding up: 37 ticks give 19 tenths, shown as
		// "1.9"; negative input shows "0.0".
		int tenths = Math.max(0, (ticks + 1) / 2);
		return (tenths / 10) + "." + (tenths % 10);
	}

	/**
	 * Returns value/max of width, truncated and clamped: 30 of 60 over 64 gives 32, and 90 of 60
	 * gives 64.
	 */
	private static int scaledWidth(float value, float max, int width) {
		// A zero or negative max returns 0 before any division, and so does a non-positive value.
		if (max <= 0.0f || value <= 0.0f) {
            return 0;
        }
		return Mth.m_14045_((int) (value / max * width), 0, width);
	}
}
