/*
 * Loads a catalog of visiting Digimon and town quest assignments from a JSON resource, then runs a
 * once-per-day visitor cycle for each active town from the Leader NPC's tick. A visit is rolled
 * against prosperity and Leader level, then a weighted visitor is picked, and quest-role visitors
 * also get a weighted quest. The spawned NPC is linked both ways: the town's leader data stores
 * its UUID, entry and quest, and its persistent data stores the town ID. Players accept a request
 * through acceptVisitorQuest, gain hunting progress in onDigimonDefeated and finish with
 * turnInQuest, which queues Leader experience in PendingLeaderExp for the next tick to apply.
 * Forge event handlers also remove visitors whose day has passed and drop quests whose town is
 * gone.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.town.TownCoreTile;
import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.block.town.TownVPetUtil;
import mod.cyan.digimobs.block.town.TownWorkplaceValidator;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.quests.EndQuestline;
import mod.cyan.digimobs.quests.QuestData;
import mod.cyan.digimobs.quests.QuestDatabase;
import mod.cyan.digimobs.util.Tools;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Data-driven Leader visitors, quests, events, local quest objectives, and milestone experience.
 */
@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TownLeaderSystem extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Single listener instance; the private constructor keeps it the only one.
     */
    public static final TownLeaderSystem INSTANCE = new TownLeaderSystem();
    /**
     * Both catalogs are replaced as whole immutable collections on each reload, and volatile makes
     * a finished swap visible to readers; they stay empty until the first load.
     */
    private static volatile List<Visitor> visitors = List.of();
    /**
     * Quest assignments keyed by quest ID, which is also each entry's questId and the key of its
     * progress tag among the player's active quests.
     */
    private static volatile Map<String, Visitor> quests = Map.of();
    /**
     * Persistent-data keys written onto a spawned visitor NPC, so the entity can be traced back to
     * its town and catalog entry after it is reloaded.
     */
    private static final String VISITOR_TOWN = "DigimobsTownVisitor";
    private static final String VISITOR_ENTRY = "DigimobsVisitorEntry";
    /**
     * A visitor belongs to the day it was rolled on; onVisitorLoad drops it once LastVisitorDay
     * plus this value reaches the current day.
     */
    private static final int VISITOR_LIFETIME_DAYS = 1;
    /**
     * WELCOME_EXP is paid per successful spawn, QUEST_EXP per completed request and MILESTONE_EXP
     * per newly reached prosperity milestone.
     */
    private static final int WELCOME_EXP = 20;
    private static final int QUEST_EXP = 60;
    private static final int MILESTONE_EXP = 15;

    /**
     * With this folder, the entry read below, digimobs:visitors/visitors, comes from
     * data/digimobs/npc/town/leader/visitors/visitors.json, as the missing-catalog warning states.
     */
    private TownLeaderSystem() { super(GSON, "npc/town/leader"); }

    /**
     * Builds both catalogs in fresh local collections and publishes them only after parsing, so a
     * bad entry is logged and skipped without discarding the rest or exposing a half-filled
     * catalog.
     */
    @Override protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        List<Visitor> loaded = new ArrayList<>();
        Map<String, Visitor> loadedQuests = new HashMap<>();
        Set<String> ids = new HashSet<>();
        JsonElement element = map.get(ResourceLocation.fromNamespaceAndPath("digimobs", "visitors/visitors"));
        if (element != null && element.isJsonObject()) {
            JsonObject root = element.getAsJsonObject();
            if (root.has("visitors") && root.get("visitors").isJsonArray()) {
                for (JsonElement entry : root.getAsJsonArray("visitors")) {
                    try {
                        JsonObject objectValue = entry.getAsJsonObject();
                        String id = objectValue.get("id").getAsString();
                        // Species, role and event are lowercased here, so later comparisons with
                        // the field guide, with quest species and with event names do not depend
                        // on the casing in the data.
                        String species = objectValue.get("species").getAsString().toLowerCase(Locale.ROOT);
                        String role = objectValue.get("role").getAsString().toLowerCase(Locale.ROOT);
                        int weight = objectValue.get("weight").getAsInt();
                        // A negative min_prosperity is raised to 0, which makes the entry
                        // available from the start.
                        long minimum = objectValue.has("min_prosperity") ? Math.max(0L, objectValue.get("min_prosperity").getAsLong()) : 0L;
                        String event = objectValue.has("event") ? objectValue.get("event").getAsString().toLowerCase(Locale.ROOT) : "";
                        // Only wanderer and quest roles with a non-blank ID and species and a
                        // positive weight are kept; any other entry is dropped silently, without a
                        // warning.
                        if ((role.equals("wanderer") || role.equals("quest")) && !id.isBlank() && !species.isBlank() && weight > 0) {
                            // On a duplicate ID the first entry wins. Plain visitors carry an
                            // empty questId and no objective, so hasQuest, isDelivery and
                            // isHunting are all false for them until withQuest merges in an
                            // assignment.
                            if (!ids.add(id)) Digimobs.LOGGER.warn("Duplicate Leader visitor ID: {}", id);
                            else loaded.add(new Visitor(id, species, role, weight, minimum, "", null, 0, "", 0, event));
                        }
                    } catch (Exception exception) {
                        Digimobs.LOGGER.warn("Invalid Leader visitor entry: {}", entry, exception);
                    }
                }
            }
            // Each quest assignment names the visitor species that may carry it; a species of
            // "random" lets any quest-role visitor carry it.
            if (root.has("quests") && root.get("quests").isJsonArray()) {
                for (JsonElement entry : root.getAsJsonArray("quests")) {
                    try {
                        JsonObject objectValue = entry.getAsJsonObject();
                        String id = objectValue.get("id").getAsString();
                        String species = objectValue.get("species").getAsString().toLowerCase(Locale.ROOT);
                        int weight = objectValue.get("weight").getAsInt();
                        long minimum = objectValue.has("min_prosperity") ? Math.max(0L, objectValue.get("min_prosperity").getAsLong()) : 0L;
                        String event = objectValue.has("event") ? objectValue.get("event").getAsString().toLowerCase(Locale.ROOT) : "";
                        // Blank or non-positive entries are skipped silently here, unlike the
                        // objective checks below, which throw and reach the warning.
                        if (id.isBlank() || species.isBlank() || weight <= 0) continue;
                        JsonObject objective = objectValue.getAsJsonObject("objective");
                        String type = objective.get("type").getAsString().toLowerCase(Locale.ROOT);
                        ResourceLocation item = null; int count = 0; String hunt = ""; int hunted = 0;
                        // At most one objective kind is filled in: deliver sets item and count,
                        // hunt sets species and count, and explore_end and defeat_boss keep all
                        // four defaults, so neither isDelivery nor isHunting holds for them and
                        // turnInQuest relies on EndQuestline.
                        switch (type) {
                            case "deliver" -> {
                                item = ResourceLocation.m_135820_(objective.get("item").getAsString());
                                count = objective.get("count").getAsInt();
                                // The item must be non-null after m_135820_, have a positive count
                                // and be present in BuiltInRegistries.f_257033_, the registry
                                // turnInQuest later looks it up in.
                                if (item == null || count <= 0 || !BuiltInRegistries.f_257033_.m_7804_(item)) throw new IllegalArgumentException("Invalid delivery objective");
                            }
                            case "hunt" -> {
                                hunt = objective.get("species").getAsString().toLowerCase(Locale.ROOT);
                                hunted = objective.get("count").getAsInt();
                                if (hunt.isBlank() || hunted <= 0) throw new IllegalArgumentException("Invalid hunting objective");
                            }
                            case "explore_end", "defeat_boss" -> { }
                            default -> throw new IllegalArgumentException("Unsupported objective: " + type);
                        }
                        // The assignment's own id becomes its questId, so it is only offered when
                        // QuestDatabase knows that ID; eligibleQuest rejects the rest.
                        Visitor quest = new Visitor(id, species, "quest", weight, minimum, id, item, count, hunt, hunted, event);
                        // putIfAbsent keeps the first assignment for a repeated ID and only warns
                        // about later ones.
                        if (loadedQuests.putIfAbsent(id, quest) != null) Digimobs.LOGGER.warn("Duplicate Leader quest assignment: {}", id);
                    } catch (Exception exception) { Digimobs.LOGGER.warn("Invalid Leader quest assignment: {}", entry, exception); }
                }
            }
            // Publishing needs only an object root, so a root whose arrays are missing still
            // publishes two empty catalogs.
            visitors = List.copyOf(loaded);
            quests = Map.copyOf(loadedQuests);
            Digimobs.LOGGER.info("Loaded {} Leader visitor entries and {} quest assignments", visitors.size(), quests.size());
            return;
        }
        // Without the catalog both lookups are cleared rather than left holding the previous load.
        visitors = List.of(); quests = Map.of();
        Digimobs.LOGGER.warn("Missing Leader visitor catalog: data/digimobs/npc/town/leader/visitors/visitors.json");
    }

    /**
     * Returns null for IDs not in the current catalog, which turnInQuest reports as no longer
     * available.
     */
    public static Visitor getQuestVisitor(String questId) { return quests.get(questId); }

    /**
     * Rebuilds the town's current visitor from the IDs saved in its leader data rather than from
     * the entity. A quest-role visitor whose saved quest is gone, or no longer matches its
     * species, yields null.
     */
    public static Visitor getVisitor(TownRecord town) {
        if (town == null) return null;
        CompoundTag data = town.getLeaderData();
        Visitor base = findVisitor(data.m_128461_("VisitorEntry"));
        if (base == null) return null;
        if (!"quest".equals(base.role())) return base;
        Visitor quest = quests.get(data.m_128461_("VisitorQuest"));
        return quest != null && matchesSpecies(quest, base) ? withQuest(base, quest) : null;
    }

    /**
     * Keeps the visitor's identity, weight, threshold and event and takes only the quest ID and
     * objective fields from the assignment.
     */
    private static Visitor withQuest(Visitor base, Visitor quest) {
        return new Visitor(base.id(), base.species(), base.role(), base.weight(), base.minProsperity(),
                quest.questId(), quest.deliveryItem(), quest.deliveryCount(), quest.huntSpecies(), quest.huntCount(), base.event());
    }

    /**
     * A null or blank event is always on and "halloween" depends on Tools.isHalloween(null). Any
     * other event name never passes, since && binds tighter than ||.
     */
    private static boolean eventAvailable(String event) {
        return event == null || event.isBlank() || "halloween".equals(event) && Tools.isHalloween(null);
    }

    private static boolean matchesSpecies(Visitor quest, Visitor visitor) {
        // A quest species of "random" matches any visitor species.
        return "random".equals(quest.species()) || quest.species().equals(visitor.species());
    }

    /**
     * Smallest minimum prosperity above the given value across both catalogs, or -1 when none is
     * higher. With thresholds 500 and 1000, prosperity 600 returns 1000, while prosperity 1000
     * returns -1.
     */
    public static long nextProsperityThreshold(long prosperity) {
        long next = Long.MAX_VALUE;
        for (Visitor visitor : visitors) if (visitor.minProsperity() > prosperity) next = Math.min(next, visitor.minProsperity());
        for (Visitor visitor : quests.values()) if (visitor.minProsperity() > prosperity) next = Math.min(next, visitor.minProsperity());
        return next == Long.MAX_VALUE ? -1L : next;
    }

    /**
     * Gives callers the Leader hall flags through this class; tick passes them to isLeaderValid
     * before any spawn.
     */
    public static int hallFlags(ServerLevel level, TownRecord town) {
        return TownWorkplaceValidator.validateLeader(level, town);
    }

    /**
     * Works in four steps in this order: apply queued experience, end an earlier day's visitor,
     * pay out new milestones, then attempt or guide today's visitor. The early returns of the
     * spawn step come last, so they never skip the first three.
     */
    public static void tick(ServerLevel level, TownCoreTile core, DigimonNPCEntity leader) {
        TownRecord town = TownSavedData.get(level).getTown(core.getTownId());
        if (town == null || !town.isActive()) return;
        CompoundTag data = town.getLeaderData();
        // Experience queued by awardExperienceToLeader is applied here, where the Leader entity is
        // at hand, and the key is then removed so it is paid only once.
        int pending = data.m_128451_("PendingLeaderExp");
        if (pending > 0) {
            awardExperience(core, leader, pending);
            data.m_128473_("PendingLeaderExp");
            TownSavedData.get(level).markTownChanged();
        }
        // floorDiv of the m_46468_ value by 24000 gives the day number stored as LastVisitorDay,
        // rounding down even for negative values.
        long today = Math.floorDiv(level.m_46468_(), 24_000L);
        // When a visitor from an earlier day is recorded, its NPC is removed and every visitor key
        // is cleared, AcceptedVisitor included. LastVisitorDay is kept, so the spawn step below
        // treats today as not yet attempted.
        if (data.m_128403_("VisitorId") && data.m_128425_("LastVisitorDay", 4)
                && data.m_128454_("LastVisitorDay") < today) {
            expireVisitor(level, town);
            data.m_128473_("VisitorId"); data.m_128473_("VisitorEntry"); data.m_128473_("GatherPos");
            data.m_128473_("AcceptedVisitor");
            data.m_128473_("VisitorQuest");
            TownSavedData.get(level).markTownChanged();
        }
        // Watch prosperity milestones
        int milestones = town.getProsperityMilestoneCount();
        // The first tick only records the current milestone count, so a town that already had
        // milestones is not paid for them afterwards.
        if (!data.m_128425_("MilestoneCount", 3)) {
            data.m_128405_("MilestoneCount", milestones);
            TownSavedData.get(level).markTownChanged();
        } else {
            int previous = data.m_128451_("MilestoneCount");
            if (milestones > previous) {
                // Each newly reached milestone is worth MILESTONE_EXP, with a cap of 200: two new
                // milestones pay 30, while a jump of twenty would pay 300 and is cut to 200.
                awardExperience(core, leader, Math.min(200, (milestones - previous) * MILESTONE_EXP));
                addEvent(level, town, "Town development milestone reached");
                data.m_128405_("MilestoneCount", milestones);
                TownSavedData.get(level).markTownChanged();
            }
        }

        // Spawn visitor
        if (leader.stats.getWeight() <= 0) return;
        // Once today's attempt is recorded, the rest of the day only nudges the visitor toward the
        // gathering point, every 200 ticks of the Leader's own count (this runs once a second).
        if (data.m_128425_("LastVisitorDay", 4) && data.m_128454_("LastVisitorDay") == today) {
            if (leader.f_19797_ % 200 == 0) {
                guideVisitor(level, town);
            }
            return;
        }
        // The owner must be found by m_46003_ in this level and lie within 64 blocks of the core
        // centre, compared as 64 squared. Otherwise the day stays unattempted and the check
        // repeats on later ticks.
        ServerPlayer owner = (ServerPlayer) level.m_46003_(town.getOwnerId());
        if (owner == null || owner.m_20275_(town.getCorePos().m_123341_() + 0.5D, town.getCorePos().m_123342_() + 0.5D, town.getCorePos().m_123343_() + 0.5D) > 64D * 64D) return;
        // An invalid Leader hall also leaves the day unattempted, so repairing the hall on the
        // same day still allows a visitor.
        if (!TownWorkplaceValidator.isLeaderValid(hallFlags(level, town))) return;
        // Any leftover visitor is removed before its keys are cleared, because those keys are the
        // town's only record of that entity.
        expireVisitor(level, town);
        data.m_128356_("LastVisitorDay", today); // Daily spawn attempt, not merely after success.
        data.m_128473_("VisitorId"); data.m_128473_("VisitorEntry"); data.m_128473_("GatherPos");
        data.m_128473_("AcceptedVisitor");
        data.m_128473_("VisitorQuest");
        TownSavedData.get(level).markTownChanged();
        int leaderLevel = TownVPetUtil.getLevel(core.getLeaderVPet());
        // The chance in percent is 45, plus one point per 100 prosperity up to 45, plus one per 20
        // Leader levels, bounded by 5 and 95. Prosperity 2500 and Leader level 40 give 45 + 25 + 2
        // = 72, so a roll below 72 spawns.
        int chance = Mth.m_14045_(45 + (int) Math.min(45L, town.getProsperity() / 100L) + leaderLevel / 20, 5, 95);
        if (level.f_46441_.m_188503_(100) >= chance) return;
        Visitor selected = selectVisitor(level, town, playerData(owner));
        // A failed roll or an empty selection still counts as today's attempt, because
        // LastVisitorDay was already written.
        if (selected == null) return;
        // Experience, the event entry and the owner's message only follow a spawn that succeeded.
        if (spawnVisitor(level, town, selected)) {
            awardExperience(core, leader, WELCOME_EXP);
            addEvent(level, town, "A " + selected.species() + " visitor arrived");
            owner.m_5661_(Component.m_237113_("A visitor has arrived at your town!"), false);
        }
    }

    /**
     * Weighted pick over eligible visitors: the first pass sums weights, and the second subtracts
     * each weight from the roll and stops when the roll goes negative. With weights 3 and 1, a
     * roll of 2 drops to -1 at the first visitor, while a roll of 3 drops to 0, then to -1,
     * picking the second.
     */
    private static Visitor selectVisitor(ServerLevel level, TownRecord town, DigimobsPlayerData player) {
        long prosperity = town.getProsperity(); int total = 0;
        for (Visitor visitor : visitors) if (eligibleVisitor(visitor, town, prosperity, player)) total += visitor.weight();
        if (total <= 0) return null; int roll = level.f_46441_.m_188503_(total);
        for (Visitor visitor : visitors) {
            if (!eligibleVisitor(visitor, town, prosperity, player)) continue;
            roll -= visitor.weight();
            if (roll < 0) {
                // A chosen quest-role visitor then gets its own weighted quest draw.
                // eligibleVisitor already required at least one quest passing the same
                // eligibleQuest test that chooseQuest applies.
                if (!"quest".equals(visitor.role())) return visitor;
                Visitor quest = chooseQuest(level, visitor, prosperity, player);
                return quest == null ? null : withQuest(visitor, quest);
            }
        }
        return null;
    }

    /**
     * Every visitor needs a positive weight, a reached threshold, an active event and field guide
     * data for its species. A quest-role visitor also needs player data, no request already tied
     * to this town, and at least one quest it can carry.
     */
    private static boolean eligibleVisitor(Visitor visitor, TownRecord town, long prosperity, DigimobsPlayerData player) {
        if (visitor.weight() <= 0 || visitor.minProsperity() > prosperity || !eventAvailable(visitor.event())
                || FieldGuideDatabase.getData(visitor.species()) == null) return false;
        if (!"quest".equals(visitor.role())) return true;
        if (player == null || findActiveQuest(player, town.getId()) != null) return false;
        for (Visitor quest : quests.values()) if (eligibleQuest(quest, visitor, prosperity, player)) return true;
        return false;
    }

    /**
     * EndQuestline follow-up quests are never handed out by visitors. A quest is skipped while
     * active, or once completed when it is one-time; completed repeatable quests stay eligible and
     * are reset on acceptance.
     */
    private static boolean eligibleQuest(Visitor quest, Visitor visitor, long prosperity, DigimobsPlayerData player) {
        if (quest.weight() <= 0 || quest.minProsperity() > prosperity || !eventAvailable(quest.event())
                || !matchesSpecies(quest, visitor) || player == null) return false;
        if (EndQuestline.isFollowup(quest.questId())) return false;
        QuestData data = QuestDatabase.getQuestById(quest.questId());
        if (data == null || player.hasActiveQuest(quest.questId()) || data.isOneTime() && player.hasCompletedQuest(quest.questId())) return false;
        return true;
    }

    /**
     * Same two-pass weighted draw as selectVisitor, over the quests this visitor can carry.
     */
    private static Visitor chooseQuest(ServerLevel level, Visitor visitor, long prosperity, DigimobsPlayerData player) {
        int total = 0;
        for (Visitor quest : quests.values()) if (eligibleQuest(quest, visitor, prosperity, player)) total += quest.weight();
        if (total <= 0) return null; int roll = level.f_46441_.m_188503_(total);
        for (Visitor quest : quests.values()) {
            if (!eligibleQuest(quest, visitor, prosperity, player)) continue;
            roll -= quest.weight(); if (roll < 0) return quest;
        }
        return null;
    }

    /**
     * Builds the NPC fully before placing it, taking species, job, level and size from the field
     * guide entry, whose hitbox is required. Returns false without recording anything when the
     * type, entity, data or spawn spot is missing.
     */
    private static boolean spawnVisitor(ServerLevel level, TownRecord town, Visitor visitor) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("digimobs", "npc"));
        if (type == null) return false;
        Entity entity = type.m_20615_(level);
        if (!(entity instanceof DigimonNPCEntity npc)) return false;
        JsonObject data = FieldGuideDatabase.getData(visitor.species());
        if (data == null || !data.has("hitbox")) return false;
        // Visitors carrying a quest get the quest_giver job, all others traveler.
        npc.setup.setDigimon(visitor.species()); npc.npcsetup.setJob(visitor.hasQuest() ? "quest_giver" : "traveler"); npc.setup.initDigimon();
        // Level rises by one per 250 prosperity, up to 30: prosperity 5000 gives level 21, and
        // 7500 or more gives level 31.
        int levelBonus = (int) Math.min(30L, town.getProsperity() / 250L);
        npc.stats.setLevel(1 + levelBonus); npc.stats.setupStats(); npc.createPassives(); npc.checkForSkins(); npc.determineModelType();
        TutorialUnlocks.unlock(level.m_46003_(town.getOwnerId()), "town_visitors");
        JsonObject hitbox = data.getAsJsonObject("hitbox"); npc.setCustomSize(hitbox.get("width").getAsFloat(), hitbox.get("height").getAsFloat());
        // findVisitorSpawn moves the NPC while probing, so it runs after setCustomSize to test the
        // final hitbox.
        BlockPos spawn = findVisitorSpawn(level, town, npc); if (spawn == null) return false;
        npc.m_7678_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360F, 0F);
        npc.m_21153_(npc.m_21233_()); npc.getPersistentData().m_128362_(VISITOR_TOWN, town.getId()); npc.getPersistentData().m_128359_(VISITOR_ENTRY, visitor.id());
        // These keys must be in place before the entity joins the level: onVisitorLoad runs on
        // join and removes any visitor that isActiveVisitor does not find recorded in its town.
        CompoundTag leaderData = town.getLeaderData(); leaderData.m_128362_("VisitorId", npc.m_20148_());
        leaderData.m_128359_("VisitorEntry", visitor.id()); leaderData.m_128359_("VisitorQuest", visitor.questId());
        leaderData.m_128356_("GatherPos", findGatheringPoint(level, town).m_121878_());
        TownSavedData.get(level).markTownChanged();
        // On failure the keys are cleared again. LastVisitorDay stays, so there is no second
        // attempt that day.
        if (!level.m_7967_(npc)) { leaderData.m_128473_("VisitorId"); leaderData.m_128473_("VisitorEntry"); leaderData.m_128473_("GatherPos"); leaderData.m_128473_("VisitorQuest"); TownSavedData.get(level).markTownChanged(); return false; }
        npc.stats.updateDigimon(); npc.npcsetup.updateNPC();
        return true;
    }

    /**
     * Tries up to 24 random columns in a square of half-width min(14, town radius - 2). It skips
     * the inner area near the core, columns failing town.contains or m_46805_, and surfaces more
     * than 8 blocks above or below the core. A town radius below 7 gives a half-width under 5 and
     * no spawn.
     */
    private static BlockPos findVisitorSpawn(ServerLevel level, TownRecord town, DigimonNPCEntity npc) {
        BlockPos core = town.getCorePos(); int radius = Math.min(14, town.getRadius() - 2); if (radius < 5) return null;
        for (int attempt = 0; attempt < 24; attempt++) {
            int x = core.m_123341_() + level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            int z = core.m_123343_() + level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            // Chebyshev distance below 6 is rejected, so offsets of 3 and 4 fail, while an offset
            // of 6 on either axis passes.
            if (Math.max(Math.abs(x - core.m_123341_()), Math.abs(z - core.m_123343_())) < 6) continue;
            BlockPos column = new BlockPos(x, core.m_123342_(), z);
            if (!town.contains(column) || !level.m_46805_(column)) continue;
            BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
            if (Math.abs(pos.m_123342_() - core.m_123342_()) > 8) continue;
            npc.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0F, 0F);
            // The NPC was moved to the spot so that m_45756_ tests its own bounding box there; the
            // first position passing that test is returned.
            if (level.m_45756_(npc, npc.m_20191_())) return pos;
        }
        return null;
    }

    /**
     * Searches square rings around the core from size 1 to 10, each at five heights from two below
     * to two above, and returns the first in-town position holding Blocks.f_50680_. With none
     * found, the visitor gathers at the core itself.
     */
    private static BlockPos findGatheringPoint(ServerLevel level, TownRecord town) {
        BlockPos core = town.getCorePos();
        for (int radius = 1; radius <= 10; radius++) for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) { if (Math.max(Math.abs(x), Math.abs(z)) != radius) continue;
                for (int y = -2; y <= 2; y++) { BlockPos candidate = core.m_7918_(x, y, z);
                    if (town.contains(candidate) && level.m_46805_(candidate) && level.m_8055_(candidate).m_60713_(Blocks.f_50680_)) return candidate; }
            }
        return core;
    }

    /**
     * Only nudges the recorded visitor when it is loaded and passes the m_21824_ and m_6084_
     * checks. The 25 threshold leaves a visitor already near the gathering point alone.
     */
    private static void guideVisitor(ServerLevel level, TownRecord town) {
        CompoundTag data = town.getLeaderData(); if (!data.m_128403_("VisitorId")) return;
        Entity entity = level.m_8791_(data.m_128342_("VisitorId"));
        if (!(entity instanceof DigimonNPCEntity npc) || npc.m_21824_() || !npc.m_6084_()) return;
        BlockPos gather = BlockPos.m_122022_(data.m_128454_("GatherPos"));
        if (npc.m_20275_(gather.m_123341_() + 0.5D, gather.m_123342_(), gather.m_123343_() + 0.5D) > 25D)
            npc.m_21573_().m_26519_(gather.m_123341_() + 0.5D, gather.m_123342_(), gather.m_123343_() + 0.5D, 0.7D);
    }

    /**
     * Removes the recorded visitor only when its entity is found and m_21824_ is false. The
     * leader-data keys are left for callers to clear.
     */
    private static void expireVisitor(ServerLevel level, TownRecord town) {
        CompoundTag data = town.getLeaderData(); if (!data.m_128403_("VisitorId")) return;
        Entity entity = level.m_8791_(data.m_128342_("VisitorId"));
        if (entity instanceof DigimonNPCEntity npc && !npc.m_21824_())
        {
            npc.m_146870_();
        }
    }

    /**
     * Null-tolerant entry point for removing a town's visitor from outside this class.
     */
    public static void removeTownVisitor(ServerLevel level, TownRecord town) {
        if (town != null) {
            expireVisitor(level, town);
        }
    }

    /**
     * Both links must agree: the town's VisitorId must be this NPC's UUID, and the NPC's own town
     * tag must be this town. A stale NPC from an earlier visit therefore fails even when it
     * carries the right town ID.
     */
    public static boolean isActiveVisitor(ServerLevel level, TownRecord town, DigimonNPCEntity npc) {
        if (town == null || npc == null || !npc.m_6084_() || npc.m_21824_())
        {
            return false;
        }
        CompoundTag data = town.getLeaderData();
        return data.m_128403_("VisitorId") && data.m_128342_("VisitorId").equals(npc.m_20148_())
                && npc.getPersistentData().m_128403_(VISITOR_TOWN)
                && npc.getPersistentData().m_128342_(VISITOR_TOWN).equals(town.getId());
    }

    /**
     * Resolves the town from the NPC's own tag, then confirms it through isActiveVisitor,
     * returning null for any NPC that is not its town's current visitor.
     */
    public static TownRecord getVisitorTown(ServerLevel level, DigimonNPCEntity npc) {
        if (npc == null || !npc.getPersistentData().m_128403_(VISITOR_TOWN)) return null;
        TownRecord town = TownSavedData.get(level).getTown(npc.getPersistentData().m_128342_(VISITOR_TOWN));
        return isActiveVisitor(level, town, npc) ? town : null;
    }

    /**
     * Only the town owner within reach may accept, and only one open request per town is allowed.
     * A completed repeatable quest is reset before restarting. Its progress tag then gets the town
     * ID and a zero kill count, which findActiveQuest, onDigimonDefeated, turnInQuest and
     * onPlayerLogin all rely on.
     */
    public static void acceptVisitorQuest(ServerPlayer player, DigimonNPCEntity npc) {
        TownRecord town = getVisitorTown(player.m_284548_(), npc);
        if (town == null || !town.getOwnerId().equals(player.m_20148_()) || player.m_20280_(npc) > 64D) return;
        Visitor visitor = getVisitor(town); CompoundTag leaderData = town.getLeaderData();
        // Checked before the quest lookups, so a second click gets a message even though the
        // visitor still carries the quest.
        if (leaderData.m_128403_("AcceptedVisitor") && leaderData.m_128342_("AcceptedVisitor").equals(npc.m_20148_())) {
            player.m_5661_(Component.m_237113_("This visitor has already given you their request."), false);
            return;
        }
        if (visitor == null || !visitor.hasQuest()) return;
        QuestData data = QuestDatabase.getQuestById(visitor.questId()); if (data == null) return;
        DigimobsPlayerData player_data = playerData(player); if (player_data == null) return;
        // Blocks both a second request from the same town and restarting this quest while it is
        // already active.
        if (findActiveQuest(player_data, town.getId()) != null || player_data.hasActiveQuest(visitor.questId())) { player.m_5661_(Component.m_237113_("You already have an active town request."), false); return; }
        if (player_data.hasCompletedQuest(visitor.questId())) {
            if (data.isOneTime()) { player.m_5661_(Component.m_237113_("You have already completed this request."), false); return; }
            player_data.resetQuest(player, visitor.questId());
        }
        player_data.startQuest(player, visitor.questId());
        CompoundTag progress = new CompoundTag(); progress.m_128362_("LeaderTown", town.getId()); progress.m_128405_("Kills", 0);
        // The new progress tag is stored under the quest ID after startQuest, then the player data
        // is synced.
        player_data.getActiveQuests().m_128365_(visitor.questId(), progress); player_data.sync(player);
        // Marks this NPC as having handed out its request; the key is cleared when the day's
        // visitor is replaced.
        leaderData.m_128362_("AcceptedVisitor", npc.m_20148_());
        TownSavedData.get(player.m_284548_()).markTownChanged();
        addEvent(player.m_284548_(), town, "Request accepted: " + data.title);
        player.m_5661_(Component.m_237113_("Request accepted. Check your active quests for the objective."), false);
    }

    /**
     * Linear scan of the visitor catalog by ID; null when the saved entry no longer exists after a
     * reload.
     */
    private static Visitor findVisitor(String id) { for (Visitor visitor : visitors) if (visitor.id().equals(id)) return visitor; return null; }

    /**
     * Returns the ID of an active quest whose progress tag names this town under LeaderTown, or
     * null. Acceptance allows one such quest per town, so the first match is the town's request.
     */
    public static String findActiveQuest(DigimobsPlayerData data, UUID townId) {
        if (data == null || townId == null) return null;
        CompoundTag quests = data.getActiveQuests();
        for (String questId : quests.m_128431_()) {
            if (!quests.m_128425_(questId, 10)) continue;
            CompoundTag quest = quests.m_128469_(questId);
            if (quest.m_128403_("LeaderTown") && quest.m_128342_("LeaderTown").equals(townId)) return questId;
        }
        return null;
    }

    /**
     * Returns the message to show the player, and only the town owner can turn in. Special End
     * objectives go to EndQuestline, which decides completion itself. Delivery and hunting
     * objectives are checked here before the quest is completed and Leader experience is queued.
     */
    public static String turnInQuest(ServerPlayer player, TownRecord town) {
        DigimobsPlayerData data = playerData(player); if (data == null || town == null || !town.getOwnerId().equals(player.m_20148_())) return "You cannot complete this request.";
        String questId = findActiveQuest(data, town.getId()); if (questId == null) return "No active town request.";
        Visitor visitor = getQuestVisitor(questId); QuestData quest = QuestDatabase.getQuestById(questId);
        if (visitor == null || quest == null) return "This request is no longer available in the quest database.";
        if (EndQuestline.hasSpecialObjective(questId)) { String message = EndQuestline.turnIn(player, data, questId);
            // Experience and the event entry follow only if EndQuestline actually marked the quest
            // completed.
            if (data.hasCompletedQuest(questId)) { addEvent(player.m_284548_(), town, "Request completed: " + quest.title); awardExperienceToLeader(player.m_284548_(), town, QUEST_EXP); }
            return message; }
        if (visitor.isDelivery()) {
            // Counts matching items over the whole inventory first, so nothing is taken when the
            // player is short.
            Item item = BuiltInRegistries.f_257033_.m_7745_(visitor.deliveryItem()); int needed = visitor.deliveryCount(); int found = 0;
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) { ItemStack stack = player.m_150109_().m_8020_(slot); if (stack.m_150930_(item)) found += stack.m_41613_(); }
            if (found < needed) return "Missing required items: " + found + "/" + needed;
            // Then removes items slot by slot until the need reaches zero: needing 10 with stacks
            // of 6 and 8 takes all 6 and then 4 of the 8.
            for (int slot = 0; slot < player.m_150109_().m_6643_() && needed > 0; slot++) { ItemStack stack = player.m_150109_().m_8020_(slot); if (!stack.m_150930_(item)) continue;
                int remove = Math.min(stack.m_41613_(), needed); stack.m_41774_(remove); needed -= remove; }
            player.m_150109_().m_6596_(); player.f_36095_.m_38946_();
        } else if (visitor.isHunting()) {
            // Kills come from the progress tag written at acceptance and raised in
            // onDigimonDefeated, which stops at the required count.
            int kills = data.getActiveQuests().m_128469_(questId).m_128451_("Kills");
            if (kills < visitor.huntCount()) return "Hunting objective: " + kills + "/" + visitor.huntCount();
        } else return "Invalid quest objective.";
        data.completeQuest(player, questId); addEvent(player.m_284548_(), town, "Request completed: " + quest.title);
        // Experience is queued rather than applied, because only the town record is at hand here,
        // not the Leader NPC.
        awardExperienceToLeader(player.m_284548_(), town, QUEST_EXP);
        return "Request completed! Rewards have been issued.";
    }

    /**
     * Keeps a newest-first log of at most 15 messages. Each entry is inserted at the front and the
     * oldest are dropped from the end, so a sixteenth message pushes out the earliest one.
     */
    public static void addEvent(ServerLevel level, TownRecord town, String message) {
        CompoundTag data = town.getLeaderData(); ListTag events = data.m_128437_("Events", 8);
        events.add(0, StringTag.m_129297_(message)); while (events.size() > 15) events.remove(events.size() - 1);
        data.m_128365_("Events", events); TownSavedData.get(level).markTownChanged();
    }

    /**
     * Does nothing for non-positive amounts or a Leader at level 100. After adding, it levels up
     * while experience exceeds the requirement, stopping at 100, then updates stats and syncs the
     * Leader back into the town core.
     */
    private static void awardExperience(TownCoreTile core, DigimonNPCEntity leader, int amount) {
        if (amount <= 0 || leader.stats.getLevel() >= 100) return;
        leader.stats.incrementExp(amount);
        while (leader.stats.getLevel() < 100 && leader.stats.getExp() > leader.stats.getNeededExp()) leader.stats.levelUp();
        leader.stats.updateStats(); core.syncWorkerFromProjection(leader);
    }

    /** Queues experience for the town leader; it is applied on the leader's next tick. */
    private static void awardExperienceToLeader(ServerLevel level, TownRecord town, int amount) {
        if (town == null || amount <= 0) return;
        CompoundTag data = town.getLeaderData(); int pending = data.m_128451_("PendingLeaderExp");
        // The sum is taken as a long and capped at Integer.MAX_VALUE, so a pending total near the
        // int limit saturates instead of wrapping negative.
        data.m_128405_("PendingLeaderExp", (int) Math.min(Integer.MAX_VALUE, pending + (long) amount));
        TownSavedData.get(level).markTownChanged();
    }

    /**
     * Returns the player's DigimobsPlayerData; callers here treat a null result as no data.
     */
    private static DigimobsPlayerData playerData(ServerPlayer player) {
        return PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
    }

    /** Counts player-defeated Digimon toward hunting objectives. */
    @SubscribeEvent public static void onDigimonDefeated(LivingDeathEvent event) {
        // Only non-NPC Digimon count: NPCs, those for which m_21824_ holds and town worker
        // projections are ignored.
        if (!(event.getEntity() instanceof DigimonEntity digimon) || digimon instanceof DigimonNPCEntity
                || digimon.m_21824_() || digimon.isTownWorkerProjection()) return;
        // Credit goes to a player who caused the death directly, or otherwise to the player
        // returned by m_269323_ on an attacking Digimon.
        Entity attacker = event.getSource().m_7639_();
        ServerPlayer player = attacker instanceof ServerPlayer direct ? direct
                : attacker instanceof DigimonEntity tamed && tamed.m_269323_() instanceof ServerPlayer owner ? owner : null;
        if (player == null) return;
        DigimobsPlayerData data = playerData(player); if (data == null) return;
        String species = digimon.getInternalDigimonName(); if (species == null) return;
        boolean changed = false;
        // Iterates a copy of the key set. Each matching town hunting quest gains one kill, never
        // beyond its required count, and the player is synced once at the end if anything changed.
        for (String questId : new ArrayList<>(data.getActiveQuests().m_128431_())) {
            // Species compare case-insensitively with the catalog's lowercased hunt species, and
            // quests without a LeaderTown tag are not counted.
            Visitor quest = quests.get(questId); if (quest == null || !quest.isHunting()
                    || !quest.huntSpecies().equalsIgnoreCase(species)) continue;
            CompoundTag active = data.getActiveQuests(); if (!active.m_128425_(questId, 10)) continue;
            CompoundTag progress = active.m_128469_(questId);
            if (!progress.m_128403_("LeaderTown")) continue;
            int kills = progress.m_128451_("Kills");
            if (kills >= quest.huntCount()) continue;
            progress.m_128405_("Kills", kills + 1); changed = true;
        }
        if (changed) data.sync(player);
    }

    /**
     * Checks each tagged visitor NPC as it joins a server level, removing one that is no longer
     * its town's current visitor or whose day has passed.
     */
    @SubscribeEvent public static void onVisitorLoad(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof DigimonNPCEntity npc)
                || npc.m_21824_() || !npc.getPersistentData().m_128403_(VISITOR_TOWN)) return;
        UUID townId = npc.getPersistentData().m_128342_(VISITOR_TOWN);
        TownRecord town = TownSavedData.get(level).getTown(townId);
        // A null town fails isActiveVisitor first, so its leader data is never read. A visitor
        // from day 10 survives joins during day 10 but is removed on day 11, since 10 + 1 <= 11.
        if (!isActiveVisitor(level, town, npc)
                || town.getLeaderData().m_128454_("LastVisitorDay") + VISITOR_LIFETIME_DAYS
                <= Math.floorDiv(level.m_46468_(), 24_000L)) npc.m_146870_();
    }

    /** Removes active town quests whose town no longer exists in any level. */
    @SubscribeEvent public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DigimobsPlayerData data = playerData(player); if (data == null) return;
        boolean changed = false;
        CompoundTag active = data.getActiveQuests();
        // Iterates a copy of the keys, because stale quests are removed from the same tag during
        // the loop.
        for (String questId : new ArrayList<>(active.m_128431_())) {
            if (!active.m_128425_(questId, 10)) continue;
            CompoundTag progress = active.m_128469_(questId);
            if (!progress.m_128403_("LeaderTown")) continue;
            UUID townId = progress.m_128342_("LeaderTown");
            boolean exists = false;
            // Searches every level from m_129785_, because town saved data is kept per level and
            // the progress tag does not record which level.
            for (ServerLevel level : player.f_8924_.m_129785_()) if (TownSavedData.get(level).getTown(townId) != null) { exists = true; break; }
            if (!exists) { active.m_128473_(questId); changed = true; }
        }
        if (changed) data.sync(player);
    }

    /**
     * One record type holds both catalog kinds: visitor entries with an empty questId and no
     * objective, and quest assignments with role "quest", questId equal to their id and at most
     * one objective. withQuest merges the two.
     */
    public record Visitor(String id, String species, String role, int weight, long minProsperity,
            String questId, ResourceLocation deliveryItem, int deliveryCount,
            String huntSpecies, int huntCount, String event) {
        /**
         * hasQuest needs the quest role and a non-blank quest ID, while isDelivery and isHunting
         * each check whichever objective fields were filled.
         */
        public boolean hasQuest() { return "quest".equals(role) && !questId.isBlank(); }
        public boolean isDelivery() { return deliveryItem != null && deliveryCount > 0; }
        public boolean isHunting() { return !huntSpecies.isBlank() && huntCount > 0; }
    }
}
