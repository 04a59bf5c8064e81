// Stand-in for Minecraft's ServerPlayer: the player as the server keeps it; what it is told goes to the console.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** The server's view distance in chunks, which caps how far entities are tracked. */
    private static final int VIEW_DISTANCE_CHUNKS = 10;
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** The console player is an operator (permission level 4), as the start logs it in; another player may not be. */
    private final int permissionLevel;
    /** The entities this player's client is told about, as the game's entity tracker keeps them. */
    private final Set<Entity> tracked = Collections.newSetFromMap(new IdentityHashMap<>());

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, int permissionLevel) {
        super(level, uuid, name);
        this.permissionLevel = permissionLevel;
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** initMenu: the menu just opened becomes the open one under both names */
    public void m_143399_(AbstractContainerMenu menu) {
        this.f_36096_ = menu;
        this.containerMenu = menu;
    }

    /** The permission level the server gave this player when it logged in. */
    public int permissionLevel() {
        return permissionLevel;
    }

    public MinecraftServer getServer() {
        return f_8924_;
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    /** setPlayerInput: what the client's movement keys say while riding (its player input packet) */
    public void m_8980_(float strafe, float forward, boolean jumping, boolean sneaking) {
        if (m_20159_()) {
            if (strafe >= -1.0F && strafe <= 1.0F) {
                f_20900_ = strafe;
            }
            if (forward >= -1.0F && forward <= 1.0F) {
                f_20902_ = forward;
            }
            m_6862_(jumping);
            m_20260_(sneaking);
        }
    }

    /** tick: a rider that sneaks gets off; the living tick, a menu no longer valid closes (the client's screen with it), the open menu sends what changed to the client, then the entities in tracking range are seen (startSeenByPlayer and Forge's StartTracking) or let go */
    @Override
    public void m_8119_() {
        if (m_20159_() && m_6144_()) {
            m_8127_();
            m_20260_(false);
        }
        super.m_8119_();
        if (!this.f_36096_.m_6875_(this)) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.getServerPlayer() == this) Minecraft.runAs(true, mc.f_91074_::m_6915_); else m_6915_();
        }
        this.f_36096_.m_38946_();
        updateTracking();
    }

    private boolean inTrackingRange(Entity e) {
        // Only horizontal distance is checked, capped at a fixed ten chunks; the game uses the
        // server's configured view distance, the largest range among an entity's passengers, and
        // which chunks the player can see.
        int range = Math.min(e.m_6095_().m_20681_(), VIEW_DISTANCE_CHUNKS) * 16;
        double dx = e.m_20185_() - m_20185_(), dz = e.m_20189_() - m_20189_();
        return dx * dx + dz * dz <= (double) range * range;
    }

    private void updateTracking() {
        ServerLevel level = m_284548_();
        tracked.removeIf(e -> {
            boolean gone = e.m_213877_() || e.m_9236_() != level || !inTrackingRange(e);
            if (gone) {
                e.m_6452_(this);
            }
            return gone;
        });
        for (Entity e : level.m_6443_(Entity.class, m_20191_().m_82400_(VIEW_DISTANCE_CHUNKS * 16.0), x -> x != this && !x.m_213877_())) {
            if (!tracked.contains(e) && inTrackingRange(e)) {
                tracked.add(e);
                e.m_6457_(this);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(this, e));
            }
        }
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return f_8924_.m_6846_().m_11296_(this);
    }

    @Override
    public boolean m_7500_() {
        // Read from the instabuild ability here; the game's ServerPlayer checks its game mode.
        return m_150110_().f_35937_;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** sendSystemMessage: to the console */
    @Override
    public void m_213846_(Component message) {
        // Printed through the server's tell instead of being sent to the client as a chat packet,
        // as the game does.
        f_8924_.tell(this, message.getString());
    }

    /** displayClientMessage: to the console (action-bar lines marked as such) */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // The action bar is only a text prefix here; the game sends an overlay packet to the
        // client.
        f_8924_.tell(this, actionBar ? "[action bar] " + message.getString() : message.getString());
    }
}
