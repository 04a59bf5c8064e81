// Stand-in for Minecraft's Block: a block type with its state definition, default state, item form and drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.extensions.IForgeBlock;

public class Block extends BlockBehaviour implements ItemLike, IForgeBlock {
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        this.m_7926_(builder);
        this.f_49792_ = builder.m_61101_(BlockState::new);
        this.m_49959_(this.f_49792_.m_61090_());
    }

    /** box: a shape given in sixteenths of a block */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** byItem: the block a block item places, or AIR */
    public static Block m_49814_(Item item) {
        return item instanceof net.minecraft.world.item.BlockItem blockItem ? blockItem.m_40614_() : Blocks.f_50016_;
    }

    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() {
        return f_49792_;
    }

    /** createBlockStateDefinition */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** getStateForPlacement */
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** getCloneItemStack */
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    /** animateTick: client-side effects */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    @Override
    public Item m_5456_() {
        return Item.m_41439_(this);
    }

    /** getDrops: what the block's loot table gives (data/<ns>/loot_tables/blocks/<path>.json), nothing without one */
    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        // The position goes unused here, while the game's getDrops gives the loot table the
        // block's origin and an empty tool.
        return LootDataManager.blockDrops(state, blockEntity, level.m_213780_());
    }

    /** dropResources */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {
        // Nothing else happens on drop here; the game's dropResources also calls spawnAfterBreak,
        // which lets blocks such as ores drop experience.
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : m_49869_(state, server, pos, null)) {
                m_49840_(level, pos, stack);
            }
        }
    }

    /** popResource: drops the stack as an item entity at the block */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        RandomSource r = level.m_213780_();
        double h = 0.125;
        double x = pos.m_123341_() + 0.5 + (r.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (r.m_188500_() - 0.5) * 0.5 - h;
        double z = pos.m_123343_() + 0.5 + (r.m_188500_() - 0.5) * 0.5;
        popResource(level, x, y, z, stack);
    }

    /** popResourceFromFace: drops the stack from the given face of the block */
    public static void m_152435_(Level level, BlockPos pos, Direction face, ItemStack stack) {
        RandomSource r = level.m_213780_();
        int sx = face.m_122429_(), sy = face.m_122430_(), sz = face.m_122431_();
        double h = 0.125;
        double x = pos.m_123341_() + 0.5 + (sx == 0 ? (r.m_188500_() - 0.5) * 0.5 : sx * (0.5 + h));
        double y = pos.m_123342_() + 0.5 + (sy == 0 ? (r.m_188500_() - 0.5) * 0.5 : sy * (0.5 + h)) - (sy == 0 ? h : 0);
        double z = pos.m_123343_() + 0.5 + (sz == 0 ? (r.m_188500_() - 0.5) * 0.5 : sz * (0.5 + h));
        popResource(level, x, y, z, stack);
    }

    private static void popResource(Level level, double x, double y, double z, ItemStack stack) {
        // Drops are not gated on the doTileDrops game rule here, as the game's popResource is.
        if (!level.f_46443_ && !stack.m_41619_()) {
            ItemEntity item = new ItemEntity(level, x, y, z, stack);
            item.m_32010_(10);
            level.m_7967_(item);
        }
    }

    /** The entity the block was broken by, for drops that depend on it. */
    public static void m_49881_(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        // Breaker and tool are ignored here, so enchantments such as silk touch or fortune never
        // change the drops, unlike the game's version.
        if (level instanceof ServerLevel server) {
            for (ItemStack stack : m_49869_(state, server, pos, blockEntity)) {
                m_49840_(level, pos, stack);
            }
        }
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.m_7981_(this) + "}";
    }
}
