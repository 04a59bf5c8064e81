/*
 * Collects the calling player's owned Digimon in the same level and converts each one into a V-Pet
 * stored through BankInventory. Each Digimon is chosen by a single entity query whose predicate
 * applies all the exclusions. The number sent back is both the chat reply and the command's
 * result.
 */
package mod.cyan.digimobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import mod.cyan.digimobs.block.digibank.BankInventory;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * returntobank: every Digimon the player owns that is out in the player's level (within RANGE
 * blocks) goes back into its V-Pet and into the player's DigiBank, the way the recall command
 * sends it there when the inventory is full. Town workers and farm residents are projections of
 * stored Digimon and stay.
 */
public class ReturnToBankCommand {

    /**
     * The search box is the player's bounding box grown by this many blocks on every side, so it
     * is a cube, not a sphere.
     */
    private static final double RANGE = 512.0D;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("returntobank").executes(ctx -> returnToBank(ctx.getSource())));
    }

    /**
     * Fails with a command exception if the source is not a player. Returns the number of Digimon
     * sent, which is 0 when none qualify.
     */
    private static int returnToBank(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        // A Digimon qualifies only when it is alive, tamed, and owned by this player's UUID, is
        // neither a town worker projection nor a farm resident, and has a V-Pet colour other than
        // -1.
        List<DigimonEntity> owned = level.m_6443_(DigimonEntity.class, player.m_20191_().m_82400_(RANGE),
                digi -> digi.m_6084_() && digi.m_21824_() && player.m_20148_().equals(digi.m_21805_())
                        && !digi.isTownWorkerProjection() && !digi.isFarmResident() && digi.vpetcolor != -1);
        for (DigimonEntity digi : owned) {
            // Each Digimon is turned into a V-Pet first and that V-Pet is handed to the bank.
            BankInventory.addVPetToBank(DigimonEntity.digimonToVPet(digi), level);
        }
        int count = owned.size();
        source.m_288197_(() -> Component.m_237113_(count == 0 ? "None of your Digimon are out."
                : "Sent " + count + " Digimon back to your DigiBank."), false);
        return count;
    }
}
