/*
 * Registers the mod's eight block entity types with a Forge deferred register under "digimobs".
 * Each supplier pairs a block entity constructor with one block taken from ModBlocks. It calls
 * get() on that block's RegistryObject, so it must run only during the registry event, after
 * blocks are registered. Other code reaches the types through these RegistryObjects once
 * registration is done.
 */
package mod.cyan.digimobs.init;

import mod.cyan.digimobs.block.bossspawner.BossSpawnerTile;
import mod.cyan.digimobs.block.butterflyjar.ButterflyJarTile;
import mod.cyan.digimobs.block.digibank.DigiBankTile;
import mod.cyan.digimobs.block.matcher.MatcherTile;
import mod.cyan.digimobs.block.npcspawner.NPCSpawnerTile;
import mod.cyan.digimobs.block.powerrouter.PowerRouterTile;
import mod.cyan.digimobs.block.town.TownCoreTile;
import mod.cyan.digimobs.block.town.TownJobTile;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's block entity types, each valid for the one block that makes it. */
public final class ModTiles {
	/**
	 * The registry names below are the ids under which these block entities are known to the game,
	 * so renaming one separates it from block entities already saved under the old id.
	 */
	public static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "digimobs");

	/**
	 * Every entry has the same shape: a constructor reference, the single block it is valid for,
	 * then m_58966_(null). A new block entity follows this pattern, and its block must be
	 * registered in ModBlocks because the supplier dereferences it.
	 */
	public static final RegistryObject<BlockEntityType<BossSpawnerTile>> BOSS_SPAWNER = TILES.register("boss_spawner",
			() -> BlockEntityType.Builder.m_155273_(BossSpawnerTile::new, ModBlocks.BOSS_SPAWNER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<NPCSpawnerTile>> NPCSPAWNERTILE = TILES.register("npcspawnertile",
			() -> BlockEntityType.Builder.m_155273_(NPCSpawnerTile::new, ModBlocks.NPCSPAWNER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<PowerRouterTile>> POWERROUTERTILE = TILES.register("powerroutertile",
			() -> BlockEntityType.Builder.m_155273_(PowerRouterTile::new, ModBlocks.POWERROUTER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<TownCoreTile>> TOWNCORETILE = TILES.register("towncoretile",
			() -> BlockEntityType.Builder.m_155273_(TownCoreTile::new, ModBlocks.TOWNCORE.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<TownJobTile>> TOWNJOBTILE = TILES.register("townjobtile",
			() -> BlockEntityType.Builder.m_155273_(TownJobTile::new, ModBlocks.TOWNJOB.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<DigiBankTile>> DIGIBANKTILE = TILES.register("digibanktile",
			() -> BlockEntityType.Builder.m_155273_(DigiBankTile::new, ModBlocks.DIGIBANK.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<MatcherTile>> MATCHERTILE = TILES.register("matchertile",
			() -> BlockEntityType.Builder.m_155273_(MatcherTile::new, ModBlocks.MATCHER.get()).m_58966_(null));
	public static final RegistryObject<BlockEntityType<ButterflyJarTile>> BUTTERFLYJARTILE = TILES.register("butterflyjartile",
			() -> BlockEntityType.Builder.m_155273_(ButterflyJarTile::new, ModBlocks.BUTTERFLY_JAR.get()).m_58966_(null));

	private ModTiles() {
	}
}
