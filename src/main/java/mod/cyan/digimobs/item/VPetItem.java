/*
 * Moves a Digimon between the world and a V-Pet stack's tag. storeDigimon writes it in through
 * DigimonEntity.digimonToVPet. The use action reads it back out with VpetManager.itemToMob, spawns
 * it at the player, and swaps the held stack for the emptied one that
 * VpetManager.clearStoredDigimon returns.
 */
package mod.cyan.digimobs.item;

import mod.cyan.digimobs.block.digibank.VpetManager;
import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A V-Pet: holds one Digimon as its saved entity data under "digimon", with the summary keys
 * DigimonEntity.digimonToVPet writes (name, health, maxhealth, tamer, uuid = owner, mobid,
 * internalname, rank) and its own model colour "color" (short). An empty V-Pet has no "digimon".
 */
public class VPetItem extends Item {
	public VPetItem(Item.Properties properties) {
		super(properties.m_41487_(1));
	}

	/**
	 * Stores a Digimon in this (empty) stack and removes the entity. The Digimon takes the V-Pet's
	 * colour, as a recruit does; other keys already on the stack stay.
	 */
	public void storeDigimon(DigimonEntity digi, Player player, ItemStack stack) {
		CompoundTag tag = stack.m_41784_();
		// The colour is given to the Digimon before it is serialised, so the stored data already
		// carries the V-Pet's colour.
		digi.vpetcolor = tag.m_128448_("color");
		ItemStack filled = DigimonEntity.digimonToVPet(digi);
		// The filled stack's keys are merged into this stack's tag, replacing keys of the same
		// name and leaving the rest; the filled stack itself is not kept.
		tag.m_128391_(filled.m_41783_());
	}

	/**
	 * Using a filled V-Pet brings its Digimon back beside the player (server side) and leaves the
	 * V-Pet empty, keeping its colour. Only the owner written on the V-Pet, if any, may do this.
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Only a compound tag under "digimon" (NBT type 10) counts as filled; any other stack
		// passes.
		if (!stack.m_41782_() || !stack.m_41783_().m_128425_("digimon", 10))
			return InteractionResultHolder.m_19098_(stack);
		String owner = stack.m_41783_().m_128461_("uuid");
		// An empty "uuid" means no owner is written, so anyone may release the Digimon; otherwise
		// the value must equal the player's UUID string, or the use fails.
		if (!owner.isEmpty() && !owner.equals(player.m_20148_().toString()))
			return InteractionResultHolder.m_19096_(stack);
		// The client only reports success; the spawn and the stack swap happen on the server.
		if (level.f_46443_)
			return InteractionResultHolder.m_19090_(stack);
		LivingEntity mob = VpetManager.itemToMob(stack, level);
		if (mob == null)
			return InteractionResultHolder.m_19096_(stack);
		mob.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
		// If the level refuses the entity, the use fails and the stack keeps its Digimon, so
		// nothing is lost.
		if (!level.m_7967_(mob))
			return InteractionResultHolder.m_19096_(stack);
		ItemStack emptied = VpetManager.clearStoredDigimon(stack);
		// The hand gets the emptied stack, and that same stack is returned, so the inventory and
		// the result agree.
		player.m_21008_(hand, emptied);
		return InteractionResultHolder.m_19090_(emptied);
	}
}
