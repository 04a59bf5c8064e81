/*
 * Drives the Digimon status system. STATUSES maps each lowercase id to a bit flag, a registered
 * effect and an icon, and every entry point resolves ids through it. applyFromSpecial and
 * applySupportEffect pick a target and work out duration and potency. They then merge with any
 * existing instance in applyEffect, unlock the tutorial for both owners and send combat log lines.
 * tryPreventAction is asked before a Digimon acts and returns true when a status blocks it, while
 * tick handles the ongoing parts of sleep, stun and taunt.
 */
package mod.cyan.digimobs.effects;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.init.ModPotions;
import mod.cyan.digimobs.network.PacketCombatLog;
import mod.cyan.digimobs.util.DigimobsBattleHandler;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.RegistryObject;

public final class StatusEffectHandler {
    /**
     * Paralysis potency doubles as a percent chance to lose the action, so it is clamped to 5..25
     * both when computed and when rolled.
     */
    private static final int PARALYZE_BASE_POTENCY = 15;
    private static final int PARALYZE_MIN_POTENCY = 5;
    private static final int PARALYZE_MAX_POTENCY = 25;
    private static final int POISON_MIN_POTENCY = 1;
    private static final int POISON_MAX_POTENCY = 55;
    /**
     * Both panic bands share one 0..99 roll: 0..24 is a self-attack, 25..49 is a lost action, and
     * 50..99 acts normally.
     */
    private static final int PANIC_SELF_ATTACK_CHANCE = 25;
    private static final int PANIC_ACTION_FAILURE_CHANCE = 25;

    /**
     * Flags are distinct powers of two (1 to 2048), so they can be OR-ed into one mask. Ids are
     * lowercase to match the normalization in getStatus.
     */
    public static final List<StatusInfo> STATUSES = List.of(
            new StatusInfo("paralyze", 1, ModPotions.PARALYZE, icon("paralyze")),
            new StatusInfo("poison", 2, ModPotions.POISON, icon("poison")),
            new StatusInfo("bug", 4, ModPotions.BUG, icon("bug")),
            new StatusInfo("disease", 8, ModPotions.DISEASE, icon("disease")),
            new StatusInfo("dot", 16, ModPotions.DOT, icon("dot")),
            new StatusInfo("guts", 32, ModPotions.GUTS, icon("guts")),
            new StatusInfo("injury", 64, ModPotions.INJURY, icon("injury")),
            new StatusInfo("panic", 128, ModPotions.PANIC, icon("panic")),
            new StatusInfo("sleep", 256, ModPotions.SLEEP, icon("sleep")),
            new StatusInfo("stun", 512, ModPotions.STUN, icon("stun")),
            new StatusInfo("taunt", 1024, ModPotions.TAUNT, icon("taunt")),
            new StatusInfo("physical_up", 2048, ModPotions.PHYSICAL_UP, icon("physical_up"))
    );

    private StatusEffectHandler() {
    }

    /**
     * Guts and taunt go to the caster and ignore both resist flags. Other statuses go to the
     * enemy: a full resist logs and stops, and a partial resist halves the duration. A null or
     * dead target returns without any log.
     */
    public static void applyFromSpecial(DigimonEntity caster, DigimonEntity enemy, String statusId, boolean partialResist, boolean fullyResisted) {
        StatusInfo status = getStatus(statusId);
        if (status == null) {
            Digimobs.LOGGER.warn("Attempted to apply unsupported status effect '{}'.", statusId);
            return;
        }

        boolean selfBuff = isSelfBuff(status.id());
        DigimonEntity target = selfBuff ? caster : enemy;
        if (target == null || !target.m_6084_()) return;

        if (!selfBuff && fullyResisted) {
            sendTargetStatusLog(caster, target, target.setup.getTrueName() + " resisted " + getDisplayName(status.id()) + ".");
            return;
        }

        // Only paralysis and poison carry a computed amplifier; every other status is applied at
        // 0.
        int potency = switch (status.id()) {
            case "paralyze" -> calculateParalyzePotency(caster, target);
            case "poison" -> calculatePoisonPotency(caster);
            default -> 0;
        };
        int duration = calculateDurationTicks(status.id(), !selfBuff && partialResist);
        // A false result means the effect is not present after the add, so no tutorial unlock or
        // log follows.
        if (!applyEffect(caster, target, status, duration, potency)) {
            Digimobs.LOGGER.error("Failed to apply {} to {}.", status.id(), target.m_20148_());
            return;
        }
        TutorialUnlocks.unlockOwner(caster, "status_effects");
        TutorialUnlocks.unlockOwner(target, "status_effects");

        // Apply immediate combat-state side effects that depend on the caster.
        if (status.id().equals("taunt") && enemy != null) {
            caster.setEnemyInfo(enemy.m_19879_());
            enemy.m_6710_(caster);
            enemy.setEnemyInfo(caster.m_19879_());
        }

        if (selfBuff) {
            sendSelfStatusLog(caster, caster.setup.getTrueName() + " gained " + getDisplayName(status.id()) + ".");
        } else if (partialResist) {
            sendTargetStatusLog(caster, target, target.setup.getTrueName() + " partially resisted " + getDisplayName(status.id()) + "; its duration was halved.");
        } else {
            sendTargetStatusLog(caster, target, target.setup.getTrueName() + " was inflicted with " + getDisplayName(status.id()) + ".");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first block: sleep and stun always block, dot
     * blocks only skills, panic blocks half the time, then paralysis rolls its potency. A sleeping
     * Digimon therefore never rolls panic or paralysis.
     */
    public static boolean tryPreventAction(DigimonEntity digimon, boolean skill) {
        if (digimon == null || digimon.m_9236_().f_46443_) return false;

        if (digimon.m_21023_(ModPotions.SLEEP.get())) {
            sendActionLog(digimon, digimon.setup.getTrueName() + " is asleep and cannot act!");
            return true;
        }

        if (digimon.m_21023_(ModPotions.STUN.get())) {
            sendActionLog(digimon, digimon.setup.getTrueName() + " is stunned and cannot act!");
            return true;
        }

        if (skill && digimon.m_21023_(ModPotions.DOT.get())) {
            sendActionLog(digimon, digimon.setup.getTrueName() + " cannot use skills while affected by Dot!");
            return true;
        }

        if (digimon.m_21023_(ModPotions.PANIC.get())) {
            int panicRoll = digimon.m_217043_().m_188503_(100);
            if (panicRoll < PANIC_SELF_ATTACK_CHANCE) {
                performPanicSelfAttack(digimon);
                sendActionLog(digimon, digimon.setup.getTrueName() + " panicked and attacked itself!");
                return true;
            }
            if (panicRoll < PANIC_SELF_ATTACK_CHANCE + PANIC_ACTION_FAILURE_CHANCE) {
                sendActionLog(digimon, digimon.setup.getTrueName() + " panicked and could not act!");
                return true;
            }
        }

        MobEffectInstance paralyze = digimon.m_21124_(ModPotions.PARALYZE.get());
        if (paralyze != null) {
            // The amplifier is read as a percent: amplifier 15 gives 15 in 100, and a paralysis
            // applied at 0 through applySupportEffect is raised to 5.
            int paralyzeChance = Mth.m_14045_(paralyze.m_19564_(), PARALYZE_MIN_POTENCY, PARALYZE_MAX_POTENCY);
            if (digimon.m_217043_().m_188503_(100) < paralyzeChance) {
                sendActionLog(digimon, digimon.setup.getTrueName() + " is paralyzed and cannot act!");
                return true;
            }
        }

        return false;
    }

    public static void tick(DigimonEntity digimon) {
        if (digimon == null || digimon.m_9236_().f_46443_) return;

        if (digimon.m_21023_(ModPotions.SLEEP.get()) || digimon.m_21023_(ModPotions.STUN.get())) {
            digimon.m_21573_().m_26573_();
        }

        // The low two bits of f_19797_ are zero on every fourth value, so taunt is enforced at a
        // quarter of the call rate.
        if ((digimon.f_19797_ & 3) == 0 && digimon.m_21023_(ModPotions.TAUNT.get())) {
            enforceTaunt(digimon);
        }
    }

    /**
     * Only when the taunter's stored enemy id resolves to a living DigimonEntity does it point
     * that enemy's target and stored enemy id back at the taunter. Each value is written only when
     * it differs.
     */
    public static void enforceTaunt(DigimonEntity taunter) {
        Entity targetEntity = taunter.m_9236_().m_6815_(taunter.getEnemyInfo());
        if (!(targetEntity instanceof DigimonEntity enemy) || !enemy.m_6084_()) return;

        if (enemy.m_5448_() != taunter) enemy.m_6710_(taunter);
        if (enemy.getEnemyInfo() != taunter.m_19879_()) enemy.setEnemyInfo(taunter.m_19879_());
    }

    /**
     * Linear scan comparing effect identity; an effect outside the table yields 0, which sets no
     * bit.
     */
    public static int getFlag(MobEffect effect) {
        for (StatusInfo status : STATUSES) {
            if (status.effect().get() == effect) return status.flag();
        }
        return 0;
    }

    @Nullable
    public static StatusInfo getStatus(String id) {
        // Null or blank gives null; otherwise case and surrounding spaces are ignored, so " Poison
        // " finds poison.
        if (id == null || id.isBlank()) return null;
        String normalized = id.toLowerCase(Locale.ROOT).trim();
        for (StatusInfo status : STATUSES) {
            if (status.id().equals(normalized)) return status;
        }
        return null;
    }

    public static boolean isSelfBuff(String statusId) {
        if (statusId == null) return false;
        // Normalizes like getStatus, so "TAUNT" also counts, and null is never a self-buff.
        String normalized = statusId.toLowerCase(Locale.ROOT).trim();
        return normalized.equals("guts") || normalized.equals("taunt");
    }

    /**
     * Merges rather than stacks: an existing instance is removed and replaced by one with the
     * larger amplifier and the longer remaining duration of the two. Example: 300 ticks left at 20
     * plus a new 2400 at 10 gives 2400 at 20. The caster is passed along with the new instance.
     */
    private static boolean applyEffect(DigimonEntity caster, DigimonEntity target, StatusInfo status, int duration, int potency) {
        MobEffect effect = status.effect().get();
        MobEffectInstance current = target.m_21124_(effect);
        if (current != null) {
            potency = Math.max(potency, current.m_19564_());
            duration = Math.max(duration, current.m_19557_());
            target.m_21195_(effect);
        }
        target.m_147215_(new MobEffectInstance(effect, duration, potency, false, false, false), caster);
        return target.m_21023_(effect);
    }

    /**
     * Unlike applyFromSpecial, this ignores resistance and always uses amplifier 0 and the full
     * duration. The log is chosen by whether caster and target are the same object.
     */
    public static void applySupportEffect(DigimonEntity caster, DigimonEntity target, String statusId) {
        StatusInfo status = getStatus(statusId);
        if (status == null) {
            Digimobs.LOGGER.warn("Attempted to apply unsupported support effect '{}'.", statusId);
            return;
        }
        if (target == null || !target.m_6084_()) return;

        int potency = 0;
        int duration = calculateDurationTicks(status.id(), false);
        if (!applyEffect(caster, target, status, duration, potency)) {
            Digimobs.LOGGER.error("Failed to apply {} to {}.", status.id(), target.m_20148_());
            return;
        }
        TutorialUnlocks.unlockOwner(caster, "status_effects");
        TutorialUnlocks.unlockOwner(target, "status_effects");

        if (caster == target) {
            sendSelfStatusLog(caster, caster.setup.getTrueName() + " gained " + getDisplayName(status.id()) + ".");
        } else {
            sendTargetStatusLog(caster, target, target.setup.getTrueName() + " gained " + getDisplayName(status.id()) + ".");
        }
    }

    /**
     * The special defense difference is clamped to -40..40 and floor-divided by 4, adding -10..10
     * to the base of 15. Gear total is a percent bonus: a difference of 20 and gear of 10 give (15
     * + 5) × 1.1 = 22. Gear below -100 makes the multiplier 0, which the final clamp lifts to 5.
     */
    private static int calculateParalyzePotency(DigimonEntity caster, DigimonEntity target) {
        int dMnd = Mth.m_14045_(caster.stats.getSpecialDefense() - target.stats.getSpecialDefense(), -40, 40);
        // floorDiv rounds toward negative infinity, so a difference of -10 gives -3, not -2.
        int dStatModifier = Math.floorDiv(dMnd, 4);
        int gearPotency = caster.stats.getEquipmentIntTotal("status_potency");
        double gearMultiplier = Math.max(0.0, 1.0 + (gearPotency * 0.01));
        int potency = (int) Math.floor((PARALYZE_BASE_POTENCY + dStatModifier) * gearMultiplier);
        return Mth.m_14045_(potency, PARALYZE_MIN_POTENCY, PARALYZE_MAX_POTENCY);
    }

    private static int calculatePoisonPotency(DigimonEntity caster) {
        // Level × 5 is capped at 500, then (value − 225) / 5 is floored. Level 60 gives 15, level
        // 45 or below clamps up to 1, and level 100 and above gives 55.
        int virtualSkill = Mth.m_14045_(caster.stats.getLevel() * 5, 0, 500);
        int potency = Math.floorDiv(virtualSkill - 225, 5);
        return Mth.m_14045_(potency, POISON_MIN_POTENCY, POISON_MAX_POTENCY);
    }

    /**
     * Base lengths are in ticks, for example paralysis 2400 and stun 60, and unknown ids get 600.
     * A partial resist halves with integer division and never drops below 1, so stun becomes 30.
     */
    private static int calculateDurationTicks(String statusId, boolean partialResist) {
        int ticks = switch (statusId) {
            case "paralyze" -> 2400;
            case "poison" -> 1800;
            case "sleep", "bug", "disease", "injury" -> 1200;
            case "stun" -> 60;
            case "dot", "guts", "panic", "taunt", "physical_up" -> 600;
            default -> 600;
        };
        return partialResist ? Math.max(1, ticks / 2) : ticks;
    }

    /**
     * The Digimon is both attacker and defender in its own damage formula. The result is truncated
     * and raised to at least 1.
     */
    private static void performPanicSelfAttack(DigimonEntity digimon) {
        double baseDamage = DigimobsBattleHandler.getMonsterBaseDamage(digimon) + DigimobsBattleHandler.getMonsterfSTRFormula(digimon, digimon);
        int damage = Math.max(1, (int) DigimobsBattleHandler.computePhysicalDamage(digimon, digimon, baseDamage, 0.0F, false));
        digimon.m_6469_(digimon.m_269291_().m_269264_(), damage);
    }

    private static String getDisplayName(String statusId) {
        return switch (statusId) {
            case "paralyze" -> "Paralysis";
            case "poison" -> "Poison";
            case "bug" -> "Bug";
            case "disease" -> "Disease";
            case "dot" -> "Dot";
            case "guts" -> "Guts";
            case "injury" -> "Injury";
            case "panic" -> "Panic";
            case "sleep" -> "Sleep";
            case "stun" -> "Stun";
            case "taunt" -> "Taunt";
            case "physical_up" -> "Physical Up";
            default -> statusId;
        };
    }

    /**
     * Removes an active status effect before its timer expires.
     *
     * @param digimon target DigiMob
     * @param statusId status id, like paralyze, poison, or dot
     * @return true if that status was active and has been removed
     */
    public static boolean cureStatus(DigimonEntity digimon, String statusId) {
        if (digimon == null || statusId == null || statusId.isBlank()) return false;

        // Going through getStatus makes the id match case-insensitively. The return value is
        // whatever the removal call reports.
        StatusInfo status = getStatus(statusId);
        if (status == null) return false;

        return digimon.m_21195_(status.effect().get());
    }

    private static void sendSelfStatusLog(DigimonEntity digimon, String message) {
        // Nothing is sent when the owner is not a ServerPlayer.
        if (digimon.m_269323_() instanceof ServerPlayer player) {
            PacketCombatLog.sendTamedLog(player, message);
        }
    }

    /**
     * The caster's owner gets the enemy-style log and the target's owner the tamed-style one. When
     * one player owns both, only the enemy-style line is sent.
     */
    private static void sendTargetStatusLog(DigimonEntity caster, DigimonEntity target, String message) {
        ServerPlayer casterOwner = ownerPlayer(caster);
        ServerPlayer targetOwner = ownerPlayer(target);
        if (casterOwner != null) PacketCombatLog.sendEnemyLog(casterOwner, message);
        if (targetOwner != null && targetOwner != casterOwner) PacketCombatLog.sendTamedLog(targetOwner, message);
    }

    /**
     * The acting Digimon's owner gets the tamed-style log. The owner of the Digimon found by its
     * stored enemy id gets the enemy-style one, unless it is the same player.
     */
    private static void sendActionLog(DigimonEntity digimon, String message) {
        ServerPlayer owner = ownerPlayer(digimon);
        if (owner != null) PacketCombatLog.sendTamedLog(owner, message);

        Entity opponentEntity = digimon.m_9236_().m_6815_(digimon.getEnemyInfo());
        if (opponentEntity instanceof DigimonEntity opponent) {
            ServerPlayer opponentOwner = ownerPlayer(opponent);
            if (opponentOwner != null && opponentOwner != owner) PacketCombatLog.sendEnemyLog(opponentOwner, message);
        }
    }

    @Nullable
    private static ServerPlayer ownerPlayer(DigimonEntity digimon) {
        return digimon.m_269323_() instanceof ServerPlayer player ? player : null;
    }

    /**
     * Icon paths follow the status id, for example textures/entity_icon/sprites/poison.png in the
     * digimobs namespace.
     */
    private static ResourceLocation icon(String id) {
        return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/entity_icon/sprites/" + id + ".png");
    }

    public record StatusInfo(String id, int flag, RegistryObject<MobEffect> effect, ResourceLocation icon) {
    }
}
