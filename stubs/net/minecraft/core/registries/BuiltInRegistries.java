// Stand-in for Minecraft's BuiltInRegistries: the game's registries of static content.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MappedRegistry<>(Registries.f_256747_);
    /** ITEM */
    public static final Registry<Item> f_257033_ = new MappedRegistry<>(Registries.ITEM);
    public static final Registry<MobEffect> MOB_EFFECT = new MappedRegistry<>(Registries.MOB_EFFECT);
    public static final Registry<Potion> POTION = new MappedRegistry<>(Registries.POTION);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
}
