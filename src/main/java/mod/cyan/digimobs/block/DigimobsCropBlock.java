/*
 * Crop whose seed comes from an injected Supplier and which, when canMold is true, can gain a
 * MOLDY flag once m_52307_ holds. Before that point m_213898_ hands off to CropBlock. Afterwards a
 * moldable crop has a 5 percent chance per call to become MOLDY, which turns m_6724_ false and
 * enables particles in m_214162_.
 */
package mod.cyan.digimobs.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class DigimobsCropBlock extends CropBlock{
	
	public static final int MAX_AGE = 3;
	public static final IntegerProperty AGE = BlockStateProperties.f_61407_;
	/**
	 * Registered in m_7926_ beside AGE, and set false by the constructor.
	 */
	public static final BooleanProperty MOLDY = BooleanProperty.m_61465_("moldy");
	private static final float MOLD_CHANCE = 0.05F;
	/**
	 * Resolved on every m_6404_ call rather than at construction.
	 */
	private final Supplier<? extends ItemLike> seed;
	private final boolean canMold;
	
	public DigimobsCropBlock(BlockBehaviour.Properties properties, Supplier<? extends ItemLike> seed, boolean canMold) {
		super(properties);
		this.seed = seed;
		this.canMold = canMold;
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(AGE, 0).m_61124_(MOLDY, false));
	}
	
	protected ItemLike m_6404_() {
        return this.seed.get();
     }

	     public IntegerProperty m_7959_() {
        return AGE;
     }

	     public int m_7419_() {
        return MAX_AGE;
     }

	      protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
	        builder.m_61104_(AGE, MOLDY);
      }
	      
	      @Override
	public boolean m_6724_(BlockState state) {
		// False only once m_52307_ holds and the crop either cannot mold or is already MOLDY.
		if (!this.m_52307_(state)) {
            return true;
          }
		if (this.canMold && !state.m_61143_(MOLDY)) {
            return true;
         }
		return false;
	}
	      
	      @SuppressWarnings("deprecation")
	@Override
	public void m_213898_(BlockState state, ServerLevel world, BlockPos pos, RandomSource rand) {
		if(!this.m_52307_(state)) {
			super.m_213898_(state, world, pos, rand);
			return;
		}
		// A fully grown crop may turn moldy
		if(this.canMold && !state.m_61143_(MOLDY)) {
			if (rand.m_188501_() < MOLD_CHANCE) {
	            world.m_7731_(pos, state.m_61124_(MOLDY, true), 2);
	         }
			return;
		}
	}
	
	@Override
	public void m_214162_(BlockState state, Level world, BlockPos pos, RandomSource rand) {
		// Particles need all three: canMold true, m_52307_ holding and MOLDY set.
		if (!this.canMold || !this.m_52307_(state) || !state.m_61143_(MOLDY)) {
            return;
		}
		if(rand.m_188501_() < 0.20F) {
				   // Offsets are 0.2 for x and z and 0.35 for y, plus scaled random terms. If
				   // rand.m_188500_() returned 0.5 each time, the point would be pos plus (0.5,
				   // 0.525, 0.5), with zero velocity.
				   double x = (double) pos.m_123341_() + 0.2D + rand.m_188500_() * 0.6D;
				   double y = (double) pos.m_123342_() + 0.35D + rand.m_188500_() * 0.35D;
		           double z = (double) pos.m_123343_() + 0.2D + rand.m_188500_() * 0.6D;
		           world.m_7106_(ParticleTypes.f_175833_, x, y, z, 0.0D, 0.0D, 0.0D);
		}
	}

}
