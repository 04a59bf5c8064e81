/*
 * Runs one boss spawner block in the world. The block creates a BossSpawnerTile and ticks it only
 * on the server, where each tick goes to DiaboromonEncounter.tick. A main-hand use on the server
 * passes the player, the tile and the held item to BossSpawnerSystem.activate. Replacing the block
 * with a different block first cancels the tile's encounter through
 * BossSpawnerSystem.cancelSpawner.
 */
package mod.cyan.digimobs.block.bossspawner;

import javax.annotation.Nullable;

import mod.cyan.digimobs.entities.boss.BossSpawnerSystem;
import mod.cyan.digimobs.entities.boss.DiaboromonEncounter;
import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BossSpawnerBlock extends BaseEntityBlock
{
    public BossSpawnerBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new BossSpawnerTile(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Client levels get no ticker, so the ServerLevel cast in the lambda below never runs on a
        // client.
        if (level.f_46443_)
            return null;

        // The helper gives a ticker only when the requested type is the boss spawner tile type,
        // and null for any other type.
        return m_152132_(type, ModTiles.BOSS_SPAWNER.get(), (tickLevel, tickPos, tickState, tile) -> DiaboromonEncounter.tick((ServerLevel) tickLevel, tile));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit)
    {
        // Off-hand uses pass, so each click reaches the spawner logic at most once.
        if (hand != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;
        // The client reports success without acting, and the server makes the decision.
        if (level.f_46443_)
            return InteractionResult.SUCCESS;

        if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof BossSpawnerTile tile)
            BossSpawnerSystem.activate(serverPlayer, tile, player.m_21120_(hand));

        // The server consumes the use even when the player or tile check above fails.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving)
    {
        // Only a change to a different block cancels the encounter, so a state change of this same
        // block keeps it. The tile is read before super runs, while it is still present.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof BossSpawnerTile tile)
            BossSpawnerSystem.cancelSpawner(serverLevel, tile);
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        // Animated rendering leaves all drawing to the block entity renderer instead of a static
        // block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
