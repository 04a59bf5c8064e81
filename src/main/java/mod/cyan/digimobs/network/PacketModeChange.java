/*
 * Client code calls sendPacket with the Digimon's id, level, age and form. On the server,
 * handleServer requires the id to name a DigimonEntity that passes m_21824_ and m_21830_ with the
 * sender and is in a ServerLevel. It then calls evolveNew with the reason "mode_change" and the
 * target returned by getModeChangeTarget.
 */
package mod.cyan.digimobs.network;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The owner asks its Digimon to change mode: it digivolves into its species' "mode_change" form
 * once it has the level and age given. The line's rookie form is sent along; a mode change keeps
 * the line it belongs to.
 */
public class PacketModeChange extends Packet {

    int digiid;
    int level;
    int age;
    String form;

    public static void sendPacket(int id, int lvl, int age, String form) {
        PacketModeChange packet = new PacketModeChange();
        packet.digiid = id;
        packet.level = lvl;
        packet.age = age;
        packet.form = form;
        Digimobs.packets.sendToServer(packet);
    }

    public PacketModeChange() {
    }

    public PacketModeChange(FriendlyByteBuf buf) {
        this.digiid = buf.readInt();
        this.level = buf.readInt();
        this.age = buf.readInt();
        this.form = buf.m_130277_();
    }

    @Override
    public void handleServer(ServerPlayer player) {
        // Any id that fails these checks is ignored and no reply is sent.
        if (player.m_9236_().m_6815_(digiid) instanceof DigimonEntity digi && digi.m_21824_() && digi.m_21830_(player)
                && digi.m_9236_() instanceof ServerLevel world) {
            // The target comes from the server-side Digimon's own digivolutions. As in
            // PacketDegeneration, age is passed before level.
            digi.digivolutions.evolveNew(world, digi.digivolutions.getModeChangeTarget(), age, level, "mode_change", false);
        }
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // This order (int, int, int, string) must match the buffer constructor.
        buf.writeInt(digiid);
        buf.writeInt(level);
        buf.writeInt(age);
        buf.m_130070_(form);
    }
}
