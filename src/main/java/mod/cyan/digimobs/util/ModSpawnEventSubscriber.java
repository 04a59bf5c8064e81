/*
 * Registers the mod's data-pack reload listeners, sends the loaded data to clients when data packs
 * sync, runs periodic per-level work, and filters mob spawns and farm-projection Digimon as they
 * leave a level. Data filled by the registered listeners, such as the FieldGuideDatabase entries
 * loaded by ReloadListener, is what onDatapackSync later reads and packs into network messages.
 * Spawn filtering checks the two type sets against the level's Rules at two points: the spawn
 * position check and the moment an entity joins a level. The level tick drives the boss timer, the
 * migration simulation and its cleanup through the MigrationSavedData of each server level.
 */
package mod.cyan.digimobs.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipeDatabase;
import mod.cyan.digimobs.block.town.blacksmith.FarmerCatalog;
import mod.cyan.digimobs.block.town.blacksmith.MinerResources;
import mod.cyan.digimobs.block.town.blacksmith.ResearchProjects;
import mod.cyan.digimobs.block.town.blacksmith.TownLeaderSystem;
import mod.cyan.digimobs.client.gui.fieldguide.TutorialRegistry;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.boss.BossEventManager;
import mod.cyan.digimobs.entities.migration.MigrationSavedData;
import mod.cyan.digimobs.entities.npc.NPCPriceDatabase;
import mod.cyan.digimobs.entities.npc.NPCSpawnDatabase;
import mod.cyan.digimobs.entities.npc.NPCVendorDatabase;
import mod.cyan.digimobs.entities.setup.SpecialDatabase;
import mod.cyan.digimobs.events.HalloweenEvent;
import mod.cyan.digimobs.item.EquipmentDatabase;
import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketSyncBlacksmithRecipes;
import mod.cyan.digimobs.network.PacketSyncEquipmentData;
import mod.cyan.digimobs.network.PacketSyncJsonData;
import mod.cyan.digimobs.network.PacketSyncNpcPrices;
import mod.cyan.digimobs.network.PacketSyncQuestData;
import mod.cyan.digimobs.network.PacketSyncTutorialData;
import mod.cyan.digimobs.player.SapotamaBirthPool;
import mod.cyan.digimobs.quests.QuestDatabase;
import mod.cyan.digimobs.world.spawning.NewSpawner;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ModSpawnEventSubscriber {
	/**
	 * Types refused at the spawn position check and canceled on a fresh join while the hostile
	 * rule is on for that level; Set.of throws at class load if an element is listed twice, so a
	 * duplicate entry breaks startup.
	 */
	private static final Set<EntityType<?>> BLOCKED_HOSTILES = Set.of(
			// vanilla
			EntityType.f_20501_,
			EntityType.f_20530_,
			EntityType.f_20524_,
			EntityType.f_20481_,
			EntityType.f_20497_,
			EntityType.f_20558_,
			EntityType.f_20551_,
			EntityType.f_20562_,
			EntityType.f_20458_,
			EntityType.f_20567_,
			EntityType.f_20523_,
			EntityType.f_20525_,
			EntityType.f_20500_,
			EntityType.f_20495_,
			EntityType.f_20563_,
			EntityType.f_20512_,
			EntityType.f_20453_,
			EntityType.f_20455_,
			EntityType.f_20456_,
			EntityType.f_20468_,
			EntityType.f_20509_,
			EntityType.f_20521_,
			EntityType.f_20526_,
			EntityType.f_20479_,
			EntityType.f_20554_,
			EntityType.f_20566_,
			EntityType.f_20513_,
			EntityType.f_20568_,
			EntityType.f_20493_,
			EntityType.f_20518_,
			EntityType.f_20491_,
			EntityType.f_217015_,
			EntityType.f_20459_);

	/**
	 * Checked only at the spawn position check, so a passive type that joins a level by any other
	 * path is not canceled.
	 */
	private static final Set<EntityType<?>> BLOCKED_PASSIVES = Set.of(
			// vanilla
			EntityType.f_20507_,
			EntityType.f_20514_,
			EntityType.f_20559_,
			EntityType.f_20499_,
			EntityType.f_20553_,
			EntityType.f_20560_,
			EntityType.f_20452_,
			EntityType.f_20457_,
			EntityType.f_20504_,
			EntityType.f_20503_,
			EntityType.f_20505_,
			EntityType.f_20482_,
			EntityType.f_20466_,
			EntityType.f_20557_,
			EntityType.f_20555_,
			EntityType.f_20480_,
			EntityType.f_20508_,
			EntityType.f_20510_,
			EntityType.f_20517_,
			EntityType.f_20490_,
			EntityType.f_20520_);

	// -----------------------------------------------------------------
	// Data‑pack lifecycle
	// -----------------------------------------------------------------
	@SubscribeEvent
	public static void onAddReloadListener(AddReloadListenerEvent event) {
		// "digimon" is the data directory this listener scans; its JSON objects become the
		// FieldGuideDatabase entries that onDatapackSync sends in chunks.
		event.addListener(new ReloadListener(new GsonBuilder().create(), "digimon"));
		event.addListener(new QuestDatabase());
		event.addListener(TutorialRegistry.INSTANCE);
		event.addListener(NPCSpawnDatabase.INSTANCE);
		event.addListener(new FishingReloadListener());

		// ---- NPC stuff -------------------------------------------------------
		event.addListener(NPCVendorDatabase.INSTANCE);
		event.addListener(NPCPriceDatabase.INSTANCE);

		event.addListener(new BossReloadListener());

		// ---- Special equipment -----------------------------------------------
		event.addListener(EquipmentDatabase.INSTANCE);
		event.addListener(SpecialDatabase.INSTANCE);
		event.addListener(HalloweenEvent.INSTANCE);

		// ---- Town data -------------------------------------------------------
		event.addListener(TownLeaderSystem.INSTANCE);
		event.addListener(BlacksmithRecipeDatabase.INSTANCE);
		event.addListener(ResearchProjects.INSTANCE);
		event.addListener(MinerResources.INSTANCE);
		event.addListener(FarmerCatalog.INSTANCE);

		event.addListener(SapotamaBirthPool.INSTANCE);
	}

	/**
	 * Sync server data to the given player, or to every player when no single player is set.
	 */
	@SubscribeEvent
	public static void onDatapackSync(OnDatapackSyncEvent event) {
		/* ---------- FieldGuide JSON chunks ---------- */
		ArrayList<Map.Entry<String, JsonObject>> allEntries = new ArrayList<>(FieldGuideDatabase.getData().entrySet());
		// With no field guide entries, no field guide packet is sent at all, while every later
		// section still sends its packet.
		if (!allEntries.isEmpty()) {
			// For example, 120 entries go out as three packets holding 50, 50 and 20 entries.
			final int CHUNK_SIZE = 50;
			if (event.getPlayer() != null) { // one‑player update
				sendFieldGuideInChunksToPlayer(event.getPlayer(), allEntries, CHUNK_SIZE);
			} else { // full sync
				// No single player means a full sync, so every listed player gets the whole set of
				// chunks.
				for (var player : event.getPlayerList().m_11314_()) {
					sendFieldGuideInChunksToPlayer(player, allEntries, CHUNK_SIZE);
				}
			}
		}

		/* ---------- NPC price database ---------- */
		if (event.getPlayer() != null) {
			// The single-player and all-player branches each build their own price message from
			// the same version and snapshot.
			NewDigimonNetwork.sendToPlayer(event.getPlayer(), PacketSyncNpcPrices.of(NPCPriceDatabase.getVersion(), NPCPriceDatabase.snapshot()));
		} else {
			var msg = PacketSyncNpcPrices.of(NPCPriceDatabase.getVersion(), NPCPriceDatabase.snapshot());
			for (var p : event.getPlayerList().m_11314_())
				NewDigimonNetwork.sendToPlayer(p, msg);
		}

		/* ---------- Special equipment ---------- */
		var equipmentMsg = PacketSyncEquipmentData.of(EquipmentDatabase.snapshotByItem());
		if (event.getPlayer() != null) {
			NewDigimonNetwork.sendToPlayer(event.getPlayer(), equipmentMsg);
		} else {
			for (var player : event.getPlayerList().m_11314_()) {
				NewDigimonNetwork.sendToPlayer(player, equipmentMsg);
			}
		}

		/* ---------- Quests ---------- */
		var questMsg = PacketSyncQuestData.of(QuestDatabase.snapshotJson());
		if (event.getPlayer() != null) {
			NewDigimonNetwork.sendToPlayer(event.getPlayer(), questMsg);
		} else {
			for (var player : event.getPlayerList().m_11314_()) {
				NewDigimonNetwork.sendToPlayer(player, questMsg);
			}
		}

		/* ---------- Tutorials ---------- */
		var tutorialMsg = PacketSyncTutorialData.of(TutorialRegistry.snapshotJson());
		if (event.getPlayer() != null) {
			NewDigimonNetwork.sendToPlayer(event.getPlayer(), tutorialMsg);
		} else {
			for (var player : event.getPlayerList().m_11314_()) {
				NewDigimonNetwork.sendToPlayer(player, tutorialMsg);
			}
		}

		/* ---------- Blacksmith recipes ---------- */
		var blacksmithMsg = PacketSyncBlacksmithRecipes.of(BlacksmithRecipeDatabase.getServerVersion(), BlacksmithRecipeDatabase.serverSnapshot().values());
		if (event.getPlayer() != null) {
			NewDigimonNetwork.sendToPlayer(event.getPlayer(), blacksmithMsg);
		} else {
			for (var player : event.getPlayerList().m_11314_()) {
				NewDigimonNetwork.sendToPlayer(player, blacksmithMsg);
			}
		}
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		// Keeping only the END phase makes each level run this once per tick; the next check skips
		// client-side levels.
		if (event.phase != TickEvent.Phase.END) return;
		if (!(event.level instanceof ServerLevel serverLevel)) return;

		// Boss timer motor runs only in overworld
		if (serverLevel.m_46472_() == Level.f_46428_) {
			BossEventManager.tick(serverLevel);
		}

		long now = serverLevel.m_46467_();
		// Runs when now is a multiple of 200, for example at 400 but not at 450.
		if (now % 200L == 0L) {
			MigrationSavedData.get(serverLevel).simulateMigration(serverLevel, now);
		}

		// Periodic cleanup so stale/orphaned records cannot accumulate forever.
		if (now % 12000L == 0L) {
			var migrationData = MigrationSavedData.get(serverLevel);
			int invalid = migrationData.pruneInvalidRecords();
			// Records older than 168000 are pruned; at now = 180000 the cutoff is 12000, and
			// 168000 spans fourteen cleanup periods of 12000.
			int stale = migrationData.pruneOlderThan(now - 168000L);
			// Nothing is logged unless debug is on and at least one record was removed.
			if (Digimobs.DEBUG && (invalid > 0 || stale > 0)) {
				Digimobs.LOGGER.info("[Migration] Cleanup removed {} invalid and {} stale records. Records left={}", invalid, stale, migrationData.size());
			}
		}
	}

	/* ------------------------------------------------------------------ */
	private static void sendFieldGuideInChunksToPlayer(ServerPlayer player, List<Map.Entry<String, JsonObject>> entries, int chunkSize) {
		int total = entries.size();
		boolean first = true;

		// Each pass covers [i, end); with 120 entries and a chunk size of 50 that is [0,50),
		// [50,100) and [100,120).
		for (int i = 0; i < total; i += chunkSize) {
			int end = Math.min(i + chunkSize, total);

			Map<String, JsonObject> chunk = new HashMap<>();
			for (int j = i; j < end; j++) {
				var e = entries.get(j);
				chunk.put(e.getKey(), e.getValue());
			}

			// Only the first packet carries first = true, and each packet is addressed to this one
			// player alone.
			NewDigimonNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PacketSyncJsonData(first, chunk));
			first = false;
		}
	}

	@SubscribeEvent
	public static void onEntitySpawn2(MobSpawnEvent.PositionCheck event) {
		// Spawns in client-side levels are left alone.
		if (!(event.getEntity().m_9236_() instanceof ServerLevel serverLevel)) {
			return;
		}

		EntityType<?> type = event.getEntity().m_6095_();

		// The rule is queried only for listed types, and a hostile match returns early, so the
		// passive rule is never consulted for that type.
		if (BLOCKED_HOSTILES.contains(type) && Rules.disableHostileMobs(serverLevel)) {
			event.setResult(Event.Result.DENY);
			return;
		}

		// Without a DENY result the event keeps whatever result it already had.
		if (BLOCKED_PASSIVES.contains(type) && Rules.disablePassiveMobs(serverLevel)) {
			event.setResult(Event.Result.DENY);
		}
	}

	@SubscribeEvent
	public static void onHostileEntityJoin(EntityJoinLevelEvent event) {
		if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
			return;
		}

		// Entities read back from saved data are kept even while the hostile rule is on; only new
		// joins are canceled.
		if (event.loadedFromDisk()) {
			return;
		}

		EntityType<?> type = event.getEntity().m_6095_();
		// Only the hostile set is checked here; passive types are filtered solely at the position
		// check.
		if (BLOCKED_HOSTILES.contains(type) && Rules.disableHostileMobs(serverLevel)) {
			event.setCanceled(true);
		}
	}

	public static int getLevelBasedOnDistance(Entity entity, Level world) {
		// Builds a Vector3 from the entity and lets NewSpawner derive the level from that
		// position.
		return NewSpawner.getLevelBasedOnDistance(Vector3.getNewVector().set(entity), world);
	}

	public static double distance(BlockPos pos, double x, double y, double z) {
		// Sums the three absolute per-axis differences instead of taking a straight-line distance,
		// so differences of 3, 4 and 1 give 8.
		double dx = Math.abs(pos.m_123341_() - x);
		double dy = Math.abs(pos.m_123342_() - y);
		double dz = Math.abs(pos.m_123343_() - z);
		return (dx + dy + dz);
	}

	/**
	 * Whether the Digimon is a farm resident or carries a farm slot (int) or farm projection (string) tag.
	 */
	private static boolean looksLikeFarmProjection(DigimonEntity digi) {
		// Residency alone is enough; the tags are consulted only for entities that are not farm
		// residents.
		if (digi.isFarmResident())
			return true;
		CompoundTag persistent = digi.getPersistentData();
		// 3 = int tag, 8 = string tag
		return persistent.m_128425_("DigiFarmSlot", 3) || persistent.m_128425_("DigiFarmFP", 8);
	}

	@SubscribeEvent
	public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
		if (!(event.getLevel() instanceof ServerLevel)) return;
		if (!(event.getEntity() instanceof DigimonEntity digi)) return;
		// Only handle entities without a removal reason or unloaded with their chunk.
		Entity.RemovalReason reason = digi.m_146911_();
		if (reason != null && reason != Entity.RemovalReason.UNLOADED_TO_CHUNK) return;
		// Farm projections are discarded instead of being saved.
		if (!looksLikeFarmProjection(digi)) return;
		// Reached only for a farm projection leaving a server level with no removal reason or a
		// chunk-unload reason; the no-save flag is set before the later calls on the entity.
		digi.setMigrationNoSave(true);
		digi.m_21573_().m_26573_();
		digi.m_6710_(null);
		digi.m_146870_();
	}
}
