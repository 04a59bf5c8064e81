// Stand-in for Minecraft's MultiBufferSource: hands out a vertex buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** The buffers a frame is drawn into: one builder for everything (nothing is drawn). */
    class BufferSource implements MultiBufferSource {
        private final BufferBuilder builder = new BufferBuilder();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return builder;
        }
    }
}
