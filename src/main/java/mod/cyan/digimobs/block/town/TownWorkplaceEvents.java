/*
 * Queues block placements and breaks per server level as a set of packed positions. At the end of
 * that level's tick it drains the set and asks nearby town job tiles to recheck their workplace.
 * PENDING is the state shared between the block events and the tick handler, so several changes at
 * one position in one tick cause a single refresh. Worker projection NPCs leaving the level are
 * also handed to TownWorkerFuel.persist when they are unloaded with their chunk or carry no
 * removal reason.
 */
package mod.cyan.digimobs.block.town;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Map;
import java.util.WeakHashMap;

import mod.cyan.digimobs.entities.DigimonNPCEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TownWorkplaceEvents {
    /**
     * Weak keys let a level's pending set go away with the level; a set is made on the first
     * change and taken whole on the next end tick.
     */
    private static final Map<ServerLevel, LongOpenHashSet> PENDING = new WeakHashMap<>();

    private TownWorkplaceEvents() {
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level) markChanged(level, event.getPos());
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // A cancelled break leaves the block in place, so nothing is queued.
        if (event.isCanceled()) return;
        if (event.getLevel() instanceof ServerLevel level) markChanged(level, event.getPos());
    }

    private static void markChanged(ServerLevel level, BlockPos pos) {
        PENDING.computeIfAbsent(level, ignored -> new LongOpenHashSet()).add(pos.m_121878_());
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Removing the set rather than reading it means changes marked while refreshing go into a
        // new set for the next tick.
        LongOpenHashSet changes = PENDING.remove(level);
        if (changes == null || changes.isEmpty()) return;
        for (long packed : changes) refreshNearby(level, BlockPos.m_122022_(packed));
    }

    private static void refreshNearby(ServerLevel level, BlockPos changed) {
        TownRecord town = TownSavedData.get(level).findTownAt(changed);
        if (town == null || !town.isActive()) return;
        for (long packed : town.getJobBlocks()) {
            BlockPos pos = BlockPos.m_122022_(packed);
            // A quick cube filter: only job blocks within 7 of the change on every axis are loaded
            // and tested, and couldAffect then applies each station's own shape.
            if (Math.abs(pos.m_123341_() - changed.m_123341_()) > 7
                    || Math.abs(pos.m_123342_() - changed.m_123342_()) > 7
                    || Math.abs(pos.m_123343_() - changed.m_123343_()) > 7) continue;
            // Positions failing m_46805_ are skipped before the block entity is fetched.
            if (!level.m_46805_(pos)) continue;
            BlockEntity entity = level.m_7702_(pos);
            if (entity instanceof TownJobTile tile && TownWorkplaceValidator.couldAffect(tile, changed)) {
                tile.refreshWorkplaceValidity();
            }
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel)) return;
        if (event.getEntity() instanceof DigimonNPCEntity npc) {
            if (!npc.isTownWorkerProjection()) return;
            Entity.RemovalReason reason = npc.m_146911_();
            // A null reason or UNLOADED_TO_CHUNK persists the NPC; any other removal reason does
            // not.
            if (reason == null || reason == Entity.RemovalReason.UNLOADED_TO_CHUNK) TownWorkerFuel.persist(npc);
        }
    }
}
