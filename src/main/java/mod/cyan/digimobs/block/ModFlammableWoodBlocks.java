/*
 * Groups wooden block subclasses that each mix in the private FlammableWood interface, whose Forge
 * defaults mark them flammable. The holder is final with a private constructor, so it only serves
 * as a namespace for the nested types. Pillar alone lowers flammability and supports axe stripping
 * into a lazily supplied block, copying one property across. Every other nested class only
 * forwards its constructor arguments to the matching vanilla base.
 */
package mod.cyan.digimobs.block;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.extensions.IForgeBlock;

public final class ModFlammableWoodBlocks {
	
	private ModFlammableWoodBlocks() {	
	}
	/**
	 * Every nested class implements this, so any of them that does not override a hook gets
	 * flammable true, flammability 20 and spread speed 5.
	 */
	private interface FlammableWood extends IForgeBlock {
			@Override
			default boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
				return true;
			}

			@Override
			default int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
				return 20;
			}

			@Override
			default int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
				return 5;
			}
		}

		public static class Pillar extends RotatedPillarBlock implements FlammableWood {
			@Nullable
			private final Supplier<? extends Block> strippedBlock;

			public Pillar(BlockBehaviour.Properties properties) {
				// Passes null, so AXE_STRIP falls through to super.getToolModifiedState.
				this(properties, null);
			}

			public Pillar(BlockBehaviour.Properties properties, @Nullable Supplier<? extends Block> strippedBlock) {
				super(properties);
				this.strippedBlock = strippedBlock;
			}

			@Override
			public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
				// Replaces the interface's 20; spread speed stays at the default 5.
				return 5;
			}

			@Override
			@Nullable
			public BlockState getToolModifiedState(BlockState state, UseOnContext context, ToolAction action, boolean simulate) {
				// Stripping needs both AXE_STRIP and a target; simulate does not alter the result
				// of this branch.
				if (action == ToolActions.AXE_STRIP && strippedBlock != null) {
					// Starts from the target's m_49966_() and copies only this state's
					// RotatedPillarBlock.f_55923_ value, so nothing else of the old state carries
					// over.
					return strippedBlock.get().m_49966_().m_61124_(RotatedPillarBlock.f_55923_, state.m_61143_(RotatedPillarBlock.f_55923_));
				}

				return super.getToolModifiedState(state, context, action, simulate);
			}
		}

		/**
		 * This class and the ones below only forward constructor arguments; their fire values come
		 * entirely from FlammableWood.
		 */
		public static class Stairs extends StairBlock implements FlammableWood {

			public Stairs(Supplier<BlockState> baseState, BlockBehaviour.Properties properties) {
				super(baseState, properties);
			}
		}

		public static class Slab extends SlabBlock implements FlammableWood {

			public Slab(BlockBehaviour.Properties properties) {
				super(properties);
			}
		}

		public static class Fence extends FenceBlock implements FlammableWood {

			public Fence(BlockBehaviour.Properties properties) {
				super(properties);
			}
		}

		public static class FenceGate extends FenceGateBlock implements FlammableWood {

			/**
			 * The open and close sounds go to FenceGateBlock as given.
			 */
			public FenceGate(BlockBehaviour.Properties properties, SoundEvent openSound, SoundEvent closeSound) {
				super(properties, openSound, closeSound);
			}
		}

		public static class Wall extends WallBlock implements FlammableWood {

			public Wall(BlockBehaviour.Properties properties) {
				super(properties);
			}
		}

		public static class Door extends DoorBlock implements FlammableWood {

			public Door(BlockBehaviour.Properties properties, BlockSetType type) {
				super(properties, type);
			}
		}

		public static class Trapdoor extends TrapDoorBlock implements FlammableWood {

			public Trapdoor(BlockBehaviour.Properties properties, BlockSetType type) {
				super(properties, type);
			}
		}

		public static class Button extends ButtonBlock implements FlammableWood {

			public Button(BlockBehaviour.Properties properties, BlockSetType type, int ticks, boolean arrowsCanPress) {
				super(properties, type, ticks, arrowsCanPress);
			}
		}

		public static class PressurePlate extends PressurePlateBlock implements FlammableWood {

			/**
			 * The sensitivity argument is handed to PressurePlateBlock first, matching its
			 * constructor order.
			 */
			public PressurePlate(PressurePlateBlock.Sensitivity sensitivity, BlockBehaviour.Properties properties, BlockSetType type) {
				super(sensitivity, properties, type);
			}
		}
	}
