/*
 * Runs three spawners per dimension once per server tick and keeps each dimension's list in a
 * static map. Server start empties the map and prebuilds the list for f_46428_. Server stop
 * empties the map again and clears NewSpawner. On each START tick of a server level, the handler
 * checks the dimension rules, builds that dimension's list on first use and then ticks it.
 */
package mod.cyan.digimobs.world.spawning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.cyan.digimobs.entities.boss.BossWorldData;
import mod.cyan.digimobs.util.Rules;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnHandler {

    /**
     * Lists come only from createSpawners, so index 0 is always the NewSpawner wrapper; the map is
     * shared by all levels and lasts until the next start or stop.
     */
    private static final Map<ResourceKey<Level>, List<ITickableSpawner>> ACTIVE_SPAWNERS = new HashMap<>();

    @SubscribeEvent
    public static void onServerStart(ServerStartedEvent event) {
        // The map is emptied first so that lists built during an earlier server run in the same
        // process are not reused.
        ACTIVE_SPAWNERS.clear();

        ServerLevel overworld = event.getServer().m_129783_();

        // Delay modifiers are read from this level once, here; other dimensions get their lists
        // lazily in onWorldTick.
        ACTIVE_SPAWNERS.put(Level.f_46428_, createSpawners(overworld));
    }

    @SubscribeEvent
    public static void onServerStop(ServerStoppedEvent event) {
        ACTIVE_SPAWNERS.clear();
        NewSpawner.clear();
    }

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {

        // Forge fires this event in both START and END phases, so keeping only START ticks each
        // spawner once per game tick.
        if (event.phase != TickEvent.Phase.START) return;
        if (!(event.level instanceof ServerLevel level)) return;

        boolean allDimensions = Rules.spawnInAnyDimension(level);
        boolean overworld = level.m_46472_().equals(Level.f_46428_);
        boolean end = level.m_46472_().equals(Level.f_46430_);
        boolean questEndUnlocked =
                end && BossWorldData.get(level).hasDefeated("end_diaboromon_quest");

        // Processing continues only for f_46428_, for any level when Rules allows every dimension,
        // or for f_46430_ once end_diaboromon_quest is defeated; for example, another dimension
        // with the rule off returns here.
        if (!overworld && !allDimensions && !questEndUnlocked) return;

        // computeIfAbsent builds a list the first time a dimension passes the gate and reads the
        // delay modifiers at that moment, so later rule changes do not reach an existing list.
        List<ITickableSpawner> spawners = ACTIVE_SPAWNERS.computeIfAbsent(
                level.m_46472_(),
                ignored -> createSpawners(level)
        );


        // When the End is opened only by the quest, just index 0 ticks, so NPC and butterfly
        // spawning stay off there; this depends on the order set in createSpawners.
        if (questEndUnlocked && !allDimensions) {
            spawners.get(0).tick(level); // NewSpawner only
            return;
        }


        // Every other level that passed the gate ticks all three wrappers in list order.
        for (ITickableSpawner spawner : spawners) {
            spawner.tick(level);
        }
    }

    /**
     * NewSpawner must stay first for the quest branch in onWorldTick; the butterfly wrapper uses a
     * fixed 100 instead of a Rules value.
     */
    private static List<ITickableSpawner> createSpawners(ServerLevel level) {
        List<ITickableSpawner> spawners = new ArrayList<>(3);

        spawners.add(new TickingSpawnerWrapper(new NewSpawner(), Rules.spawnDelayModifier(level)));
        spawners.add(new TickingSpawnerWrapper(new NPCSpawner(), Rules.npcSpawnDelayModifier(level)));
        spawners.add(new TickingSpawnerWrapper(new ButterflySpawner(), 100));

        return spawners;
    }

}
