/*
 * Carries an NPC shop trade from client to server. sendPacket fills the fields and sends the
 * packet, and the buffer constructor and write handle the same four values in the same order:
 * entity id, function, amount, item. On the server, handleServer finds the player's bits data and
 * the NPC by entity id. It then either charges the buy price for one item from a stock slot, or
 * pays the sell price for the whole stack in slot 8. Prices come from NPCPriceDatabase through
 * getBuyPrice and getSellPrice, and each completed trade ends by syncing the player's data.
 */
package mod.cyan.digimobs.network;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.npc.NPCPriceDatabase;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class PacketExchangeItems extends Packet {

    /**
     * For function 0, amount is used as the stock slot index; function 1 does not read it.
     */
    int entityid, function, amount;
    ItemStack item;

    public static void sendPacket(int id, int func, int amount, ItemStack item) {
        PacketExchangeItems messagePacket = new PacketExchangeItems();
        messagePacket.entityid = id;
        messagePacket.function = func;
        messagePacket.amount = amount;
        messagePacket.item = item;
        Digimobs.packets.sendToServer(messagePacket);
    }

    public PacketExchangeItems() {}

    /**
     * Fields are read in exactly the order write emits them, so both sides must change together or
     * the stream desynchronizes.
     */
    public PacketExchangeItems(FriendlyByteBuf buff) {
        FriendlyByteBuf buf = new FriendlyByteBuf(buff);
        this.entityid = buf.readInt();
        this.function = buf.readInt();
        this.amount = buf.readInt();
        this.item = buf.m_130267_();
    }

    @Override
    public void handleServer(ServerPlayer player) {
        // Every rejected request below returns silently like this one, with no reply to the
        // client.
        DigimobsPlayerData cap = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        if (cap == null) return;

        Entity entity = player.m_9236_().m_6815_(entityid);
        if (!(entity instanceof DigimonNPCEntity npc)) return;

        if (!npc.m_6084_()) return;
        // Rejects the request when the measured distance value to the NPC exceeds 1024.0, so
        // sending an entity id alone is not enough to trade.
        if (player.m_20280_(npc) > 1024.0D) return;

        // function 0 buys one item from the stock slot given by amount, function 1 sells the stack in slot 8
        if (function == 0) {
            int slot = amount;
            // Slots 0 to 7 hold stock, and slot 8 is the sell stack, so it is excluded from
            // buying.
            if (slot < 0 || slot >= 8) return;

            ItemStack stock = npc.inventory.m_8020_(slot);
            if (stock.m_41619_()) return;

            int price = getBuyPrice(stock);
            if (price <= 0) return;
            // The balance is checked before deducting, so it cannot go negative; for example, 30
            // bits against a price of 50 aborts.
            if (cap.getBits() < price) return;

            cap.setBits(cap.getBits() - price);
            player.m_150109_().m_36054_(stock.m_255036_(1));
            stock.m_41774_(1);
            // After one unit is taken, the slot is reset to the empty stack constant if the stock
            // ran out.
            if (stock.m_41619_()) npc.inventory.m_6836_(slot, ItemStack.f_41583_);

            PacketSyncPlayer.syncData(player, "digimobs-data");
            return;
        }

        if (function == 1) {
            ItemStack sell = npc.inventory.m_8020_(8);
            if (sell.m_41619_()) return;

            int unit = getSellPrice(sell);
            if (unit <= 0) return;

            // Pays for the whole stack at once, for example a unit price of 5 times 12 items gives
            // 60 bits; the slot is then cleared so the stack is paid for only once.
            int total = unit * sell.m_41613_();
            cap.setBits(cap.getBits() + total);

            npc.inventory.m_6836_(8, ItemStack.f_41583_);
            PacketSyncPlayer.syncData(player, "digimobs-data");
        }
    }

    /**
     * Returns -1 when the stack is null or empty, the item has no registry key, or the database
     * has no entry; callers treat any price of 0 or below as not tradeable.
     */
    private static int getBuyPrice(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return -1;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return -1;
        NPCPriceDatabase.Price p = NPCPriceDatabase.get(id);
        return p == null ? -1 : p.buy;
    }

    /**
     * Same lookup as getBuyPrice, but returns the entry's sell field.
     */
    private static int getSellPrice(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return -1;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return -1;
        NPCPriceDatabase.Price p = NPCPriceDatabase.get(id);
        return p == null ? -1 : p.sell;
    }

    @Override
    public void write(FriendlyByteBuf buff) {
        FriendlyByteBuf buf = new FriendlyByteBuf(buff);
        buf.writeInt(this.entityid);
        buf.writeInt(this.function);
        buf.writeInt(this.amount);
        buf.m_130055_(this.item);
    }
}
