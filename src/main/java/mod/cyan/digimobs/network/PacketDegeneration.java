/*
 * Client code calls sendPacket with the Digimon's entity id, the level and age to use, and the
 * target form. On the server, handleServer resolves the id in the sender's level and starts the
 * evolution with the reason "degeneration". write and the buffer constructor agree on the order
 * int, int, int, string.
 */
package mod.cyan.digimobs.network;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The owner asks its Digimon to degenerate into a lower form of its own line (its rookie,
 * in-training or baby form), once it has the level and age given.
 */
public class PacketDegeneration extends Packet {

    int digiid;
    int level;
    int age;
    String form;

    public static void sendPacket(int id, int lvl, int age, String form) {
        PacketDegeneration packet = new PacketDegeneration();
        packet.digiid = id;
        packet.level = lvl;
        packet.age = age;
        packet.form = form;
        Digimobs.packets.sendToServer(packet);
    }

    public PacketDegeneration() {
    }

    public PacketDegeneration(FriendlyByteBuf buf) {
        this.digiid = buf.readInt();
        this.level = buf.readInt();
        this.age = buf.readInt();
        this.form = buf.m_130277_();
    }

    @Override
    public void handleServer(ServerPlayer player) {
        // The packet acts only if the id names a DigimonEntity that passes m_21824_ and m_21830_
        // with the sender and sits in a ServerLevel. Any other id is ignored without a reply.
        if (player.m_9236_().m_6815_(digiid) instanceof DigimonEntity digi && digi.m_21824_() && digi.m_21830_(player)
                && digi.m_9236_() instanceof ServerLevel world) {
            // The fields are passed in the opposite order from how they are stored: evolveNew
            // takes age before level.
            digi.digivolutions.evolveNew(world, form, age, level, "degeneration", false);
        }
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // The order here must match the buffer constructor exactly: digiid, level, age, then form.
        buf.writeInt(digiid);
        buf.writeInt(level);
        buf.writeInt(age);
        buf.m_130070_(form);
    }
}
