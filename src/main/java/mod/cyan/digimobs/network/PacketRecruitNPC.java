/*
 * Client-to-server recruitment request identified only by an entity id; sendPacket builds and
 * sends it, and encode and decode carry the id as one int. handle runs a chain of checks, each
 * ending early, some with a chat message: the sender, a live DigimonNPCEntity in range, a traveler
 * not already tamed per m_21824_, available player data, and ownership of any town the NPC visits.
 * On success it deducts the price in bits, tames the NPC, clears its visitor tags, syncs the
 * player data and unlocks two tutorial entries.
 */
package mod.cyan.digimobs.network;

import java.util.UUID;
import java.util.function.Supplier;

import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.npc.NPCRecruitment;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class PacketRecruitNPC {
    private final int entityId;

    public PacketRecruitNPC(int entityId) {
        this.entityId = entityId;
    }

    public static void sendPacket(int entityId) {
        NewDigimonNetwork.CHANNEL.sendToServer(new PacketRecruitNPC(entityId));
    }

    public static void encode(PacketRecruitNPC msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static PacketRecruitNPC decode(FriendlyByteBuf buf) {
        return new PacketRecruitNPC(buf.readInt());
    }

    public static void handle(PacketRecruitNPC msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null || player.m_5833_()) {
            context.setPacketHandled(true);
            return;
        }

        // The id from the client is only acted on after the type and m_6084_ checks below succeed.
        Entity entity = player.m_9236_().m_6815_(msg.entityId);
        if (!(entity instanceof DigimonNPCEntity npc) || !npc.m_6084_()) {
            context.setPacketHandled(true);
            return;
        }

        // The limit is 64 squared, 4096, compared against m_20280_ for the NPC.
        if (player.m_20280_(npc) > 64.0D * 64.0D) {
            context.setPacketHandled(true);
            return;
        }

        if (!NPCRecruitment.isTraveler(npc)) {
            player.m_5661_(Component.m_237115_("digimobs.npc.recruit.travelers_only"), false);
            context.setPacketHandled(true);
            return;
        }

        // This check comes before any player data is read, so an already-recruited NPC never costs
        // bits.
        if (npc.m_21824_()) {
            player.m_5661_(Component.m_237110_("digimobs.npc.recruit.already", npc.m_5446_()), false);
            context.setPacketHandled(true);
            return;
        }

        DigimobsPlayerData data = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        if (data == null) {
            context.setPacketHandled(true);
            return;
        }

        // Only NPCs tagged DigimobsTownVisitor face this check; an untagged traveler skips it. A
        // tagged one is refused when its town is missing, inactive or owned by someone other than
        // the sender.
        if (npc.getPersistentData().m_128403_("DigimobsTownVisitor")) {
            UUID townId = npc.getPersistentData().m_128342_("DigimobsTownVisitor");
            TownRecord town = TownSavedData.get(player.m_284548_()).getTown(townId);
            if (town == null || !town.isActive() || !town.getOwnerId().equals(player.m_20148_())) {
                player.m_5661_(Component.m_237113_("This visitor belongs to another town."), false);
                context.setPacketHandled(true);
                return;
            }
        }

        // The comparison is strictly less-than, so an exact balance is enough. Example: with 120
        // bits and a price of 150 the request is refused; with 200 bits, 50 remain after the
        // deduction.
        int price = NPCRecruitment.getRecruitmentPrice(npc);
        if (data.getBits() < price) {
            player.m_5661_(Component.m_237110_("digimobs.npc.recruit.not_enough", price, npc.m_5446_()), false);
            context.setPacketHandled(true);
            return;
        }

        data.setBits(data.getBits() - price);
        npc.setup.setCanBeRecruited(false);
        npc.tameDigimon(player);
        // Both visitor keys are removed, so the recruited NPC no longer points at a town entry.
        npc.getPersistentData().m_128473_("DigimobsTownVisitor");
        npc.getPersistentData().m_128473_("DigimobsVisitorEntry");
        npc.m_21839_(false);
        npc.m_21837_(false);
        // Sync runs after the bits change so the client sees the new balance.
        data.sync(player);
        TutorialUnlocks.unlock(player, "traveling_npcs");
        TutorialUnlocks.unlock(player, "recruiting_npcs");
        player.m_5661_(Component.m_237110_("digimobs.npc.recruit.success", npc.m_5446_(), price), false);
        context.setPacketHandled(true);
    }
}
