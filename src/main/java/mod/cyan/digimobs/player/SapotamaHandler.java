/*
 * Uses the E-Pulse charge of the Sapotama a Digimon has equipped. It scales outgoing damage by a
 * bonus taken from SapotamaItem, and it drains charge on each action. onPhysicalAction drains 1
 * and onDamagingSpecial drains 2, both through consumeForAction. That method can also start
 * berserk when the charge is above 100, and it writes the updated stack back to inventory slot 2.
 */
package mod.cyan.digimobs.player;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.item.SapotamaItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

public final class SapotamaHandler {
    private SapotamaHandler() {}

    public static double applyDamageMultiplier(DigimonEntity digi, double dmg) {
        // Damage is returned unchanged for a null Digimon, when m_21824_ is false, when damage is
        // non-positive, when no stack is equipped, or when the charge is zero. Example: with a
        // bonus of 0.25, a hit of 10 becomes 12.5.
        if (digi == null || !digi.m_21824_() || dmg <= 0.0D) return dmg;

        ItemStack sapotama = SapotamaItem.getEquippedSapotama(digi);
        if (sapotama.m_41619_()) return dmg;

        int epulse = SapotamaItem.getEPulse(sapotama);
        if (epulse <= 0) return dmg;

        return dmg * (1.0D + SapotamaItem.getDamageBonus(epulse));
    }

    public static void onPhysicalAction(DigimonEntity digi) {
        consumeForAction(digi, 1);
    }

    public static void onDamagingSpecial(DigimonEntity digi) {
        consumeForAction(digi, 2);
    }

    private static void consumeForAction(DigimonEntity digi, int drain) {
        // Runs only on the server, when the level's f_46443_ flag is false.
        if (digi == null || digi.m_9236_().f_46443_ || !digi.m_21824_()) return;

        ItemStack sapotama = SapotamaItem.getEquippedSapotama(digi);
        if (sapotama.m_41619_()) return;

        int epulse = SapotamaItem.getEPulse(sapotama);
        if (epulse <= 0) return;

        // The roll happens only above 100 and only when the Digimon is not already berserk. Each
        // point over 100 adds a 0.2% chance. Example: a charge of 150 gives a 0.10 chance and a
        // duration of max(20, 500) = 500.
        if (epulse > 100 && !digi.brain.isBerserk(digi)) {
            int overcharge = epulse - 100;
            double berserkChance = overcharge * 0.002D;
            if (digi.m_217043_().m_188500_() < berserkChance) {
                // Triggering clamps the charge to 100 before the drain, so the whole overcharge is
                // spent.
                epulse = 100;
                int berserkDuration = Math.max(20, overcharge * 10);
                digi.brain.startBerserk(digi, berserkDuration);
                spawnBerserkBurst(digi);
            }
        }

        // The charge never goes below 0, and the changed stack is put back into inventory slot 2.
        SapotamaItem.setEPulse(sapotama, Math.max(0, epulse - drain));
        digi.inventory.m_6836_(2, sapotama);
    }

    /**
     * A one-off burst of 35 and 6 particles, with wider spread and higher speed than the per-tick
     * aura in SapotamaEvents.
     */
    private static void spawnBerserkBurst(DigimonEntity digi) {
        if (!(digi.m_9236_() instanceof ServerLevel level)) return;

        level.m_8767_(
                ParticleTypes.f_123771_,
                digi.m_20185_(),
                digi.m_20186_() + digi.m_20206_() * 0.55,
                digi.m_20189_(),
                35,
                digi.m_20205_() * 0.60D,
                digi.m_20206_() * 0.45D,
                digi.m_20205_() * 0.60D,
                0.08D
        );

        level.m_8767_(
                ParticleTypes.f_123792_,
                digi.m_20185_(),
                digi.m_20186_() + digi.m_20206_(),
                digi.m_20189_(),
                6,
                digi.m_20205_() * 0.25D,
                0.20D,
                digi.m_20205_() * 0.25D,
                0.02D
        );
    }
}
