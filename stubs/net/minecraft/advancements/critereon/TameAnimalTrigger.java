// Stand-in for Minecraft's TameAnimalTrigger: when a player tames an animal, meets every such criterion of the loaded advancements whose entity type and NBT (if given) match.
package net.minecraft.advancements.critereon;

import java.util.Map;

import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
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

    /** The entity's type and saved data are checked: {"entity": {"type": "<id>", "nbt": "<snbt>"}}; no condition matches every animal. */
    private static boolean matches(JsonObject conditions, Animal animal) {
        if (!conditions.has("entity")) return true;
        JsonObject entity = conditions.getAsJsonObject("entity");
        // Only type and nbt are read here; Minecraft's entity predicate also checks location,
        // effects, flags and more, and accepts an entity type tag written with #.
        if (entity.has("type") && !entity.get("type").getAsString().equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(animal.m_6095_())))) return false;
        if (!entity.has("nbt")) return true;
        try {
            return contains(animal.m_20240_(new CompoundTag()), TagParser.m_129359_(entity.get("nbt").getAsString()));
        } catch (CommandSyntaxException e) {
            throw new IllegalStateException("Bad nbt condition " + entity.get("nbt"), e);
        }
    }

    /** NbtPredicate: every key of the expected compound is in the actual one, compounds compared the same way, other values equal. */
    private static boolean contains(Tag actual, Tag expected) {
        if (expected instanceof CompoundTag want) {
            if (!(actual instanceof CompoundTag have)) return false;
            for (String key : want.m_128431_()) {
                if (!have.m_128441_(key) || !contains(have.m_128423_(key), want.m_128423_(key))) return false;
            }
            return true;
        }
        // Lists must be wholly equal here; Minecraft's NBT predicate passes a list when each
        // expected element matches some element of the actual list.
        return expected.equals(actual);
    }
}
