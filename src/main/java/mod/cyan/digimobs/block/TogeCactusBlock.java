/*
 * Flower-type plant that accepts blocks in tag BlockTags.f_13029_ as well as whatever
 * FlowerBlock's own m_6266_ accepts, and that hurts entities from m_7892_.
 */
package mod.cyan.digimobs.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TogeCactusBlock extends FlowerBlock {
	public TogeCactusBlock(Supplier<MobEffect> effect, int effectDuration, BlockBehaviour.Properties properties) {
		super(effect, effectDuration, properties);
	}

	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		// The tag check runs first, so super is consulted only for other states.
		return  (state.m_204336_(BlockTags.f_13029_) || super.m_6266_(state, level, pos));
	}

	
	@SuppressWarnings("deprecation")
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		if (!level.f_46443_) {
			// Runs only when level.f_46443_ is false, dealing 1.0 damage per call with the source
			// from level.m_269111_().m_269325_().
			entity.m_6469_(level.m_269111_().m_269325_(), 1.0F);
      }
   }

}
