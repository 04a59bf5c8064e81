// Stand-in for Minecraft's BlockEntityRenderDispatcher: the renderer of each block entity type, made from the registered providers.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new LinkedHashMap<>();
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    /** A provider registered through Forge's RegisterRenderers (the game's BlockEntityRenderers.register). */
    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        providers.put(type, provider);
    }

    /** onResourceManagerReload: makes each registered type's renderer */
    public void m_6213_(ResourceManager manager) {
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context();
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> made = new LinkedHashMap<>();
        // Only registered providers get a renderer, so vanilla block entities get none, unlike
        // Minecraft; the context carries none of its helpers either.
        providers.forEach((type, provider) -> made.put(type, provider.m_173570_(context)));
        renderers = made;
    }

    /** getRenderer: null for a type with none */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.m_58903_());
    }
}
