/*
 * Static helpers read and edit the NBT of V-Pet item stacks: owner string, numeric UID, UUID,
 * whether a digimon is stored, and clearing that data into a single-count stack. itemToMob
 * rebuilds a living entity from the stored "digimon" tag. Before loading, it strips from ForgeData
 * every key in the shared TAGSTOREMOVE list, which init empties.
 */
package mod.cyan.digimobs.block.digibank;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.UUID;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.item.DTerminalItem;
import mod.cyan.digimobs.item.DigiviceItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class VpetManager{

	/**
	 * This list is shared, mutable and static. Its entries are removed from the ForgeData sub-tag
	 * before an entity is loaded in itemToMob.
	 */
	public final static List<String> TAGSTOREMOVE = Lists.newArrayList();

	public static void init(){
		TAGSTOREMOVE.clear();
	}

	public static String getOwner(ItemStack itemStack) {
		// An empty or untagged stack yields "" rather than null. Otherwise the stored "uuid"
		// string is returned.
		if(itemStack.m_41619_() || !itemStack.m_41782_()) return "";
		else return itemStack.m_41783_().m_128461_("uuid");
	}
	
	public static Integer getUID(ItemStack stack){
		// The tag check is needed because a Digivice or D-Terminal counts as filled even with no
		// tag.
		if(!isFilled(stack) || !stack.m_41782_()) return null;
		return TagNames.getEntityDigimobTag(stack.m_41783_()).m_128469_("misc_tag").m_128451_("digimobUID");
	}
	
	public static UUID getUUID(ItemStack stack){
		if(!isFilled(stack) || !stack.m_41782_()) return null;
		CompoundTag digiTag = stack.m_41783_().m_128469_("Digimob");
		// UUID takes the most significant bits first, so the stored pair is passed as (UUIDMost,
		// UUIDLeast).
		long UUIDLeast = digiTag.m_128454_("UUIDLeast");
    	long UUIDMost = digiTag.m_128454_("UUIDMost");
		return new UUID(UUIDMost, UUIDLeast);
	}
	
	public static boolean isFilled(ItemStack stack){
		// A stack counts as filled when its tag holds "digimon", or when its item is a Digivice or
		// D-Terminal, whatever its tag holds.
		return ((stack.m_41782_() && stack.m_41783_().m_128441_("digimon")) || stack.m_41720_() instanceof DigiviceItem || stack.m_41720_() instanceof DTerminalItem);
	}

	public static LivingEntity itemToMob(ItemStack stack, Level world) {
	 	if (stack.m_41782_() && world != null) {

			String id = stack.m_41783_().m_128461_("mobid");

			if (id.isEmpty()) return null;

			// Map the stored mob id onto one of the mod's entity types
			String entityPath;
			// Only the exact egg and npc ids select those types. Any other non-empty id falls back
			// to the "digimon" type.
			if ("digimobs:digiegg".equals(id)) {
				entityPath = "digiegg";
			} else if ("digimobs:npc".equals(id)) {
				entityPath = "npc";
			} else {
				entityPath = "digimon";
            }

			EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("digimobs", entityPath));

			if (type == null) {
				Digimobs.LOGGER.error("Unable to resolve V-Pet entity type for mobid '{}'", id);
				return null;
			}

			Entity created = type.m_20615_(world);

			if (created instanceof LivingEntity mob) {
				try {
					CompoundTag tag = stack.m_41783_().m_128469_("digimon").m_6426_();
					// The key loop runs only when TAGSTOREMOVE has entries, and each removal first
					// checks that ForgeData exists.
					for (String key : TAGSTOREMOVE) {
						if (tag.m_128441_("ForgeData")) {
							tag.m_128469_("ForgeData").m_128473_(key);
						}
					}
					mob.m_20258_(tag);
					return mob;
				} catch (Exception e) {
					// Failures are logged only on the server. The half-built mob is discarded so
					// no broken entity is kept.
					if (world instanceof ServerLevel) {
						Digimobs.LOGGER.error("Error reading V-Pet: {}", stack.m_41783_(), e);
					}
					mob.m_146870_();
					return null;
				}
			} else {
				Digimobs.LOGGER.error("V-Pet entity type '{}' did not create a LivingEntity", entityPath);
				return null;
			}
		}
		return null;
	}
	
	public static ItemStack clearStoredDigimon(ItemStack stack) {
		// An empty input returns the empty-stack constant. Otherwise the result has a count of 1
		// with the stored digimon, name, health, ownership and rank keys removed.
		if(stack.m_41619_()) return ItemStack.f_41583_;
		ItemStack cleared = stack.m_41777_();
		cleared.m_41764_(1);
		CompoundTag tag = cleared.m_41784_();
		tag.m_128473_("digimon");
		tag.m_128473_("name");
		tag.m_128473_("health");
		tag.m_128473_("maxhealth");
		tag.m_128473_("tamer");
		tag.m_128473_("uuid");
		tag.m_128473_("mobid");
		tag.m_128473_("internalname");
		tag.m_128473_("rank");
		return cleared;
	}
	
	@Deprecated
	public static void setOwner(ItemStack itemStack, UUID owner) {
		// An untagged stack is left unchanged. A null owner removes OwnerID, otherwise the UUID is
		// stored as its string.
		if(!itemStack.m_41782_()) return;
		CompoundTag digiTag = TagNames.getVpetDigimobTag(itemStack.m_41783_());
		if(owner == null)
			digiTag.m_128469_("ownership_tag").m_128473_("OwnerID");
		else {
			digiTag.m_128469_("ownership_tag").m_128359_("OwnerID", owner.toString());
		}
	}

}
