// Stand-in for Forge's RenderPlayerEvent: a player is about to be drawn (cancelable) or was drawn.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class RenderPlayerEvent extends PlayerEvent {
    private final float partialTick;

    protected RenderPlayerEvent(Player player, float partialTick) {
        super(player);
        this.partialTick = partialTick;
    }

    public float getPartialTick() {
        return partialTick;
    }

    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, float partialTick) {
            super(player, partialTick);
        }
    }
}
