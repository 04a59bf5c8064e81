/*
 * Handles Forge's start-tracking event so that a server player who begins tracking a Digimon is
 * sent that Digimon's cooldowns, with durations refreshed just before the packet is built.
 */
package mod.cyan.digimobs.events;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.network.PacketDigimonCooldown;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sends the current Digimon cooldown state to a player when they begin tracking a Digimon.
 */
@Mod.EventBusSubscriber(modid = "digimobs")
public final class DigimonTrackingEvents {
    private DigimonTrackingEvents() {
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Only a ServerPlayer can be sent the packet, so client-side or other player types stop
        // here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getTarget() instanceof DigimonEntity digi)) {
            return;
        }
        // Refreshing first makes the packet carry current durations rather than stale ones.
        digi.refreshCooldownDurations();
        PacketDigimonCooldown.sendToPlayer(player, digi);
    }
}
