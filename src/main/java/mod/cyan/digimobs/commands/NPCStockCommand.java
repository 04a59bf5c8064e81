/*
 * Registers the npcstock command tree and answers it by walking from an entity id to a vendor
 * listing. The id is resolved through DigiEditCommand.findDigimon and must turn out to be a
 * DigimonNPCEntity. With the restock branch, VendorRestock runs first, so the listing reflects the
 * refreshed stock. Slots 0 to 8 of the vendor inventory are then read and each item is priced by
 * its registry key in NPCPriceDatabase. The whole listing goes back as one feedback message to the
 * caller only.
 */
package mod.cyan.digimobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.DigimonNPCEntity;
import mod.cyan.digimobs.entities.npc.NPCPriceDatabase;
import mod.cyan.digimobs.entities.npc.VendorRestock;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * npcstock <entity id>: lists a vendor NPC's stock slots 0-7 with their buy prices and the sell
 * slot 8. npcstock <entity id> restock runs the vendor's restock and lists the stock again.
 * Operator level 2.
 */
public class NPCStockCommand {

    /**
     * Both branches call show with the same id argument; the boolean is the only difference. The
     * id argument accepts any integer of 0 or more, and whether such an entity exists is checked
     * only at run time.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("npcstock")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(0))
                        .executes(ctx -> show(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id"), false))
                        .then(Commands.m_82127_("restock")
                                .executes(ctx -> show(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id"), true)))));
    }

    /**
     * Returns 1 when a listing is sent and 0 when the id names no Digimon or a Digimon that is not
     * an NPC.
     */
    private static int show(CommandSourceStack source, int id, boolean restock) throws CommandSyntaxException {
        DigimonEntity digi = DigiEditCommand.findDigimon(source, id);
        // A null result means no matching Digimon was found, and the command ends with 0 without
        // listing anything.
        if (digi == null) return 0;
        if (!(digi instanceof DigimonNPCEntity npc)) {
            source.m_81352_(Component.m_237113_(digi.m_5446_().getString() + " is not an NPC."));
            return 0;
        }
        // Restocking happens before the slots are read, so the listing that follows already shows
        // the refreshed stock.
        if (restock) {
            VendorRestock.tryRestock(npc);
        }
        StringBuilder text = new StringBuilder("Stock of " + npc.m_5446_().getString() + ":");
        // The upper bound is inclusive: slots 0 to 7 are stock and slot 8 is the sell slot, so
        // nine lines follow the header.
        for (int slot = 0; slot <= 8; slot++) {
            ItemStack stack = npc.inventory.m_8020_(slot);
            text.append("\n ").append(slot == 8 ? "sell" : String.valueOf(slot)).append(": ");
            if (stack.m_41619_()) {
                text.append("empty");
                continue;
            }
            text.append(stack.m_41613_()).append(" x ").append(stack.m_41611_().getString());
            ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            // An item with no registry key gets no lookup and is treated like an unpriced item.
            NPCPriceDatabase.Price price = item == null ? null : NPCPriceDatabase.get(item);
            // Slot 8 shows the per-item sell price and stock slots show the buy price. For
            // example, a stack of 2 in slot 3 whose price has buy 50 reads "3: 2 x <name> (50
            // bits)".
            text.append(price == null ? " (no price)" : slot == 8 ? " (sells for " + price.sell + " each)" : " (" + price.buy + " bits)");
        }
        // The text is fixed into a string here, so the supplier given to the feedback call always
        // returns this exact listing; false keeps it from being broadcast to other operators.
        String result = text.toString();
        source.m_288197_(() -> Component.m_237113_(result), false);
        return 1;
    }
}
