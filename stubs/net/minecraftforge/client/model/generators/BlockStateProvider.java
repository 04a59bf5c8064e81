// Stand-in for Forge's BlockStateProvider: a mod's block state files (assets/<ns>/blockstates) with the block and item models they use.
package net.minecraftforge.client.model.generators;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class BlockStateProvider implements DataProvider {
    private final Map<Block, IGeneratedBlockState> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput.PathProvider pathProvider;
    private final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        // Forge's run also clears the block and item model providers before
        // registerStatesAndModels; this stub clears only the block states.
        registeredBlocks.clear();
        registerStatesAndModels();
        List<CompletableFuture<?>> futures = new ArrayList<>();
        registeredBlocks.forEach((block, state) -> futures.add(DataProvider.saveStable(output, state.toJson(), pathProvider.json(key(block)))));
        futures.add(blockModels.generateAll(output));
        futures.add(itemModels.generateAll(output));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Block States: " + modid;
    }

    public BlockModelProvider models() {
        return blockModels;
    }

    public ItemModelProvider itemModels() {
        return itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    private static ResourceLocation key(Block block) {
        return BuiltInRegistries.BLOCK.m_7981_(block);
    }

    private static String name(Block block) {
        return key(block).m_135815_();
    }

    /** The block's own texture: <ns>:block/<path>. */
    public ResourceLocation blockTexture(Block block) {
        ResourceLocation name = key(block);
        return new ResourceLocation(name.m_135827_(), "block/" + name.m_135815_());
    }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        // If the block was already registered through fourWayBlock, this cast throws
        // ClassCastException; Forge checks the type with Preconditions and throws
        // IllegalStateException.
        return (VariantBlockStateBuilder) registeredBlocks.computeIfAbsent(block, VariantBlockStateBuilder::new);
    }

    public ModelFile cubeAll(Block block) {
        return models().cubeAll(name(block), blockTexture(block));
    }

    /** Every state shows the model. */
    public void simpleBlock(Block block, ModelFile model) {
        ConfiguredModel[] models = { new ConfiguredModel(model) };
        getVariantBuilder(block).forAllStatesExcept(state -> models, block.m_49966_().getValues().keySet().toArray(Property[]::new));
    }

    /** The block's item model: the given model as its parent. */
    public void simpleBlockItem(Block block, ModelFile model) {
        itemModels().getBuilder(name(block)).parent(model);
    }

    public void simpleBlockWithItem(Block block, ModelFile model) {
        simpleBlock(block, model);
        simpleBlockItem(block, model);
    }

    /** A model of the game's under this name, with the textures given as key, texture, key, texture ... */
    private BlockModelBuilder model(String name, String parent, Object... textures) {
        BlockModelBuilder builder = models().withExistingParent(name, mcLoc("block/" + parent));
        for (int i = 0; i < textures.length; i += 2) {
            builder.texture((String) textures[i], (ResourceLocation) textures[i + 1]);
        }
        return builder;
    }

    public void axisBlock(RotatedPillarBlock block, ResourceLocation side, ResourceLocation end) {
        ModelFile vertical = model(name(block), "cube_column", "side", side, "end", end);
        ModelFile horizontal = model(name(block) + "_horizontal", "cube_column_horizontal", "side", side, "end", end);
        getVariantBuilder(block).forAllStates(state -> switch (state.m_61143_(BlockStateProperties.AXIS)) {
            case Y -> new ConfiguredModel[] { new ConfiguredModel(vertical) };
            case Z -> new ConfiguredModel[] { new ConfiguredModel(horizontal, 90, 0, false) };
            case X -> new ConfiguredModel[] { new ConfiguredModel(horizontal, 90, 90, false) };
        });
    }

    public void stairsBlock(StairBlock block, ResourceLocation texture) {
        String base = key(block).toString();
        ModelFile stairs = model(base, "stairs", "side", texture, "bottom", texture, "top", texture);
        ModelFile inner = model(base + "_inner", "inner_stairs", "side", texture, "bottom", texture, "top", texture);
        ModelFile outer = model(base + "_outer", "outer_stairs", "side", texture, "bottom", texture, "top", texture);
        getVariantBuilder(block).forAllStatesExcept(state -> {
            Half half = state.m_61143_(BlockStateProperties.HALF);
            StairsShape shape = state.m_61143_(BlockStateProperties.STAIRS_SHAPE);
            // The stairs model faces a quarter turn clockwise of the facing; left shapes and top corners turn further.
            int yRot = (int) state.m_61143_(BlockStateProperties.f_61374_).m_122427_().m_122435_();
            if (shape == StairsShape.INNER_LEFT || shape == StairsShape.OUTER_LEFT) {
                yRot += 270;
            }
            if (shape != StairsShape.STRAIGHT && half == Half.TOP) {
                yRot += 90;
            }
            yRot %= 360;
            ModelFile model = shape == StairsShape.STRAIGHT ? stairs
                    : shape == StairsShape.INNER_LEFT || shape == StairsShape.INNER_RIGHT ? inner : outer;
            return new ConfiguredModel[] { new ConfiguredModel(model, half == Half.BOTTOM ? 0 : 180, yRot, yRot != 0 || half == Half.TOP) };
        }, BlockStateProperties.WATERLOGGED);
    }

    /** Bottom and top slab models of the texture; the double slab shows the given model. */
    public void slabBlock(SlabBlock block, ResourceLocation doubleslab, ResourceLocation texture) {
        ModelFile bottom = model(name(block), "slab", "side", texture, "bottom", texture, "top", texture);
        ModelFile top = model(name(block) + "_top", "slab_top", "side", texture, "bottom", texture, "top", texture);
        ModelFile full = models().getExistingFile(doubleslab);
        getVariantBuilder(block).forAllStatesExcept(state -> new ConfiguredModel[] { new ConfiguredModel(
                switch (state.m_61143_(BlockStateProperties.SLAB_TYPE)) {
                    case BOTTOM -> bottom;
                    case TOP -> top;
                    case DOUBLE -> full;
                }) }, BlockStateProperties.WATERLOGGED);
    }

    public void buttonBlock(ButtonBlock block, ResourceLocation texture) {
        ModelFile button = model(name(block), "button", "texture", texture);
        ModelFile pressed = model(name(block) + "_pressed", "button_pressed", "texture", texture);
        getVariantBuilder(block).forAllStates(state -> {
            Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
            AttachFace face = state.m_61143_(BlockStateProperties.ATTACH_FACE);
            return new ConfiguredModel[] { new ConfiguredModel(state.m_61143_(BlockStateProperties.POWERED) ? pressed : button,
                    face == AttachFace.FLOOR ? 0 : face == AttachFace.WALL ? 90 : 180,
                    (int) (face == AttachFace.CEILING ? facing : facing.m_122424_()).m_122435_(), face == AttachFace.WALL) };
        });
    }

    public void pressurePlateBlock(PressurePlateBlock block, ResourceLocation texture) {
        ModelFile up = model(name(block), "pressure_plate_up", "texture", texture);
        ModelFile down = model(name(block) + "_down", "pressure_plate_down", "texture", texture);
        getVariantBuilder(block).forAllStates(state -> new ConfiguredModel[] { new ConfiguredModel(state.m_61143_(BlockStateProperties.POWERED) ? down : up) });
    }

    public void fenceGateBlock(FenceGateBlock block, ResourceLocation texture) {
        String base = key(block).toString();
        ModelFile gate = model(base, "template_fence_gate", "texture", texture);
        ModelFile open = model(base + "_open", "template_fence_gate_open", "texture", texture);
        ModelFile wall = model(base + "_wall", "template_fence_gate_wall", "texture", texture);
        ModelFile wallOpen = model(base + "_wall_open", "template_fence_gate_wall_open", "texture", texture);
        getVariantBuilder(block).forAllStatesExcept(state -> {
            boolean inWall = state.m_61143_(BlockStateProperties.IN_WALL);
            ModelFile model = state.m_61143_(BlockStateProperties.OPEN) ? (inWall ? wallOpen : open) : (inWall ? wall : gate);
            return new ConfiguredModel[] { new ConfiguredModel(model, 0, (int) state.m_61143_(BlockStateProperties.f_61374_).m_122435_(), true) };
        }, BlockStateProperties.POWERED);
    }

    /** A multipart file: the post, and a side turned toward each horizontal direction when that side's property has the value. */
    private void fourWayBlock(Block block, ModelFile post, String postWhen, Object... sides) {
        JsonArray parts = new JsonArray();
        JsonObject postPart = new JsonObject();
        if (postWhen != null) {
            JsonObject when = new JsonObject();
            when.addProperty(postWhen, "true");
            postPart.add("when", when);
        }
        postPart.add("apply", new ConfiguredModel(post).toJson());
        parts.add(postPart);
        for (Direction dir : Direction.values()) {
            if (Direction.Plane.HORIZONTAL.test(dir)) {
                for (int i = 0; i < sides.length; i += 2) {
                    JsonObject part = new JsonObject();
                    JsonObject when = new JsonObject();
                    when.addProperty(dir.toString(), (String) sides[i + 1]);
                    part.add("when", when);
                    part.add("apply", new ConfiguredModel((ModelFile) sides[i], 0, ((int) dir.m_122435_() + 180) % 360, true).toJson());
                    parts.add(part);
                }
            }
        }
        JsonObject root = new JsonObject();
        root.add("multipart", parts);
        // put replaces anything already registered for the block, so calling this twice keeps only
        // the last multipart. Forge's getMultipartBuilder throws IllegalStateException when a
        // variant builder exists, and adds the parts to the same multipart when one already does.
        registeredBlocks.put(block, () -> root);
    }

    public void fenceBlock(FenceBlock block, ResourceLocation texture) {
        String base = key(block).toString();
        fourWayBlock(block, model(base + "_post", "fence_post", "texture", texture), null,
                model(base + "_side", "fence_side", "texture", texture), "true");
    }

    public void wallBlock(WallBlock block, ResourceLocation texture) {
        String base = key(block).toString();
        fourWayBlock(block, model(base + "_post", "template_wall_post", "wall", texture), "up",
                model(base + "_side", "template_wall_side", "wall", texture), "low",
                model(base + "_side_tall", "template_wall_side_tall", "wall", texture), "tall");
    }

    public void doorBlockWithRenderType(DoorBlock block, ResourceLocation bottom, ResourceLocation top, String renderType) {
        String base = key(block).toString();
        Map<String, ModelFile> models = new LinkedHashMap<>();
        for (String half : new String[] { "bottom", "top" }) {
            for (String hinge : new String[] { "left", "right" }) {
                for (String open : new String[] { "", "_open" }) {
                    String part = half + "_" + hinge + open;
                    models.put(part, model(base + "_" + part, "door_" + part, "bottom", bottom, "top", top).renderType(renderType));
                }
            }
        }
        getVariantBuilder(block).forAllStatesExcept(state -> {
            boolean right = state.m_61143_(BlockStateProperties.DOOR_HINGE) == DoorHingeSide.RIGHT;
            boolean open = state.m_61143_(BlockStateProperties.OPEN);
            boolean lower = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER;
            int yRot = (int) state.m_61143_(BlockStateProperties.f_61374_).m_122435_() + 90;
            if (open) {
                yRot += 90;
            }
            if (right && open) {
                yRot += 180;
            }
            ModelFile model = models.get((lower ? "bottom" : "top") + "_" + (right ? "right" : "left") + (open ? "_open" : ""));
            return new ConfiguredModel[] { new ConfiguredModel(model, 0, yRot % 360, false) };
        }, BlockStateProperties.POWERED);
    }

    /** Orientable trapdoors turn their texture with the facing; plain ones look the same from every side. */
    public void trapdoorBlockWithRenderType(TrapDoorBlock block, ResourceLocation texture, boolean orientable, String renderType) {
        String base = key(block).toString();
        String template = "template_" + (orientable ? "orientable_" : "") + "trapdoor_";
        ModelFile bottom = model(base + "_bottom", template + "bottom", "texture", texture).renderType(renderType);
        ModelFile top = model(base + "_top", template + "top", "texture", texture).renderType(renderType);
        ModelFile open = model(base + "_open", template + "open", "texture", texture).renderType(renderType);
        getVariantBuilder(block).forAllStatesExcept(state -> {
            boolean isOpen = state.m_61143_(BlockStateProperties.OPEN);
            boolean isTop = state.m_61143_(BlockStateProperties.HALF) == Half.TOP;
            int xRot = 0;
            int yRot = (int) state.m_61143_(BlockStateProperties.f_61374_).m_122435_() + 180;
            if (orientable && isOpen && isTop) {
                xRot += 180;
                yRot += 180;
            }
            // Here only open plain trapdoors lose the facing turn, and closed ones keep it.
            // Forge's trapdoorBlock does the reverse and sets yRot to 0 only when a plain trapdoor
            // is closed.
            if (!orientable && isOpen) {
                yRot = 0;
            }
            return new ConfiguredModel[] { new ConfiguredModel(isOpen ? open : isTop ? top : bottom, xRot, yRot % 360, false) };
        }, BlockStateProperties.POWERED, BlockStateProperties.WATERLOGGED);
    }
}
