/*
 * Handles digivice commands sent from the client: a numeric command id aimed at an entity id. The
 * held digivice stack records the selected partner in its "digimon" and "digiid" tags. Later
 * commands read that id back to find the partner, for example to set an attack target or fire a
 * special. Ownership is checked first for commands that change the target Digimon. Commands return
 * a V-Pet to the player or the bank, toggle sitting and PvP, and unlock tutorials or quests along
 * the way.
 */
package mod.cyan.digimobs.network;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.digibank.BankInventory;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.boss.BossEntityHelper;
import mod.cyan.digimobs.entities.setup.SpecialDatabase;
import mod.cyan.digimobs.item.DigiviceItem;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;
import mod.cyan.digimobs.util.CommandChatHandler;
import mod.cyan.digimobs.util.TComponent;
import mod.cyan.digimobs.util.TutorialUnlocks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

public class PacketDigimonSelection extends Packet {

    int entityId;
    int commandID;

    public static void sendPacket(int id, int command) {
        PacketDigimonSelection packet = new PacketDigimonSelection();
        packet.entityId = id;
        packet.commandID = command;
        Digimobs.packets.sendToServer(packet);
    }

    public PacketDigimonSelection() {
    }

    public PacketDigimonSelection(FriendlyByteBuf buf) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(buf);
        this.entityId = buffer.readInt();
        this.commandID = buffer.readInt();
    }

    @Override
    public void handleServer(ServerPlayer player) {
        // Uses the main-hand stack when the selected hotbar item is a digivice and the off-hand
        // stack otherwise; that stack's NBT is where the selection is kept.
        ItemStack stack = player.getInventory().getSelected().getItem() instanceof DigiviceItem ? player.getMainHandItem() : player.getOffhandItem();
        Entity theselected = player.level().getEntity(entityId);
        DigimobsPlayerData cap = PlayerDataHandler.getInstance().getPlayerData(player).getData(DigimobsPlayerData.class);
        if (theselected instanceof DigimonEntity digi) {
            // A Digimon counts as owned only if it is tame, has an owner UUID, and that UUID
            // equals the sender's.
            boolean owned = digi.isTame() && digi.getOwnerUUID() != null && digi.getOwnerUUID().equals(player.getUUID());
            // Commands 1 (select), 4 (sit), 5 (pvp) and 6 (return to V-Pet) are ignored for
            // Digimon the sender does not own.
            if ((commandID == 1 || commandID == 4 || commandID == 5 || commandID == 6) && !owned) {
                return;
            }
            if (commandID == 6 && digi.isTownWorkerProjection()) {
                return;
            }
            // Selecting writes the Digimon's display name and entity id into the digivice tag,
            // creating the tag if absent; commands 23 to 26 later resolve the partner from
            // "digiid".
            if (commandID == 1) {
                if (stack.getTag() == null) {
                    stack.setTag(new CompoundTag());
                }
                stack.getTag().putString("digimon", theselected.getName().getString());
                stack.getTag().putInt("digiid", theselected.getId());
            }
            // Command 11 deselects by removing both selection keys, if they exist.
            if (commandID == 11) {
                if (stack.getTag() != null) {
                    if (stack.getTag().contains("digiid")) {
                        stack.getTag().remove("digiid");
                    }
                    if (stack.getTag().contains("digimon")) {
                        stack.getTag().remove("digimon");
                    }
                }
            }
            if (this.commandID == 3) {
            }
            if (commandID == 4) {
                // Sit only engages when the Digimon has no target; standing up is always allowed.
                // A Digimon that is not sitting but has a target stays as it is.
                if (!digi.isOrderedToSit() && digi.getTarget() == null) {
                    digi.setOrderedToSit(true);
                    digi.setInSittingPose(true);
                } else if (digi.isOrderedToSit()) {
                    digi.setOrderedToSit(false);
                    digi.setInSittingPose(false);
                }
            }
            if (commandID == 5) {
                // Flips the "pvp" flag, treating a missing key as false, then syncs the setup to
                // clients and unlocks the pvp tutorial.
                if (digi.getDigimon().getBoolean("pvp")) {
                    digi.getDigimon().putBoolean("pvp", false);
                } else if (!digi.getDigimon().getBoolean("pvp")
                        || !digi.getDigimon().contains("pvp")) {
                    digi.getDigimon().putBoolean("pvp", true);
                }
                PacketSyncSetup.sendUpdate(digi);
                cap.unlockTutorial(player, "pvp");
            }
            // Special attack actions (no movement/pathing).
            if (commandID == 24) {
                tryUseSpecial(player, stack, 0);
            }
            if (commandID == 25) {
                tryUseSpecial(player, stack, 1);
            }
            if (commandID == 26) {
                tryUseSpecial(player, stack, 2);
            }
            if (commandID == 6) {
                // A vpetcolor of -1 means no V-Pet form, so the command does nothing then.
                if (!digi.isTownWorkerProjection() && digi.vpetcolor != -1) {
                    // No free inventory slot: send the V-Pet to the bank instead
                    if (player.getInventory().getFreeSlot() == -1) {
                        BankInventory.addVPetToBank(
                                DigimonEntity.digimonToVPet(digi),
                                player.level());
                    } else {
                        player.addItem(DigimonEntity.digimonToVPet(digi));
                        if (cap.hasActiveQuest("vwhat")) {
                            cap.completeQuest(player, "vwhat");
                        }
                        cap.unlockTutorial(player, "vpet");
                    }
                    // After the V-Pet is handed out, the selection keys are cleared so the
                    // digivice no longer points at this entity id.
                    if (stack.getTag() != null) {
                        if (stack.getTag().contains("digiid")) {
                            stack.getTag().remove("digiid");
                        }
                        if (stack.getTag().contains("digimon")) {
                            stack.getTag().remove("digimon");
                        }
                    }
                }
            }
            // Command 23 makes the selected partner target the clicked Digimon, unless they are
            // the same entity; enemy info is recorded either way. It also marks the target species
            // as discovered and unlocks the combat tutorials.
            if (commandID == 23) {
                if (stack.getTag() != null && stack.getTag().contains("digiid")) {
                    Entity partner = player.level().getEntity(stack.getTag().getInt("digiid"));
                    if (partner != null) {
                        if (partner != theselected && theselected != null) {
                            ((Mob) partner).setTarget(digi);
                        }
                        ((DigimonEntity) partner).setEnemyInfo(theselected.getId());
                    }

                    if (!cap.isDiscovered(digi.getInternalDigimonName())) {
                        cap.markDiscovered(player, digi.getInternalDigimonName());
                    }
                    cap.unlockTutorial(player, "combat_basics");
                    if (BossEntityHelper.isBoss(digi)) {
                        cap.unlockTutorial(player, "boss_digimon");
                    }
                } else {
                    // With no "digiid" on the digivice, the player gets a chat message instead.
                    CommandChatHandler.sendChat(player, "§C" + TComponent.translatable("No Partner Selected").getString());
                }
            }
        }

    }

    /**
     * Fires a special only after every check passes. A partner must be selected and loaded, the
     * special must be ready, the slot's id must be non-empty and known to SpecialDatabase, and an
     * enemy must be set. Each failure sends a chat message and returns early.
     */
    private static void tryUseSpecial(ServerPlayer player, ItemStack stack, int slot) {
        if (
            stack == null
                || stack.getTag() == null
                || !stack.getTag().contains("digiid")
        ) {
            CommandChatHandler.sendChat(player, "§C" + TComponent.translatable("battle2.txt").getString());
            return;
        }
        Entity entity = player.level().getEntity(stack.getTag().getInt("digiid"));
        if (!(entity instanceof DigimonEntity partner)) {
            CommandChatHandler.sendChat(player, "§C" + TComponent.translatable("battle2.txt").getString());
            return;
        }
        String specialId = getSpecialIdForSlot(partner, slot);
        if (
            !partner.isSpecialAttackReady()
                || specialId.isEmpty()
                || !SpecialDatabase.has(specialId)
        ) {
            CommandChatHandler.sendChat(player, "§C" + TComponent.translatable("battle2.txt").getString());
            return;
        }
        // Enemy info of zero or less, or equal to the partner's own id, means no valid enemy, so
        // the special is not used.
        if (partner.getEnemyInfo() <= 0 || partner.getEnemyInfo() == partner.getId()) {
            CommandChatHandler.sendChat(player, "§C" + TComponent.translatable("battle1.txt").getString());
            return;
        }
        partner.doSpecial(slot);
        TutorialUnlocks.unlock(player, "combat_cooldowns");
    }

    /**
     * Slots 0, 1 and 2 map to the signature, special 1 and special 2; any other slot gives an
     * empty id, which the caller rejects.
     */
    private static String getSpecialIdForSlot(DigimonEntity digimon, int slot) {
        return switch (slot) {
            case 0 -> digimon.setup.getSignature();
            case 1 -> digimon.setup.getSpecial1();
            case 2 -> digimon.setup.getSpecial2();
            default -> "";
        };
    }


    @Override
    public void write(FriendlyByteBuf buf) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(buf);
        buffer.writeInt(this.entityId);
        buffer.writeInt(this.commandID);
    }

}
