// Stand-in for Forge's VariantBlockStateBuilder: a block state file of variants, one per combination of the block's property values.
package net.minecraftforge.client.model.generators;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final Map<String, ConfiguredModel[]> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public VariantBlockStateBuilder forAllStates(Function<BlockState, ConfiguredModel[]> mapper) {
        return forAllStatesExcept(mapper);
    }

    /** One variant per combination of the other properties' values; its models are the mapper's for the first such state. */
    public VariantBlockStateBuilder forAllStatesExcept(Function<BlockState, ConfiguredModel[]> mapper, Property<?>... ignored) {
        List<Property<?>> skip = List.of(ignored);
        for (BlockState state : owner.m_49965_().m_61056_()) {
            // Values are written as their toString in lower case, while the game's block state
            // keys use each property's own value name, which can differ.
            String key = state.getValues().entrySet().stream()
                    .filter(e -> !skip.contains(e.getKey()))
                    .sorted(Comparator.comparing(e -> e.getKey().m_61708_()))
                    .map(e -> e.getKey().m_61708_() + "=" + e.getValue().toString().toLowerCase())
                    .collect(Collectors.joining(","));
            // A combination that already has models is skipped silently, even if an earlier call
            // set them, while Forge throws on models set twice.
            if (!models.containsKey(key)) {
                models.put(key, mapper.apply(state));
            }
        }
        return this;
    }

    @Override
    public JsonObject toJson() {
        JsonObject variants = new JsonObject();
        models.forEach((key, list) -> {
            if (list.length == 1) {
                variants.add(key, list[0].toJson());
            } else {
                JsonArray array = new JsonArray();
                for (ConfiguredModel model : list) {
                    array.add(model.toJson());
                }
                variants.add(key, array);
            }
        });
        JsonObject root = new JsonObject();
        root.add("variants", variants);
        return root;
    }
}
