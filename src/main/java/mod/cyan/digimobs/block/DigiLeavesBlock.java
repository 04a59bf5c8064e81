/*
 * Fruit-bearing leaves built on the crop base. AGE runs from 0 up to m_7419_() (3), DISTANCE holds
 * a step count of 1 to 7 towards blocks in tag BlockTags.f_13106_, and PERSISTENT is set true only
 * by m_5573_. m_213898_ removes a non-persistent block at DISTANCE 7; otherwise it raises AGE by
 * one at a 30 percent chance when shouldGrowFruit passes. m_6227_ at full age resets AGE to 0 and
 * drops determineFruit's item. DISTANCE is rebuilt from the six neighbours by
 * updateDistanceFromLogs in m_5573_ and m_213897_, while m_7417_ only calls world.m_186460_ when a
 * neighbour disagrees.
 */
package mod.cyan.digimobs.block;

import mod.cyan.digimobs.init.ModBlocks;
import mod.cyan.digimobs.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DigiLeavesBlock extends CropBlock {
	/**
	 * All three properties are registered in m_7926_; getDistanceFromLog also reads DISTANCE from
	 * LeavesBlock states.
	 */
	public static final IntegerProperty AGE = BlockStateProperties.f_61407_;
   public static final IntegerProperty DISTANCE = BlockStateProperties.f_61414_;
   public static final BooleanProperty PERSISTENT = LeavesBlock.f_54419_;
   /**
    * Cached because Direction.values() builds a new array on each call, and updateDistanceFromLogs
    * loops over it every time it runs.
    */
   private static final Direction[] DIRECTIONS = Direction.values();
   /**
    * Growth goes on only when rand.m_188501_() is below this, so a draw of 0.25 reaches the
    * shouldGrowFruit scan and 0.30 stops.
    */
   private static final float GROWTH_CHANCE = 0.30F;
   /**
    * Acts as the cap, the start value, the result for unrelated neighbours and the exact value
    * shouldDecay tests, so changing it shifts all four.
    */
   private static final int DECAY_DISTANCE = 7;
	
	public DigiLeavesBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Starts AGE at 0, DISTANCE at 7 and PERSISTENT false; a state with these values that is
		// never recomputed already meets shouldDecay.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(AGE, 0).m_61124_(DISTANCE, DECAY_DISTANCE).m_61124_(PERSISTENT, false));
	}
	
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      builder.m_61104_(AGE, DISTANCE, PERSISTENT);
   }
	
	public BlockState m_5573_(BlockPlaceContext context) {
      // PERSISTENT true keeps this block from meeting shouldDecay; DISTANCE is still computed so
      // neighbouring leaves can read a real value from it.
      BlockState blockstate = this.m_49966_().m_61124_(PERSISTENT, Boolean.valueOf(true));
      return updateDistanceFromLogs(blockstate, context.m_43725_(), context.m_8083_());
   }

	   
	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos,
			CollisionContext context) {
		return Shapes.m_83144_();
	}
	
	public ItemStack m_7397_(BlockGetter world, BlockPos pos, BlockState state) {
	   // Gives a stack of the leaf block itself, not the item from determineFruit.
	   return new ItemStack(this);
	}
	   
	@Override
	protected boolean m_6266_(BlockState floor, BlockGetter world, BlockPos pos) {
		return true;
	}
	
	@Override
	public boolean m_7898_(BlockState state, LevelReader world, BlockPos pos) {
		return true;
	}
	
	/**
	 * The ripe value; m_6227_, m_6724_, m_213898_ and m_52263_ all compare with it or clamp to it.
	 */
	public int m_7419_() {
		return 3;
	}

	public IntegerProperty m_7959_() {
		return AGE;
	}
	
	/**
	 * Compares this instance by identity with each registered leaf block in turn. DIGILEAVES and
	 * any unlisted instance both yield ACORN, and each call builds a new one-item stack.
	 */
	public ItemStack determineFruit () {
		if(this == ModBlocks.BLUEAPPLELEAVES.get()) {
			return new ItemStack(ModItems.BLUEAPPLE.get());
		}
		if(this == ModBlocks.BIGBERRYLEAVES.get()) {
			return new ItemStack(ModItems.BIGBERRY.get());
		}
		if(this == ModBlocks.CALMBERRYLEAVES.get()) {
			return new ItemStack(ModItems.CALMBERRY.get());
		}
		if(this == ModBlocks.DIGILEAVES.get()) {
			return new ItemStack(ModItems.ACORN.get());
		}
		if(this == ModBlocks.JUNGLELEAVES.get()) {
			return new ItemStack(ModItems.PRICKLYPEAR.get());
		}
		if(this == ModBlocks.PALMLEAVES.get()) {
			return new ItemStack(ModItems.ORANGEBANANA.get());
		}
		if(this == ModBlocks.REDBERRYLEAVES.get()) {
			return new ItemStack(ModItems.REDBERRY.get());
		}
		if(this == ModBlocks.SWAMPLEAVES.get()) {
			return new ItemStack(ModItems.SWEETNUT.get());
		} else
		return new ItemStack(ModItems.ACORN.get());
	}

    @SuppressWarnings("deprecation")
	public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
    	// Unripe leaves return PASS untouched. Ripe ones return SUCCESS with no change when
    	// world.f_46443_ is true, and only otherwise reset AGE and drop the fruit.
    	if (m_52305_(state) != this.m_7419_()) {
            return InteractionResult.PASS;
         } else if (world.f_46443_) {
            return InteractionResult.SUCCESS;
         } else {
            // Harvest the ripe fruit and reset the leaves to age 0
            player.m_36246_(Stats.f_12949_.m_12902_(this));
            player.m_36399_(0.005F);
            world.m_7731_(pos, state.m_61124_(AGE, Integer.valueOf(0)), 2);
            world.m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223719_(player, state));
            m_152435_(world, pos, hit.m_82434_(), this.determineFruit());
            return InteractionResult.CONSUME;
         }
	}
    
    @Override
    public boolean m_6724_(BlockState state) {
        // True while m_52305_(state) is below 3 or while shouldDecay holds; a ripe leaf that is
        // persistent, or whose DISTANCE is under 7, gets false.
        return m_52305_(state) < (m_7419_()) || shouldDecay(state);
    }
    
    private static boolean shouldDecay( BlockState state) {
        return !state.m_61143_(PERSISTENT) && state.m_61143_(DISTANCE) == DECAY_DISTANCE;
     }
    
	@SuppressWarnings("deprecation")
	@Override
	public void m_213898_(BlockState state, ServerLevel world, BlockPos pos, RandomSource rand) {
		   // Decay is tested before growth, so a decaying unripe leaf is removed rather than
		   // grown; m_49950_ runs while the block is still in place, before world.m_7471_.
		   if (shouldDecay(state)) {
		         m_49950_(state, world, pos);
		         world.m_7471_(pos, false);
		         return;
		      }
		      int age = m_52305_(state);
		      if (age >= this.m_7419_()) {
		         return;
		      }
              // The chance test comes first, so the 75-position scan in shouldGrowFruit runs only
              // after it passes.
              if (rand.m_188501_() >= GROWTH_CHANCE) {
		         return;
              } else if (!shouldGrowFruit(world, pos)) {
		         return;
		      }
		      // age is below 3 here, so the AGE written never exceeds 3.
		      world.m_7731_(pos, state.m_61124_(AGE, Integer.valueOf(age + 1)), 3);
	}
	

	// Fruit grows only with air below and a log within two blocks horizontally and one vertically
	private static boolean shouldGrowFruit( ServerLevel level, BlockPos pos) {
	     BlockPos.MutableBlockPos blockPos = new BlockPos.MutableBlockPos();
	     blockPos.m_122154_(pos, 0, -1, 0);
	     if (level.m_8055_(blockPos).m_60795_()) {
	        int x = pos.m_123341_();
	        int y = pos.m_123342_();
	        int z = pos.m_123343_();

	        // Scans x and z from -2 to +2 and y from -1 to +1, giving 5 x 3 x 5 = 75 positions
	        // including this block's own. It stops at the first block in tag BlockTags.f_13106_.
	        for(int scanZ = z - 2; scanZ <= z + 2; ++scanZ) {
	           for(int scanY = y - 1; scanY <= y + 1; ++scanY) {
	              for(int scanX = x - 2; scanX <= x + 2; ++scanX) {
	                 blockPos.m_122178_(scanX, scanY, scanZ );
	                 if (level.m_8055_(blockPos).m_204336_(BlockTags.f_13106_)) {
	                        return true;
	                    }
	                 }
	              }
	           }
	        
	     }
	     return false;
	   }
	
	
	
    @SuppressWarnings("deprecation")
	@Override
    public void m_52263_(Level world, BlockPos pos, BlockState state) {
       // Clamped to m_7419_(), so m_52305_ of 2 plus an m_7125_ result of 2 writes 3, not 4.
       int age = Math.min(m_7419_(), m_52305_(state) + this.m_7125_(world));
       world.m_7731_(pos, state.m_61124_(this.m_7959_(), Integer.valueOf(age)), 2);
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
       // A tagged neighbour gives 1, a leaf neighbour holding DISTANCE 4 gives 5, and any other
       // block gives 8.
       int distance = getDistanceFromLog(neighborState) + 1;
       // world.m_186460_ is skipped only when the neighbour gives 1 and this block already stores
       // 1. The state comes back unchanged, leaving DISTANCE to m_213897_.
       if (distance != 1 || state.m_61143_(DISTANCE) != distance) {
          world.m_186460_(pos, this, 1);
       }

       return state;
    }
    
 @SuppressWarnings("deprecation")
 @Override
    public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
       BlockState updated = updateDistanceFromLogs(state, world, pos);
       if (updated != state) {
          world.m_7731_(pos, updated, 3);
       }
    }

 private static BlockState updateDistanceFromLogs(BlockState state, LevelAccessor world, BlockPos pos) {
    // Starting at 7 means a block with no qualifying neighbour keeps 7. For example, neighbours
    // holding 3 and 5 give min(4, 6) = 4, and a neighbour at 7 gives 8, which the min discards.
    int distance = DECAY_DISTANCE;
    BlockPos.MutableBlockPos blockPos = new BlockPos.MutableBlockPos();

    for(Direction direction : DIRECTIONS) {
       blockPos.m_122159_(pos, direction);
       distance = Math.min(distance, getDistanceFromLog(world.m_8055_(blockPos)) + 1);
       if (distance == 1) {
          break;
       }
    }

    return state.m_61124_(DISTANCE, Integer.valueOf(distance));
 }

 private static int getDistanceFromLog(BlockState state) {
	   // A tagged block counts as 0, so leaves touching it get DISTANCE 1.
	   if (state.m_204336_(BlockTags.f_13106_)) {
		      return 0;
		   }

		   Block block = state.m_60734_();
		   // Only leaf blocks pass on a stored DISTANCE; anything else returns 7, which after the
		   // +1 never lowers a result.
		   return block instanceof DigiLeavesBlock || block instanceof LeavesBlock ? state.m_61143_(DISTANCE) : DECAY_DISTANCE;
 }
	@Override
	public int m_7753_(BlockState state, BlockGetter world, BlockPos pos) {
		return 1;
	}

	@Override
	public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Forge fire hooks: always flammable, with flammability 60 and spread speed 30, both above
		// FlammableWood's 20 and 5.
		return true;
	}

	@Override
	public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 60;
	}

	@Override
	public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 30;
	}
}
