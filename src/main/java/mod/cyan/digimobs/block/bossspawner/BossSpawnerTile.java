/*
 * Stores the state of one spawner's encounter: first a swarm phase, whose waves are members keyed
 * by UUID with a unit count, then a phase with one active boss. beginSwarm starts the swarm and
 * setWave swaps in each stage's members. advanceTimer and removeMember count the encounter down,
 * and every unit removed lowers integrity. finishSwarm ends the swarm and keeps the final boss
 * active, and clearEncounter or clearActiveBoss reset everything. Most changes go through sync,
 * which saves the tile and sends it to clients, but timer and member updates only mark it dirty.
 * The evolution boss bar is never saved and is dropped on reset, load and removal.
 */
package mod.cyan.digimobs.block.bossspawner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtils;

public class BossSpawnerTile extends BlockEntity implements GeoBlockEntity
{
    /**
     * Set while a boss is alive, and it makes isBusy true even after the swarm has ended.
     */
    @Nullable private UUID activeBossUUID;
    @Nullable private UUID encounterUUID;
    @Nullable private UUID summonerUUID;
    /**
     * bossId and questId are never null: a null quest becomes an empty string, and load reads
     * missing keys as empty.
     */
    private String bossId = "";
    private String questId = "";
    /**
     * -1 means no wave has started yet.
     */
    private int stage = -1;
    private int remainingTicks;
    private int integrity;
    private int initialIntegrity;
    /**
     * Kept in insertion order, so saving writes members in the order they were added.
     */
    private final Map<UUID, Integer> members = new LinkedHashMap<>();
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    @Nullable private ServerBossEvent evolutionBar;

    public BossSpawnerTile(BlockPos pos, BlockState state)
    {
        super(ModTiles.BOSS_SPAWNER.get(), pos, state);
    }

    public UUID getActiveBossUUID() { return activeBossUUID; }

    public UUID getEncounterUUID() { return encounterUUID; }

    public UUID getSummonerUUID() { return summonerUUID; }

    public String getBossId() { return bossId; }

    public String getQuestId() { return questId; }

    public int getStage() { return stage; }

    public int getRemainingTicks() { return remainingTicks; }

    public int getIntegrity() { return integrity; }

    public int getInitialIntegrity() { return initialIntegrity; }

    /**
     * A swarm counts as active exactly when an encounter id is set.
     */
    public boolean isSwarmActive() { return encounterUUID != null; }

    public boolean isBusy() { return isSwarmActive() || activeBossUUID != null; }

    /**
     * Returns an unmodifiable snapshot, so callers cannot change the live member map.
     */
    public Map<UUID, Integer> getMembers() { return Map.copyOf(members); }

    public boolean hasMember(UUID uuid) { return members.containsKey(uuid); }

    public boolean matches(UUID bossUUID)
    {
        return bossUUID != null && bossUUID.equals(activeBossUUID);
    }

    /**
     * Starts from a clean swarm with a new random encounter id. The initial value is raised to at
     * least 1, so an input of 0 gives an integrity of 1. Stage stays -1 and the timer stays 0
     * until the first setWave.
     */
    public void beginSwarm(String boss, UUID summoner, String quest, int initial)
    {
        clearEvolutionBar();
        activeBossUUID = null;
        encounterUUID = UUID.randomUUID();
        summonerUUID = summoner;
        bossId = boss;
        questId = quest == null ? "" : quest;
        stage = -1;
        remainingTicks = 0;
        initialIntegrity = Math.max(1, initial);
        integrity = initialIntegrity;
        members.clear();
        sync();
    }

    /**
     * Replaces the earlier members completely. A negative duration is stored as 0.
     */
    public void setWave(int stage, int duration, Map<UUID, Integer> wave)
    {
        this.stage = stage;
        this.remainingTicks = Math.max(0, duration);
        this.members.clear();
        this.members.putAll(wave);
        sync();
    }

    /**
     * Negative amounts count as 0, and the timer stops at 0: 30 left with an amount of 50 gives 0.
     */
    public void advanceTimer(int amount)
    {
        remainingTicks = Math.max(0, remainingTicks - Math.max(0, amount));
        m_6596_();
    }

    /**
     * Returns the units removed, or 0 for an unknown id. Integrity stops at 0. When the last
     * member leaves, the timer is cut to at most 100 ticks: 400 becomes 100, and 60 stays 60.
     */
    public int removeMember(UUID uuid)
    {
        Integer units = members.remove(uuid);
        if (units == null) return 0;
        integrity = Math.max(0, integrity - units);
        if (members.isEmpty()) remainingTicks = Math.min(remainingTicks, 100);
        m_6596_();
        return units;
    }

    public void setActiveBoss(UUID uuid, UUID summoner, String quest)
    {
        activeBossUUID = uuid;
        summonerUUID = summoner;
        questId = quest == null ? "" : quest;
        sync();
    }

    /**
     * Only the swarm fields are cleared, so bossId, summoner, quest and integrity stay in place
     * for the boss phase.
     */
    public void finishSwarm(UUID finalBoss)
    {
        clearEvolutionBar();
        encounterUUID = null;
        members.clear();
        stage = -1;
        remainingTicks = 0;
        activeBossUUID = finalBoss;
        sync();
    }

    /**
     * Ignores a stale call: only the boss currently stored can reset the tile, and a null id never
     * matches.
     */
    public void clearActiveBoss(UUID expected)
    {
        if (!matches(expected))
            return;

        clearEncounter();
    }

    public void clearEncounter()
    {
        clearEvolutionBar();
        activeBossUUID = null;
        encounterUUID = null;
        summonerUUID = null;
        bossId = "";
        questId = "";
        stage = -1;
        remainingTicks = 0;
        integrity = 0;
        initialIntegrity = 0;
        members.clear();
        sync();
    }

    /**
     * The bar is created lazily on first request and is then reused until cleared.
     */
    public ServerBossEvent getEvolutionBar()
    {
        if (evolutionBar == null)
            evolutionBar = new ServerBossEvent(Component.m_237113_("Virus Evolution"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        return evolutionBar;
    }

    public void clearEvolutionBar()
    {
        if (evolutionBar != null)
        {
            evolutionBar.m_7706_();
            // Dropping the reference makes the next getEvolutionBar build a fresh bar.
            evolutionBar = null;
        }
    }

    // Marks the tile dirty and pushes the new state to clients on the server side.
    private void sync()
    {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_)
        {
            BlockState state = m_58900_();
            // Passing the same state as both old and new resends only this tile's data. The call
            // is skipped when the tile has no level or runs on a client.
            f_58857_.m_7260_(f_58858_, state, state, 3);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        // Any existing bar is dropped first, because its viewers are not stored in the tag.
        clearEvolutionBar();
        activeBossUUID = tag.m_128403_("ActiveBossUUID") ? tag.m_128342_("ActiveBossUUID") : null;
        encounterUUID = tag.m_128403_("EncounterUUID") ? tag.m_128342_("EncounterUUID") : null;
        summonerUUID = tag.m_128403_("SummonerUUID") ? tag.m_128342_("SummonerUUID") : null;
        bossId = tag.m_128461_("EncounterBoss");
        questId = tag.m_128461_("EncounterQuest");
        // A missing stage becomes -1, while the other missing integers read as 0.
        stage = tag.m_128441_("EncounterStage") ? tag.m_128451_("EncounterStage") : -1;
        remainingTicks = tag.m_128451_("EncounterTicks");
        integrity = tag.m_128451_("EncounterIntegrity");
        initialIntegrity = tag.m_128451_("EncounterInitialIntegrity");
        members.clear();
        // Only compound entries are read. Entries without an Id are skipped, and units are raised
        // to at least 1.
        ListTag list = tag.m_128437_("EncounterMembers", 10);
        for (int i = 0; i < list.size(); i++)
        {
            CompoundTag entry = list.m_128728_(i);
            if (entry.m_128403_("Id")) members.put(entry.m_128342_("Id"), Math.max(1, entry.m_128451_("Units")));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        // Null ids are left out of the tag, and load reads them back as null.
        if (activeBossUUID != null) tag.m_128362_("ActiveBossUUID", activeBossUUID);
        if (encounterUUID != null) tag.m_128362_("EncounterUUID", encounterUUID);
        if (summonerUUID != null) tag.m_128362_("SummonerUUID", summonerUUID);
        tag.m_128359_("EncounterBoss", bossId);
        tag.m_128359_("EncounterQuest", questId);
        tag.m_128405_("EncounterStage", stage);
        tag.m_128405_("EncounterTicks", remainingTicks);
        tag.m_128405_("EncounterIntegrity", integrity);
        tag.m_128405_("EncounterInitialIntegrity", initialIntegrity);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> member : members.entrySet())
        {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", member.getKey());
            entry.m_128405_("Units", member.getValue());
            list.add(entry);
        }
        tag.m_128365_("EncounterMembers", list);
    }

    @Override
    public CompoundTag m_5995_()
    {
        // Clients receive the same fields that are saved, so their copy matches the server's.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket()
    {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers)
    {
        // The controller stays idle and plays only the triggered "summon" animation, which holds
        // on its last frame.
        controllers.add(new AnimationController<>(this, "controller", 0, state -> PlayState.STOP)
                .triggerableAnim("summon", RawAnimation.begin().then("summon", Animation.LoopType.HOLD_ON_LAST_FRAME)));
    }

    public void playSummonAnimation()
    {
        // The trigger runs only on the server side.
        if (f_58857_ != null && !f_58857_.f_46443_)
            triggerAnim("controller", "summon");
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache()
    {
        return cache;
    }

    @Override
    public double getTick(Object object)
    {
        // Animation time follows GeckoLib's current render tick.
        return RenderUtils.getCurrentTick();
    }

    @Override
    public void m_7651_()
    {
        // The bar is dropped before the tile is removed, so no player keeps a bar for a spawner
        // that no longer exists.
        clearEvolutionBar();
        super.m_7651_();
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_()
    {
        // The update packet carries the update tag built above.
        return getUpdatePacket();
    }
}
