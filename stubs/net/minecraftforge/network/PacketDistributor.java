// Stand-in for Forge's PacketDistributor: which players a server-to-client message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** How far (blocks, horizontally) a player's client sees entities: the server's view distance of 10 chunks. */
    private static final double TRACKING_RANGE = 160;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> List.copyOf(server().m_6846_().getPlayers()));
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity -> trackers(entity, false));

    private final Function<T, List<ServerPlayer>> receivers;

    private PacketDistributor(Function<T, List<ServerPlayer>> receivers) {
        this.receivers = receivers;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(receivers.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(receivers.apply(null));
    }

    private static MinecraftServer server() {
        return ServerLifecycleHooks.getCurrentServer();
    }

    /** The players in the entity's level within tracking range of it (not the entity itself). */
    private static List<ServerPlayer> trackers(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : server().m_6846_().getPlayers()) {
            if (p.m_9236_() != entity.m_9236_() || (p == entity && !self)) {
                continue;
            }
            double dx = p.m_20185_() - entity.m_20185_();
            double dz = p.m_20189_() - entity.m_20189_();
            // Forge sends to players whose clients track the entity through the chunk map; here
            // horizontal distance decides, e.g. offsets 100 and 100 give 20000, within 25600.
            if (p == entity || dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE) {
                out.add(p);
            }
        }
        return out;
    }

    public static final class PacketTarget {
        private final List<ServerPlayer> players;

        PacketTarget(List<ServerPlayer> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players;
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }
    }
}
