/*
 * Decides on the server whether a player may break a block whose block entity belongs to a town,
 * cancelling the break event and messaging the player when not. Blocks without a town link are
 * judged by their local owner, and links to a town that no longer exists allow only that local
 * owner. Otherwise only the town's owner may break the block. A Town Core stays protected even
 * from its owner while the town still records any job block.
 */
package mod.cyan.digimobs.block.town;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side protection for town-owned blocks against players breaking them.
 */
@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TownProtectionEvents {
    private TownProtectionEvents() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Breaks in a level that is not a ServerLevel, or by a breaker that is not a ServerPlayer,
        // are left untouched.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        BlockEntity blockEntity = level.m_7702_(event.getPos());
        if (!(blockEntity instanceof TownOwnedBlockEntity owned)) {
            return;
        }
        // Operators may always break town blocks
        if (player.m_20310_(2)) {
            return;
        }

        UUID townId = owned.getTownId();
        // With no recorded local owner, an unlinked block can be broken by anyone; the orphaned
        // case below is stricter and needs a recorded owner.
        if (townId == null) {
            UUID localOwner = owned.getLocalOwnerId();
            if (localOwner == null || localOwner.equals(player.m_20148_())) {
                return;
            }
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_(
                    "This Town Core belongs to another player."), true);
            return;
        }

        TownRecord town = TownSavedData.get(level).getTown(townId);
        if (town == null) {
            // An orphaned block may only be broken by its recorded local owner
            UUID localOwner = owned.getLocalOwnerId();
            if (localOwner != null && localOwner.equals(player.m_20148_())) {
                return;
            }
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_(
                    "This town block is no longer linked to a valid town."), true);
            return;
        }
        // Only the owner UUID is compared, so no other player can break linked blocks.
        if (!player.m_20148_().equals(town.getOwnerId())) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_(
                    "You cannot break another player's town blocks."), true);
            return;
        }
        // A core whose town lists, for example, two job blocks gives length 2 > 0 and is refused;
        // once the list is empty, the break goes ahead.
        if (blockEntity instanceof TownCoreTile && town.getJobBlocks().length > 0) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_(
                    "Remove this town's job blocks before dismantling the Town Core."), true);
        }
    }
}
