// Stand-in for Forge's ForgeRegistries: the registries mods add to, in the order the loader fills them.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.BLOCK);
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(BuiltInRegistries.MOB_EFFECT);
    public static final ForgeRegistry<Potion> POTIONS = new ForgeRegistry<>(BuiltInRegistries.POTION);
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.SOUND_EVENT);

    /** Blocks first, then items, as the game registers them. */
    public static List<ForgeRegistry<?>> inRegistrationOrder() {
        return List.of(BLOCKS, ITEMS, MOB_EFFECTS, POTIONS, SOUND_EVENTS);
    }
}
