/*
 * Client request asking the server to digivolve a Digimon. It carries the entity id, level, age,
 * target form, evolution type and a Sapotama flag. The server acts only for the owner of a tame
 * Digimon in a server world. The "jogress" type goes to jogressNew, and every other type goes to
 * evolveNew.
 */
package mod.cyan.digimobs.network;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PacketEvolution extends Packet {

    int digiid;
    int level;
    int age;
    String nextform;
    String evolutiontype;
    boolean useSapotama;

    /**
     * The short form sends the request with the Sapotama flag off.
     */
    public static void sendPacket(int id, int lvl, int age, String nextform, String evolutiontype) {
        sendPacket(id, lvl, age, nextform, evolutiontype, false);
    }

    public static void sendPacket(int id, int lvl, int age, String nextform, String evolutiontype, boolean useSapotama) {
        PacketEvolution packet = new PacketEvolution();
        packet.digiid = id;
        packet.level = lvl;
        packet.age = age;
        packet.nextform = nextform;
        packet.evolutiontype = evolutiontype;
        packet.useSapotama = useSapotama;
        Digimobs.packets.sendToServer(packet);
    }

    public PacketEvolution() {
    }

    public PacketEvolution(FriendlyByteBuf buf) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(buf);
        this.digiid = buffer.readInt();
        this.level = buffer.readInt();
        this.age = buffer.readInt();
        // Decoding caps nextform at 25 characters and evolutiontype at 20; longer strings sent by
        // write will fail to decode.
        this.nextform = buffer.readUtf(25);
        this.evolutiontype = buffer.readUtf(20);
        this.useSapotama = buffer.readBoolean();
    }

    @Override
    public void handleServer(ServerPlayer player) {
        if (player.level().getEntity(digiid) instanceof DigimonEntity digi) {
            // Only the tame Digimon's owner can trigger evolution; other senders are ignored.
            if (digi.isTame()&&digi.isOwnedBy(player)) {
                if(digi.level() instanceof ServerLevel world) {
                    if("jogress".equals(evolutiontype)) {
                        digi.digivolutions.jogressNew(world, 20, "jogress");
                    } else {
                        // Sapotama is only passed through when no evolution type is given; for
                        // example, "jogress" or any other named type turns it off.
                        boolean sapotamaAllowed = useSapotama
                                && (evolutiontype == null || evolutiontype.isEmpty());
                        digi.digivolutions.evolveNew(world, nextform, age, level, evolutiontype, sapotamaAllowed);
                    }
                }
            }
        }
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        // Field order must match the buffer constructor exactly.
        FriendlyByteBuf buffer = new FriendlyByteBuf(buf);
        buffer.writeInt(digiid);
        buffer.writeInt(level);
        buffer.writeInt(age);
        buffer.writeUtf(nextform);
        buffer.writeUtf(evolutiontype);
        buffer.writeBoolean(useSapotama);
    }

}
