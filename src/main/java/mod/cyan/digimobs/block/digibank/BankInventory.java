/*
 * Keeps a player's item bank of ten boxes on top of BigInventory, with each bank looked up by
 * player UUID through BankManager.INSTANCE. The static helpers route a stack to its owner's bank:
 * addVPetToBank takes the owner from the VPet's own data, and addStackToBank stores a copy. Two
 * per-bank flags are written into and read from the box-info tag alongside the base data. Sorting
 * the visible page is handed to BankSorter.
 */
package mod.cyan.digimobs.block.digibank;

import java.util.UUID;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.player.PlayerDigimobCache;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BankInventory extends BigInventory {

    /**
     * Only filled VPets are sent. The owner string is parsed as a UUID, and any failure, such as a
     * null or malformed owner, drops the send silently and leaves the stack where it was.
     */
    public static void addVPetToBank(ItemStack m, Level world) {
        if(!VpetManager.isFilled(m)) return;
        String p = VpetManager.getOwner(m);
        try{
            UUID id = UUID.fromString(p);
            addStackToBank(id, m, world);
        } catch(Exception f) {
            return;
        }
    }
    /**
     * The bank receives a copy, not the caller's stack. If no bank exists for the id, nothing
     * happens. For a filled VPet, the player cache is updated first, and the owner gets a chat
     * message only when online.
     */
    public static void addStackToBank(UUID id, ItemStack mob, Level world) {
        if(id != null && !mob.m_41619_()) {
            BankInventory bank = getBank(id);
            if(bank == null) return;
            if(VpetManager.isFilled(mob)){
                PlayerDigimobCache.UpdateCache(mob, true, false);
                if(Digimobs.proxy.getPlayer(id) != null)
                    Digimobs.proxy.getPlayer(id).m_213846_(TComponent.translatable("block.bank.sentto", mob.m_41611_()));
            }
            bank.addItem(mob.m_41777_());
        } else {
            System.err.println("Could not find the owner of this item " + mob + " " + id);
        }
    }
    public static BankInventory getBank(Entity player) {
        return getBank(player.m_20148_());
    }
    public static BankInventory getBank(UUID player) {
        return BankManager.INSTANCE.get(player);
    }
    /**
     * autoToBank is saved under the key "autoSend", not under its field name.
     */
    public boolean autoToBank = false, seenOwner = false;
    public BankInventory(Manager<? extends BigInventory> m, UUID id) {
        super(m, id);
    }
    public BankInventory(Manager<? extends BigInventory> m, CompoundTag tag) {
        super(m, tag);
    }
    public BankInventory(Manager<? extends BigInventory> m, FriendlyByteBuf buf) {
        super(m, buf);
    }
    @Override
    public int boxCount() {
        return 10;
    }
    @Override
    public void serializeBoxInfo(CompoundTag tag) {
        super.serializeBoxInfo(tag);
        tag.m_128379_("seenOwner", seenOwner);
        tag.m_128379_("autoSend", autoToBank);
    }
    @Override
    public void deserializeBoxInfo(CompoundTag tag) {
        super.deserializeBoxInfo(tag);
        autoToBank = tag.m_128471_("autoSend");
        seenOwner = tag.m_128471_("seenOwner");
    }
    public void sortCurrentPage(BankSorter.SortType sortType, BankSorter.Stat stat, boolean descending) {
        BankSorter.sortCurrentPage(this, sortType, stat, descending);
    }
}
