// Stand-in for Minecraft's TameAnimalTrigger: when a player tames an animal, meets every such criterion of the loaded advancements whose entity type (if given) matches.
package net.minecraft.advancements.critereon;

import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;
import net.minecraftforge.registries.ForgeRegistries;

public class TameAnimalTrigger {
    public static final ResourceLocation ID = new ResourceLocation("minecraft", "tame_animal");

    /** trigger */
    public void m_68829_(ServerPlayer player, Animal animal) {
        for (Advancement advancement : player.f_8924_.m_129889_().m_136028_()) {
            for (Map.Entry<String, Criterion> e : advancement.m_138325_().entrySet()) {
                if (e.getValue().trigger().equals(ID) && matches(e.getValue().conditions(), animal)) {
                    player.m_8960_().m_135988_(advancement, e.getKey());
                }
            }
        }
    }

    /** Only the entity's type is checked: {"entity": {"type": "<id>"}}; no condition matches every animal. */
    private static boolean matches(JsonObject conditions, Animal animal) {
        if (!conditions.has("entity")) return true;
        JsonObject entity = conditions.getAsJsonObject("entity");
        return !entity.has("type") || entity.get("type").getAsString().equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(animal.m_6095_())));
    }
}
