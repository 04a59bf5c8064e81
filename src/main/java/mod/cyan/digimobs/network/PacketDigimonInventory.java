/*
 * Client-to-server request naming a Digimon entity id and a numeric function. Function 0 opens the
 * vendor menu for NPCs or the Digimon menu for others. Function 1 recomputes maximum health.
 * Functions 2 to 4 switch the model type to HD, SD or SPR and refresh the Digimon. sendPacket
 * builds the request on the client, and handleServer acts on it using the sending player.
 */
package mod.cyan.digimobs.network;

import java.util.function.Consumer;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.client.gui.digimon.DigimonContainerProvider;
import mod.cyan.digimobs.client.gui.npc.VendorProvider;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.npc.VendorRestock;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.network.NetworkHooks;

public class PacketDigimonInventory extends Packet {

    int digiid;
    int function;

    public static void sendPacket(int function, int id) {
        PacketDigimonInventory packet = new PacketDigimonInventory();
        packet.digiid = id;
        packet.function = function;
        Digimobs.packets.sendToServer(packet);
    }

    public PacketDigimonInventory() {
    }

    /**
     * Reads the function before the id, matching the order in write.
     */
    public PacketDigimonInventory(FriendlyByteBuf buf) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(buf);
        this.function = buffer.readInt();
        this.digiid = buffer.readInt();
    }

    @Override
    public void handleServer(ServerPlayer player) {
        DigimonEntity digi = (DigimonEntity) player.level().getEntity(digiid);
        // Function 0 first unlocks the matching tutorial for the player, then opens the screen,
        // writing the entity id into the extra buffer so the client menu can find the same
        // Digimon.
        if (function == 0) {
            if (digi.isNPC()) {
                DigimobsPlayerData data = PlayerDataHandler.getInstance()
                    .getPlayerData(player).getData(DigimobsPlayerData.class);
                if (data != null) {
                    data.unlockTutorial(player, "bits_vendors");
                }
                // A vendor restocks and the player data syncs before the vendor screen opens, so
                // the screen shows up-to-date stock and data.
                VendorRestock.tryRestock((DigimonNPCEntity) digi);
                PacketSyncPlayer.syncData(player, "digimobs-data");
                MenuProvider container = new VendorProvider(digi, player);
                NetworkHooks.openScreen(player, container, (Consumer<FriendlyByteBuf>) extraBuf -> extraBuf.writeInt(digiid));
            } else {
                DigimobsPlayerData data = PlayerDataHandler.getInstance()
                    .getPlayerData(player).getData(DigimobsPlayerData.class);
                if (data != null) {
                    data.unlockTutorial(player, "digimon_menus");
                }
                MenuProvider container = new DigimonContainerProvider(digi);
                NetworkHooks.openScreen(player, container, (Consumer<FriendlyByteBuf>) extraBuf -> extraBuf.writeInt(digiid));
            }

        }
        if (function == 1) {
            // Base maximum health is the sum of the species status, personality status, the
            // "BonusHealth" stat and the equipment bonus; for example, 100 + 20 + 5 + 10 gives a
            // base of 135.
            digi.getAttribute(Attributes.MAX_HEALTH).setBaseValue(digi.stats.getSpeciesStatusHealth() + digi.stats.getPersonalityStatusHealth()
                    + ((digi.getStats().getInt("BonusHealth")) + digi.stats.getHealthBonusFromEquipment()));
            // If the new maximum falls below current health, health is lowered to it so the entity
            // never holds more than its maximum.
            if (digi.getHealth() > digi.getMaxHealth()) {
                digi.setHealth(digi.getMaxHealth());
            }
        }
        if (function == 2) {
            // Each model switch is followed by updateDigimon so the stats reflect the new model
            // type.
            digi.setup.setModelType("HD");
            digi.stats.updateDigimon();
        }
        if (function == 3) {
            digi.setup.setModelType("SD");
            digi.stats.updateDigimon();
        }
        if (function == 4) {
            digi.setup.setModelType("SPR");
            digi.stats.updateDigimon();
        }
    }


    @Override
    public void write(FriendlyByteBuf buf) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(buf);
        buffer.writeInt(function);
        buffer.writeInt(digiid);
    }

}
