/*
 * Defines a placeable spawner block with a stored facing and an NPCSpawnerTile. Right-clicking it
 * marks the tile changed, pushes a block update and, on the server, asks the tile to spawn its
 * NPC. Both branches of the interaction report SUCCESS, including when no spawner tile is present.
 */
package mod.cyan.digimobs.block.npcspawner;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class NPCSpawnerBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public NPCSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NPCSpawnerTile(pos, state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> pBuilder) {
        pBuilder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement facing applies the same direction transform twice to the placer's horizontal
        // direction, as the other block classes here do.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122427_().m_122427_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult result) {
        player.m_21120_(hand);
        BlockState blockstate = world.m_8055_(pos);
        BlockEntity tileentity = world.m_7702_(pos);
        if (tileentity instanceof NPCSpawnerTile) {
        	// Marking the tile changed and sending an update with the unchanged state (flag value
        	// 3) happens on both sides before the spawn. This refreshes the tile's data even
        	// though the block itself does not change.
        	tileentity.m_6596_();
			world.m_7260_(pos, blockstate, blockstate, 3);
			// Spawning runs only on the server. After a successful spawn the tile removes this
			// block itself.
			if (!world.f_46443_) ((NPCSpawnerTile) tileentity).spawnNPC();
			return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }
}
