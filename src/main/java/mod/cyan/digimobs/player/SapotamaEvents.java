/*
 * Runs three Forge event handlers for the Sapotama mechanics. Berserk Digimon get particles on
 * server ticks. Each player's cold heart value, held in SapotamaPlayerData, slowly cools and deals
 * repeating damage once it reaches 60. On each player tick the value may first cool by one, and
 * the damage interval is then picked from the updated value. A player's death resets the value
 * through clearColdHeart. The timing checks test game time against a modulus, so every player
 * shares the same firing ticks.
 */
package mod.cyan.digimobs.player;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SapotamaEvents {
    /**
     * Minimum number of ticks between the last cold heart gain and the current game time before
     * any cooling is allowed.
     */
    private static final long COLD_HEART_RECOVERY_DELAY = 3600L;
    /**
     * After the delay has passed, one point cools only on ticks where game time is a multiple of
     * 320.
     */
    private static final long COLD_HEART_RECOVERY_INTERVAL = 320L;
    /**
     * Key of the digimobs:cold_heart damage type, looked up again on every hit by coldHeartDamage.
     */
    private static final ResourceKey<DamageType> COLD_HEART_DAMAGE =
        ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.fromNamespaceAndPath("digimobs", "cold_heart"));

    private SapotamaEvents() {}

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof DigimonEntity digi)) return;
        if (!(digi.m_9236_() instanceof ServerLevel level)) return;
        // Only berserk Digimon on the server side get the aura. Other entities and client levels
        // return at once.
        if (!digi.brain.isBerserk(digi)) return;

        // The aura fires when f_19797_ is a multiple of 5, and the extra burst below fires when it
        // is also a multiple of 20.
        if (digi.f_19797_ % 5 != 0) return;

        // Particles are centred at 55% of the entity's height. The spread is floored at 0.10
        // horizontally and 0.15 vertically, so very small entities still get a visible cloud.
        level.m_8767_(ParticleTypes.f_123771_,
                digi.m_20185_(), digi.m_20186_() + digi.m_20206_() * 0.55, digi.m_20189_(),
                2,
                Math.max(0.10D, digi.m_20205_() * 0.45D),
                Math.max(0.15D, digi.m_20206_() * 0.35D),
                Math.max(0.10D, digi.m_20205_() * 0.45D),
                0.02D);

        if (digi.f_19797_ % 20 == 0) {
            level.m_8767_(ParticleTypes.f_123792_,
                    digi.m_20185_(), digi.m_20186_() + digi.m_20206_(), digi.m_20189_(),
                    1,
                    digi.m_20205_() * 0.15D,
                    0.10D,
                    digi.m_20205_() * 0.15D,
                    0.0D);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The event arrives in both phases, and only END is handled, so the logic runs once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (!player.m_6084_()) return;

        SapotamaPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(SapotamaPlayerData.class);
        // Players with no Sapotama data are skipped.
        if (data == null) return;

        int coldHeart = data.getColdHeart();
        if (coldHeart <= 0) return;

        long now = player.m_9236_().m_46467_();
        long lastGain = data.getLastColdHeartGainGameTime();
        // A lastGain of -1 means no gain has been recorded, or it was cleared on death, so cooling
        // is blocked. Example: a gain at 10,000 allows cooling from 13,600, and the first cool
        // lands at 13,760, which is 43 × 320.
        if (lastGain >= 0L && now - lastGain >= COLD_HEART_RECOVERY_DELAY && now % COLD_HEART_RECOVERY_INTERVAL == 0L) {
            data.coolColdHeartOne(player);
            // The value is read again so the damage band below uses the cooled figure.
            coldHeart = data.getColdHeart();
        }

        final int damageInterval;
        // The bands are: 100 hits every 60 ticks, 90–99 every 120, 75–89 every 200 and 60–74 every
        // 400. Below 60 there is no damage. Example: at 80, 1.0 damage lands when now % 200 is 0.
        if (coldHeart >= SapotamaPlayerData.MAX_COLD_HEART) {
            damageInterval = 60;
        } else if (coldHeart >= 90) {
            damageInterval = 120;
        } else if (coldHeart >= 75) {
            damageInterval = 200;
        } else if (coldHeart >= 60) {
            damageInterval = 400;
        } else {
            return;
        }

        if (now % damageInterval == 0L) {
            player.m_6469_(coldHeartDamage(player), 1.0F);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        SapotamaPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(SapotamaPlayerData.class);
        // Returning when there is nothing to clear avoids a sync and save on every player death.
        if (data == null || data.getColdHeart() <= 0) return;

        data.clearColdHeart(player);
    }

    /**
     * Builds a new DamageSource on each hit by resolving COLD_HEART_DAMAGE from the registry of
     * the player's level.
     */
    private static DamageSource coldHeartDamage(ServerPlayer player) {
        return new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(COLD_HEART_DAMAGE));
    }
}
