/*
 * Carries a client's choice of evolution for one Digimon to the server. There, the chosen
 * evolution is either unlocked into a tier bucket or assigned, if already unlocked, to a numbered
 * branch slot of the current form. sendPacket fills the three fields and sends the packet, and the
 * buffer constructor reads them back in the order write emits them. handleServer first checks the
 * sending player against the entity. It then checks that the target has a field-guide form, is
 * listed under the current Digimon's evolutions and is not a special key, before branching on the
 * form field. Every accepted change ends with PacketSyncEvolutions.sendUpdate.
 */
package mod.cyan.digimobs.network;

import com.google.gson.JsonObject;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.helpers.Form;
import mod.cyan.digimobs.entities.setup.webs.EvolutionRequirements;
import mod.cyan.digimobs.util.CommandChatHandler;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class PacketSelectEvolution extends Packet {

    /**
     * Entity id, resolved against the sending player's level in handleServer.
     */
    int digiid;
    /**
     * Either the literal "5" for unlocking or a decimal branch number for equipping; anything else
     * is dropped when parsed.
     */
    String form;
    /**
     * Field-guide id of the chosen evolution, lowercased both when written and when read.
     */
    String evolution;

    /**
     * Client-side entry point; evo must be non-null because write lowercases it while encoding.
     */
    public static void sendPacket(int id, String form, String evo) {
        final PacketSelectEvolution PACKET = new PacketSelectEvolution();
        PACKET.digiid = id;
        PACKET.form = form;
        PACKET.evolution = evo;
        Digimobs.packets.sendToServer(PACKET);
    }

    public PacketSelectEvolution() {
    }

    /**
     * Reads an int, then form, then evolution, matching write's order; each string read is given
     * the argument 25, and the evolution is lowercased so database lookups below match.
     */
    public PacketSelectEvolution(FriendlyByteBuf buf) {
        FriendlyByteBuf data = new FriendlyByteBuf(buf);
        this.digiid = data.readInt();
        this.form = data.m_130136_(25);
        this.evolution = data.m_130136_(25).toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public void handleServer(ServerPlayer player) {
        // Stops unless the id resolves to a DigimonEntity in the sender's level; the pattern
        // variable digi is used from here on.
        if (!(player.m_9236_().m_6815_(this.digiid) instanceof DigimonEntity digi)) return;
        // Both checks on digi must pass, the second taking the sending player, before anything is
        // changed.
        if (!digi.m_21824_() || !digi.m_21830_(player)) return;
    
        if (this.form == null || this.evolution == null) return;
    
        // Trimmed and lowercased again so whitespace or mixed case still match field-guide keys; a
        // blank id ends handling.
        String evoId = this.evolution.trim().toLowerCase(java.util.Locale.ROOT);
        if (evoId.isEmpty()) return;
    
        Form.FormTypes currentForm = digi.stats.getForm();
        // Null when the field guide has no entry or no parseable form for the id, which stops
        // handling on the next line.
        Form.FormTypes targetForm = getJsonForm(evoId);
    
        if (targetForm == null) return;
        // The target must be a key in the current Digimon's own field-guide evolutions, so an
        // unrelated id is rejected.
        if (!isCurrentNormalEvolution(digi, evoId)) return;
        if (EvolutionRequirements.isSpecialKey(evoId)) return;
    
        // Form "5" unlocks a new evolution; any other value equips an unlocked one into a branch slot
        if ("5".equals(this.form)) {
            // The id must already sit in the unlocked-forms tag and pass the web check; it is
            // removed from that tag once placed.
            if (!digi.digivolutions.getUnlockedForms().m_128441_(evoId)) return;
            if (!digi.web.checkForNonUnlockData(evoId)) return;
    
            // Allowed jumps: BABY only to INTRAINING, INTRAINING only to ROOKIE, ROOKIE to
            // CHAMPION, ULTIMATE or MEGA, CHAMPION to ULTIMATE or MEGA, ULTIMATE to MEGA; any
            // other current form rejects.
            boolean validTransition = switch (currentForm) {
                case BABY -> targetForm == Form.FormTypes.INTRAINING;
                case INTRAINING -> targetForm == Form.FormTypes.ROOKIE;
                case ROOKIE -> targetForm == Form.FormTypes.CHAMPION
                        || targetForm == Form.FormTypes.ULTIMATE
                        || targetForm == Form.FormTypes.MEGA;
                case CHAMPION -> targetForm == Form.FormTypes.ULTIMATE
                        || targetForm == Form.FormTypes.MEGA;
                case ULTIMATE -> targetForm == Form.FormTypes.MEGA;
                default -> false;
            };
    
            if (!validTransition) return;
            if (!digi.web.meetsStatRequirement(evoId)) return;
    
            // BABY and INTRAINING each fill one fixed slot, only while it is empty, and skip the
            // slot-count and tier-room checks used further down.
            if (currentForm == Form.FormTypes.BABY) {
                if (!digi.digivolutions.getInTrainingForm().isEmpty()) return;
    
                digi.digivolutions.setInTrainingForm(evoId);
                digi.digivolutions.getUnlockedForms().m_128473_(evoId);
                PacketSyncEvolutions.sendUpdate(digi);
                return;
            }
    
            if (currentForm == Form.FormTypes.INTRAINING) {
                if (!digi.digivolutions.getRookieForm().isEmpty()) return;
    
                // The empty compound stored under the rookie id is the one the ROOKIE branch
                // assignment later looks up through getRookieForm.
                digi.getEvolutions().m_128365_(evoId, new CompoundTag());
                digi.digivolutions.setRookieForm(evoId);
                digi.digivolutions.getUnlockedForms().m_128473_(evoId);
                PacketSyncEvolutions.sendUpdate(digi);
                return;
            }
    
            // A target already present in its tier bucket, ignoring case, is not added a second
            // time.
            if (isAlreadyUnlocked(digi, evoId, targetForm)) return;
    
            // Needs a free shared slot and room under the tier maximum; for example, 2 empty slots
            // and 3 champions with a max of 4 adds the champion and leaves 1 empty slot.
            if (digi.digivolutions.getEmptySlots() > 0 && hasTierRoom(digi, targetForm)) {
                addEvolutionToActualBucket(digi, evoId, targetForm);
                digi.digivolutions.setEmptySlots(digi.digivolutions.getEmptySlots() - 1);
                digi.digivolutions.getUnlockedForms().m_128473_(evoId);
                PacketSyncEvolutions.sendUpdate(digi);
            } else {
                // When either limit is hit, the owner gets a translated chat message and nothing
                // is changed.
                CommandChatHandler.sendChat(digi.m_269323_(),
                        "§C" + TComponent.translatable("noslots.txt").getString());
            }
            return;
        }
    
        // A non-numeric form value ends handling without any change.
        int branchId;
        try {
            branchId = Integer.parseInt(this.form);
        } catch (NumberFormatException e) {
            return;
        }
    
        // Branch slots per current form; any other form gives 0, so every id fails the range
        // check. Example: a CHAMPION with branchId 4 fails because 4 > 3.
        int maximumBranch = switch (currentForm) {
            case ROOKIE -> 4;
            case CHAMPION -> 3;
            case ULTIMATE -> 2;
            default -> 0;
        };
    
        if (branchId < 1 || branchId > maximumBranch) return;
    
        // Same target tiers as the unlock table, without the BABY and INTRAINING cases.
        boolean validEquip = switch (currentForm) {
            case ROOKIE -> targetForm == Form.FormTypes.CHAMPION
                    || targetForm == Form.FormTypes.ULTIMATE
                    || targetForm == Form.FormTypes.MEGA;
            case CHAMPION -> targetForm == Form.FormTypes.ULTIMATE
                    || targetForm == Form.FormTypes.MEGA;
            case ULTIMATE -> targetForm == Form.FormTypes.MEGA;
            default -> false;
        };
    
        if (!validEquip) return;
        // Only an evolution already in its tier bucket can be equipped into a branch.
        if (!isAlreadyUnlocked(digi, evoId, targetForm)) return;
    
        // ROOKIE branches live under the rookie form id in getEvolutions, while CHAMPION and
        // ULTIMATE branches live under the internal name in their own bucket; the slot key is tier
        // prefix plus number, e.g. "ChampionForm2".
        if (currentForm == Form.FormTypes.ROOKIE) {
            String rookieId = digi.digivolutions.getRookieForm();
            if (rookieId == null || rookieId.isEmpty()) return;
    
            CompoundTag branch = getOrCreateCaseInsensitiveCompound(digi.getEvolutions(), rookieId);
            if (branch == null) return;
    
            branch.m_128359_("ChampionForm" + branchId, evoId);
        } else if (currentForm == Form.FormTypes.CHAMPION) {
            String championId = digi.getInternalDigimonName();
            if (championId == null || championId.isEmpty()) return;
    
            CompoundTag branch = getOrCreateCaseInsensitiveCompound(digi.digivolutions.getChampionForms(), championId);
            if (branch == null) return;
    
            branch.m_128359_("UltimateForm" + branchId, evoId);
        } else if (currentForm == Form.FormTypes.ULTIMATE) {
            String ultimateId = digi.getInternalDigimonName();
            if (ultimateId == null || ultimateId.isEmpty()) return;
    
            CompoundTag branch = getOrCreateCaseInsensitiveCompound(digi.digivolutions.getUltimateForms(), ultimateId);
            if (branch == null) return;
    
            branch.m_128359_("MegaForm" + branchId, evoId);
        }
    
        // Reached only after one of the three writes above, since every other current form already
        // failed validEquip.
        PacketSyncEvolutions.sendUpdate(digi);
    }

    /**
     * Same order the buffer constructor reads; the evolution is lowercased here as well as on
     * read.
     */
    @Override
    public void write(FriendlyByteBuf buf) {
        FriendlyByteBuf data = new FriendlyByteBuf(buf);
        data.writeInt(this.digiid);
        data.m_130070_(this.form);
        data.m_130070_(this.evolution.toLowerCase(java.util.Locale.ROOT));
    }

    // Finds a compound child by key ignoring case, creating it under the given id if none exists
    private static CompoundTag getOrCreateCaseInsensitiveCompound(CompoundTag parent, String id) {
        // Null for a missing parent or blank id; every caller treats null as a reason to stop.
        if (parent == null || id == null || id.isEmpty()) return null;
    
        // An exact key is returned directly; otherwise the first key equal to id ignoring case is
        // used.
        if (parent.m_128425_(id, 10)) {
            return parent.m_128469_(id);
        }
    
        String matchedKey = null;
        for (String key : parent.m_128431_()) {
            if (key.equalsIgnoreCase(id)) {
                matchedKey = key;
                break;
            }
        }
    
        if (matchedKey != null) {
            return parent.m_128469_(matchedKey);
        }
    
        // With no match, the new compound is stored under id as given, so writes into it land
        // inside parent.
        CompoundTag created = new CompoundTag();
        parent.m_128365_(id, created);
        return created;
    }

    /**
     * Uppercases the field guide's "form" string to find the enum constant, e.g. "champion"
     * becomes CHAMPION; a non-string or unknown value is caught and yields null.
     */
    private static Form.FormTypes getJsonForm(String id) {
        if (id == null || id.isEmpty()) return null;
        JsonObject data = FieldGuideDatabase.getData(id.toLowerCase(java.util.Locale.ROOT));
        if (data == null || !data.has("form")) return null;
        try {
            return Form.FormTypes.valueOf(data.get("form").getAsString().toUpperCase(java.util.Locale.ROOT));
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * True only when both ids have field-guide entries and the current one's "evolutions" value is
     * an object containing the lowercased target id as a key.
     */
    private static boolean isCurrentNormalEvolution(DigimonEntity digi, String evoId) {
        if (digi == null || evoId == null || evoId.isEmpty()) return false;
    
        String currentId = digi.getInternalDigimonName();
        if (currentId == null || currentId.isEmpty()) return false;
    
        String targetId = evoId.toLowerCase(java.util.Locale.ROOT);
        if (FieldGuideDatabase.getData(targetId) == null) return false;
    
        JsonObject data = FieldGuideDatabase.getData(currentId.toLowerCase(java.util.Locale.ROOT));
        if (data == null || !data.has("evolutions") || !data.get("evolutions").isJsonObject()) return false;
    
        return data.getAsJsonObject("evolutions").has(targetId);
    }
    
    /**
     * Compares the bucket's key count with the tier maximum, e.g. 3 mega entries against a max of
     * 3 gives no room; other tiers give false.
     */
    private static boolean hasTierRoom(DigimonEntity digi, Form.FormTypes targetForm) {
        return switch (targetForm) {
            case CHAMPION -> digi.digivolutions.getChampionForms().m_128440_() < digi.digivolutions.getMaxChampion();
            case ULTIMATE -> digi.digivolutions.getUltimateForms().m_128440_() < digi.digivolutions.getMaxUltimate();
            case MEGA -> digi.digivolutions.getMegaForms().m_128440_() < digi.digivolutions.getMaxMega();
            default -> false;
        };
    }
    
    /**
     * Case-insensitive membership test in the bucket matching the target's tier; other tiers
     * report false.
     */
    private static boolean isAlreadyUnlocked(DigimonEntity digi, String evoId, Form.FormTypes targetForm) {
        return switch (targetForm) {
            case CHAMPION -> containsIgnoreCase(digi.digivolutions.getChampionForms(), evoId);
            case ULTIMATE -> containsIgnoreCase(digi.digivolutions.getUltimateForms(), evoId);
            case MEGA -> containsIgnoreCase(digi.digivolutions.getMegaForms(), evoId);
            default -> false;
        };
    }
    
    /**
     * Stores an empty compound under the exact evoId, which isAlreadyUnlocked and later branch
     * assignments then find.
     */
    private static void addEvolutionToActualBucket(DigimonEntity digi, String evoId, Form.FormTypes targetForm) {
        switch (targetForm) {
            case CHAMPION -> digi.digivolutions.getChampionForms().m_128365_(evoId, new CompoundTag());
            case ULTIMATE -> digi.digivolutions.getUltimateForms().m_128365_(evoId, new CompoundTag());
            case MEGA -> digi.digivolutions.getMegaForms().m_128365_(evoId, new CompoundTag());
            default -> {}
        }
    }
    
    /**
     * Exact lookup first, then a linear scan comparing keys ignoring case; a null tag or lookup
     * gives false.
     */
    private static boolean containsIgnoreCase(CompoundTag tag, String lookup) {
        if (tag == null || lookup == null) return false;
    
        if (tag.m_128441_(lookup)) return true;
    
        for (String key : tag.m_128431_()) {
            if (key.equalsIgnoreCase(lookup)) return true;
        }
    
        return false;
    }
}
