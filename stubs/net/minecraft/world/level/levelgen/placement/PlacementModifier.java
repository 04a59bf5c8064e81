// Stand-in for Minecraft's PlacementModifier: one step of where a placed feature goes (how often, spread, height, biome).
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.Heightmap;

public abstract class PlacementModifier {
    /** Written as {"type": "minecraft:<type>", ...its settings}. */
    public static final Codec<PlacementModifier> CODEC = new Codec<>() {
        @Override
        public JsonElement encode(PlacementModifier value) {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:" + value.type());
            value.write(json);
            return json;
        }

        @Override
        public PlacementModifier decode(JsonElement element) {
            JsonObject json = element.getAsJsonObject();
            String type = json.get("type").getAsString();
            return switch (type.substring(type.indexOf(':') + 1)) {
                case "rarity_filter" -> RarityFilter.m_191900_(json.get("chance").getAsInt());
                case "in_square" -> InSquarePlacement.m_191715_();
                case "heightmap" -> HeightmapPlacement.m_191701_(Heightmap.Types.valueOf(json.get("heightmap").getAsString()));
                case "biome" -> BiomeFilter.m_191561_();
                // Only these four types are read and any other throws, while Minecraft's codec
                // also reads its other registered types, such as count.
                default -> throw new IllegalArgumentException("Unknown placement modifier " + type);
            };
        }
    };

    protected abstract String type();

    protected void write(JsonObject json) {
    }
}
