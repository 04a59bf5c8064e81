/*
 * Registers, on the client only, how the mod's entities and block entities are drawn, and the
 * color property that item models use to pick an override. Both handlers react to mod-bus loading
 * events, so they run once, after the registries in ModEntities, ModTiles and ModItems are filled
 * and their get() calls can resolve.
 */
package mod.cyan.digimobs.init;

import java.util.List;

import mod.cyan.digimobs.block.bossspawner.BossSpawnerRenderer;
import mod.cyan.digimobs.block.digibank.DigiBankRenderer;
import mod.cyan.digimobs.block.matcher.MatcherRenderer;
import mod.cyan.digimobs.block.npcspawner.NPCSpawnerRenderer;
import mod.cyan.digimobs.block.powerrouter.PowerRouterRenderer;
import mod.cyan.digimobs.block.town.TownCoreRenderer;
import mod.cyan.digimobs.block.town.TownJobRenderer;
import mod.cyan.digimobs.client.renders.DigimonRenderer;
import mod.cyan.digimobs.item.SapotamaItem;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The client's renderers and item properties, on the MOD bus like ClientModelLayers.
 */
@Mod.EventBusSubscriber(modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRenderers {
    /** Every Digimon entity type, the butterfly included, is drawn by DigimonRenderer. */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference is a factory the game calls later with a renderer context.
        // The NPC, egg and butterfly share DigimonRenderer with ordinary Digimon rather than
        // having classes of their own.
        event.registerEntityRenderer(ModEntities.DIGIMON.get(), DigimonRenderer::new);
        event.registerEntityRenderer(ModEntities.NPC.get(), DigimonRenderer::new);
        event.registerEntityRenderer(ModEntities.DIGIEGG.get(), DigimonRenderer::new);
        event.registerEntityRenderer(ModEntities.BUTTERFLY.get(), DigimonRenderer::new);
        // Block entity types map one to one onto their renderer classes from the block packages.
        event.registerBlockEntityRenderer(ModTiles.BOSS_SPAWNER.get(), BossSpawnerRenderer::new);
        event.registerBlockEntityRenderer(ModTiles.TOWNCORETILE.get(), TownCoreRenderer::new);
        event.registerBlockEntityRenderer(ModTiles.TOWNJOBTILE.get(), TownJobRenderer::new);
        event.registerBlockEntityRenderer(ModTiles.DIGIBANKTILE.get(), DigiBankRenderer::new);
        event.registerBlockEntityRenderer(ModTiles.POWERROUTERTILE.get(), PowerRouterRenderer::new);
        event.registerBlockEntityRenderer(ModTiles.NPCSPAWNERTILE.get(), NPCSpawnerRenderer::new);
        event.registerBlockEntityRenderer(ModTiles.MATCHERTILE.get(), MatcherRenderer::new);
    }

    /**
     * The "digimobs:color" property the item models' overrides read: the Sapotama's own value, and for the Digivices
     * and the V-Pet their "color" tag / 100, or 1.0 (the base model) when they have none.
     */
    @SubscribeEvent
    public static void registerItemProperties(FMLClientSetupEvent event) {
        // enqueueWork defers the body to the main thread, because client setup handlers can run in
        // parallel with other mods while the item property table is shared.
        event.enqueueWork(() -> {
            ResourceLocation color = ResourceLocation.fromNamespaceAndPath("digimobs", "color");
            ItemProperties.m_174570_(ModItems.SAPOTAMA.get(), color, (stack, level, entity, seed) -> SapotamaItem.getColorProperty(stack));
            // DTERMINAL is absent from this list, so it gets no color property here.
            for (RegistryObject<Item> device : List.of(ModItems.DIGIVICE, ModItems.D3DIGIVICE, ModItems.DTECTOR, ModItems.VPET)) {
                ItemProperties.m_174570_(device.get(), color, (stack, level, entity, seed) -> deviceColor(stack));
            }
        });
    }

    private static float deviceColor(ItemStack stack) {
        // The division is done in float, so a stored 50 gives 0.5F and 25 gives 0.25F. A stored 0
        // gives 0.0F, which selects a different override from the 1.0F of a stack with no color.
        return stack.m_41782_() && stack.m_41783_().m_128441_("color") ? stack.m_41783_().m_128448_("color") / 100.0F : 1.0F;
    }
}
