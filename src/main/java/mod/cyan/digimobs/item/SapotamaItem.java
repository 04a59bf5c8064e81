/*
 * The Sapotama keeps an e-Pulse charge from 0 to 150 in its stack tag. Holding use adds up to 5
 * e-Pulse every 12 ticks and costs 3 experience per e-Pulse, unless the player's abilities flag
 * exempts them. Charging stops at 100, but a session started at 100 or more while sneaking may go
 * to 150. That mode is stored as a session flag on the stack, which stopCharging and the release
 * and finish overrides clear. Each step records the generation and any cold-heart gain, sends a
 * pulse packet for each threshold crossed, and on first reaching 100 may attempt a glitch birth.
 * Static helpers read the accessory in a Digimon's slot 2, spend 100 e-Pulse on evolution and turn
 * the charge into a damage bonus.
 */
package mod.cyan.digimobs.item;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.init.ModEntities;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketSapotamaPulse;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.player.SapotamaBirthPool;
import mod.cyan.digimobs.player.SapotamaPlayerData;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class SapotamaItem extends DigimobsAccessory {

    /**
     * Normal charging cap and the price of one evolution; any charge above it counts as
     * overcharge.
     */
    public static final int SAFE_MAX_EPULSE = 100;
    public static final int MAX_EPULSE = 150;
    public static final int CHARGE_AMOUNT = 5;
    public static final int CHARGE_INTERVAL_TICKS = 12;
    public static final int XP_PER_EPULSE = 3;

    private static final int USE_DURATION = 72000;
    private static final String TAG_EPULSE = "epulse";
    private static final String TAG_COLOR = "color";
    private static final String TAG_OVERCHARGE_SESSION = "sapotamaOverchargeSession";
    /**
     * A step sends one pulse packet per value it moves the charge from below to at or above.
     */
    private static final int[] PULSE_THRESHOLDS = new int[] { 25, 50, 75, 100, 125, 150 };

    public SapotamaItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    /**
     * Returns 0 for a null, empty or non-Sapotama stack or a missing tag, and clamps stored values
     * on read, so a stored 200 reads as 150.
     */
    public static int getEPulse(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof SapotamaItem)) return 0;
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0 : Mth.m_14045_(tag.m_128451_(TAG_EPULSE), 0, MAX_EPULSE);
    }

    /**
     * Other stacks are ignored; values are clamped before writing, so 160 is stored as 150 and -5
     * as 0.
     */
    public static void setEPulse(ItemStack stack, int amount) {
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof SapotamaItem)) return;
        stack.m_41784_().m_128405_(TAG_EPULSE, Mth.m_14045_(amount, 0, MAX_EPULSE));
    }

    /**
     * Returns -1 when no colour key exists, else the stored index clamped to 0–15; unlike
     * getEPulse it does not accept a null stack.
     */
    public static int getColorIndex(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(TAG_COLOR) ? Mth.m_14045_(tag.m_128448_(TAG_COLOR), 0, 15) : -1;
    }

    /**
     * Packs charge and colour into one float: -1 when empty, 0.99 when charged without a colour,
     * otherwise the index divided by 100, so colour 7 gives 0.07.
     */
    public static float getColorProperty(ItemStack stack) {
        int charge = getEPulse(stack);
        if (charge <= 0) return -1.0F;

        int color = getColorIndex(stack);
        if (color < 0) return 0.99F;

        return color * 0.01F;
    }

    public static ItemStack getEquippedSapotama(DigimonEntity digi) {
        if (digi == null || digi.inventory == null) return ItemStack.f_41583_;

        // Slot 2 of the Digimon inventory is the accessory slot.
        ItemStack accessory = digi.inventory.m_8020_(2);
        return accessory.m_41720_() instanceof SapotamaItem ? accessory : ItemStack.f_41583_;
    }

    /**
     * True at 100 or more, so an overcharged Sapotama also qualifies.
     */
    public static boolean hasFullCharge(DigimonEntity digi) {
        return getEPulse(getEquippedSapotama(digi)) >= SAFE_MAX_EPULSE;
    }

    /**
     * Spends exactly 100 and writes the stack back to slot 2, so 130 leaves 30; without a Sapotama
     * or below 100 nothing changes and false is returned.
     */
    public static boolean consumeEvolutionCharge(DigimonEntity digi) {
        ItemStack stack = getEquippedSapotama(digi);
        if (stack.m_41619_()) return false;

        int charge = getEPulse(stack);
        if (charge < SAFE_MAX_EPULSE) return false;

        setEPulse(stack, charge - SAFE_MAX_EPULSE);
        digi.inventory.m_6836_(2, stack);
        return true;
    }

    /**
     * Gives 0.1% per e-Pulse up to 100 (50 gives 0.05, 100 gives 0.10), then 0.3% per point above
     * it, so 150 gives 0.10 + 50 × 0.003 = 0.25.
     */
    public static double getDamageBonus(int epulse) {
        if (epulse <= 0) return 0.0D;
        if (epulse <= SAFE_MAX_EPULSE) return epulse * 0.001D;

        // Overcharged e-Pulse scales the bonus three times faster.
        return 0.10D + (epulse - SAFE_MAX_EPULSE) * 0.003D;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Refuses at 150, refuses past 100 unless sneaking, and refuses on the server when the
        // player lacks 3 experience; otherwise it stores the session mode, plays a lower-pitched
        // sound for overcharge and starts the use so the tick handler runs.
        ItemStack stack = player.m_21120_(hand);
        int charge = getEPulse(stack);

        if (charge >= MAX_EPULSE) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("The Sapotama cannot hold any more e-Pulse.")
                        .m_130940_(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Decided once at start and read back from the tag by chargeOnce, so letting go of sneak
        // mid-session does not change the limit.
        boolean overchargeSession = charge >= SAFE_MAX_EPULSE;
        if (overchargeSession && !player.m_6144_()) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("Sneak while charging to overcharge the Sapotama.")
                        .m_130940_(ChatFormatting.YELLOW), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_ && !player.m_150110_().f_35937_ && player.f_36079_ < XP_PER_EPULSE) {
            player.m_5661_(Component.m_237113_("You do not have enough experience to generate e-Pulse.")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            TutorialUnlocks.unlock(player, "sapotama");
            if (overchargeSession) {
                TutorialUnlocks.unlock(player, "sapotama_overcharge");
            }
            stack.m_41784_().m_128379_(TAG_OVERCHARGE_SESSION, overchargeSession);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12376_,
                    SoundSource.PLAYERS, 0.25F, overchargeSession ? 0.65F : 1.15F);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity livingEntity, ItemStack stack, int timeLeft) {
        // Charging runs only on the server and only for a server player.
        if (level.f_46443_ || !(livingEntity instanceof ServerPlayer player)) return;

        // Elapsed ticks are the use duration minus the time left, so steps fire at ticks 12, 24,
        // 36 and so on, and never at tick 0.
        int ticksUsed = m_8105_(stack) - timeLeft;
        if (ticksUsed <= 0 || ticksUsed % CHARGE_INTERVAL_TICKS != 0) return;

        chargeOnce(player, stack);
    }

    private static void chargeOnce(ServerPlayer player, ItemStack stack) {
        int before = getEPulse(stack);
        boolean overchargeSession = stack.m_41784_().m_128471_(TAG_OVERCHARGE_SESSION);
        // The cap comes from the stored session flag: 150 for overcharge sessions, else 100.
        int limit = overchargeSession ? MAX_EPULSE : SAFE_MAX_EPULSE;
        if (before >= limit) {
            stopCharging(player, stack);
            return;
        }

        // Each step is capped at 5 and by the room left, so 98 toward a limit of 100 adds only 2.
        int wantedAmount = Math.min(CHARGE_AMOUNT, limit - before);
        int amount = wantedAmount;
        if (!player.m_150110_().f_35937_) {
            // Integer division: 14 experience affords 4 e-Pulse at a cost of 12.
            int affordable = player.f_36079_ / XP_PER_EPULSE;
            amount = Math.min(amount, affordable);
            if (amount <= 0) {
                player.m_5661_(Component.m_237113_("e-Pulse generation stopped: not enough experience.")
                        .m_130940_(ChatFormatting.RED), true);
                stopCharging(player, stack);
                return;
            }
        }

        int xpCost = amount * XP_PER_EPULSE;
        if (!player.m_150110_().f_35937_) {
            player.m_6756_(-xpCost);
        }

        int after = before + amount;
        setEPulse(stack, after);
        SapotamaPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player)
                .getData(SapotamaPlayerData.class);
        // Computed even without player data, but recorded only when that data exists.
        int coldHeartGain = calculateColdHeartGain(before, after);
        if (data != null) {
            data.recordEPulseGeneration(player, amount, coldHeartGain);
            if (coldHeartGain > 0) {
                TutorialUnlocks.unlock(player, "cold_heart");
            }
        }

        sendCrossedPulses(player, stack, before, after);

        // Only the step that first crosses 100 can glitch; an overcharge session starts at 100 or
        // more and so never does.
        boolean reachedSafeFull = before < SAFE_MAX_EPULSE && after >= SAFE_MAX_EPULSE;
        // A successful birth has already reset the charge to 0, so the session ends here.
        if (reachedSafeFull && data != null && data.canGlitch(player) && tryGlitchBirth(player, stack, data)) {
            stopCharging(player, stack);
            return;
        }

        if (after >= limit) {
            stopCharging(player, stack);
        } else if (!player.m_150110_().f_35937_ && player.f_36079_ < XP_PER_EPULSE) {
            player.m_5661_(Component.m_237113_("e-Pulse generation stopped: not enough experience.")
                    .m_130940_(ChatFormatting.RED), true);
            stopCharging(player, stack);
        }
    }

    private static void sendCrossedPulses(ServerPlayer player, ItemStack stack, int before, int after) {
        // Since a step adds at most 5 and thresholds are 25 apart, one step crosses at most one
        // threshold.
        for (int threshold : PULSE_THRESHOLDS) {
            if (before < threshold && after >= threshold) {
                NewDigimonNetwork.sendToPlayer(player,
                        new PacketSapotamaPulse(threshold, getColorIndex(stack), 0));
            }
        }
    }

    /**
     * Only charge above 100 counts, and the gain is the difference in cumulative exposure, so it
     * does not depend on step size; 100→105 gives 3 − 0 = 3, and 130→135 gives 35 − 28 = 7.
     */
    private static int calculateColdHeartGain(int before, int after) {
        int beforeExcess = Math.max(0, before - SAFE_MAX_EPULSE);
        int afterExcess = Math.max(0, after - SAFE_MAX_EPULSE);
        if (afterExcess <= beforeExcess) return 0;

        return coldHeartExposure(afterExcess) - coldHeartExposure(beforeExcess);
    }

    // Piecewise curve: exposure grows faster the further the charge goes past the safe maximum.
    private static int coldHeartExposure(int excess) {
        // Excess is clamped to 0–50, and the pieces meet end to end: 10 gives 6, 25 gives 21, 40
        // gives 42, 50 gives 60.
        excess = Mth.m_14045_(excess, 0, MAX_EPULSE - SAFE_MAX_EPULSE);
        if (excess <= 10) return Math.round(excess * 0.6F);
        if (excess <= 25) return 6 + (excess - 10);
        if (excess <= 40) return 21 + Math.round((excess - 25) * 1.4F);
        return 42 + Math.round((excess - 40) * 1.8F);
    }

    private static boolean tryGlitchBirth(ServerPlayer player, ItemStack stack, SapotamaPlayerData data) {
        // Returns false without touching the charge when the level is not a server level, the pool
        // gives no id, the id is unknown to the field guide, creation fails, setup throws or the
        // world rejects the entity.
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;

        String digimonId = SapotamaBirthPool.pick(player.m_217043_());
        if (digimonId == null || digimonId.isBlank()) return false;
        // Lower-cased before the field guide lookup and setup.
        digimonId = digimonId.toLowerCase(Locale.ROOT);
        if (FieldGuideDatabase.getData(digimonId) == null) return false;

        DigimonEntity born = (DigimonEntity) ((EntityType<?>) ModEntities.DIGIMON.get()).m_20615_(level);
        if (born == null) return false;
        try {
            born.setup.initDigimonbyID(digimonId);
        } catch (Exception e) {
            Digimobs.LOGGER.error("Unable to create Sapotama glitch Digimon '{}'.", digimonId, e);
            born.m_146870_();
            return false;
        }
        // Stats are updated before health is set to maximum, so the newborn starts at its updated
        // maximum.
        born.tameDigimon(player);
        born.stats.setLevel(1);
        born.stats.setBond(100);
        born.stats.updateDigimon();
        born.m_21153_(born.m_21233_());

        // Place the newborn at a random point on a circle around the player.
        double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
        // Radius is 1.5 blocks, at the player's own height.
        born.m_6034_(player.m_20185_() + Math.cos(angle) * 1.5D, player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * 1.5D);
        if (!level.m_7967_(born)) {
            born.m_146870_();
            return false;
        }

        // Only after a successful spawn is the whole charge cleared and the birth recorded.
        setEPulse(stack, 0);
        data.markGlitchBirth(player);
        TutorialUnlocks.unlock(player, "sapotama_anomalies");
        level.m_8767_(ParticleTypes.f_123789_, born.m_20185_(), born.m_20186_() + born.m_20206_() * 0.5D,
                born.m_20189_(), 70, 0.6D, 0.8D, 0.6D, 0.12D);
        level.m_5594_(null, born.m_20183_(), SoundEvents.f_11852_,
                SoundSource.PLAYERS, 1.0F, 1.25F);
        player.m_5661_(Component.m_237113_("The Sapotama glitches violently... something has taken form!")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        return true;
    }

    private static void stopCharging(ServerPlayer player, ItemStack stack) {
        // Removing the flag makes the next session decide its mode again; the player's use of the
        // item is then ended.
        CompoundTag tag = stack.m_41783_();
        if (tag != null) tag.m_128473_(TAG_OVERCHARGE_SESSION);
        player.m_5810_();
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity livingEntity, int timeLeft) {
        // Releasing use also clears the session flag, on the server only.
        if (!level.f_46443_ && stack.m_41782_()) stack.m_41783_().m_128473_(TAG_OVERCHARGE_SESSION);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Reaching the full use duration clears the flag as well.
        if (!level.f_46443_ && stack.m_41782_()) stack.m_41783_().m_128473_(TAG_OVERCHARGE_SESSION);
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public SoundEvent m_6061_() {
        return SoundEvents.f_271165_;
    }

    @Override
    public SoundEvent m_6023_() {
        return SoundEvents.f_271165_;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Above 100 it shows the charge out of 150 in red with an overcharge line, otherwise out
        // of 100; exactly 100 adds the sneak hint, and 100 or more notes the evolution substitute,
        // matching the consumeEvolutionCharge threshold.
        int charge = getEPulse(stack);
        if (charge > SAFE_MAX_EPULSE) {
            tooltip.add(Component.m_237113_("e-Pulse: " + charge + " / " + MAX_EPULSE).m_130940_(ChatFormatting.RED));
            tooltip.add(Component.m_237113_("OVERCHARGED").m_130940_(ChatFormatting.RED));
        } else {
            tooltip.add(Component.m_237113_("e-Pulse: " + charge + " / " + SAFE_MAX_EPULSE).m_130940_(ChatFormatting.AQUA));
        }
        if (charge == SAFE_MAX_EPULSE) {
            tooltip.add(Component.m_237113_("Sneak + hold use to overcharge.").m_130940_(ChatFormatting.YELLOW));
        }
        if (charge >= SAFE_MAX_EPULSE) {
            tooltip.add(Component.m_237113_("Can substitute for Digivolution EG.").m_130940_(ChatFormatting.GREEN));
        }
    }
}
