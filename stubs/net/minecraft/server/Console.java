// Stand-in for the player's hands and keyboard: runs one console line as the player would act in the game.
package net.minecraft.server;

import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Console {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PrintStream out;

    public Console(MinecraftServer server, ServerPlayer player, PrintStream out) {
        this.server = server;
        this.player = player;
        this.out = out;
    }

    /** Saves the world and stops the server. */
    public void stop() throws Exception {
        try {
            server.saveAll();
            out.println("[game] Saved the world, stopping");
        } finally {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }

    public void run(String line) throws Exception {
        String[] args = line.split("\\s+");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(player), line);
            return;
        }
        switch (args[0]) {
            case "tick" -> {
                int n = args.length > 1 ? Integer.parseInt(args[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                }
                out.println("[game] Ran " + n + " ticks (tick " + server.getTickCount() + ")");
            }
            case "save" -> {
                server.saveAll();
                out.println("[game] Saved the world to " + server.getWorldDir());
            }
            case "give" -> give(args);
            case "interact" -> interact(entity(args));
            case "entities" -> listEntities();
            case "inspect" -> {
                Entity e = entity(args);
                if (e != null) {
                    out.println("[game] " + e.m_20240_(new CompoundTag()));
                }
            }
            case "inv" -> {
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack stack = player.m_150109_().m_8020_(i);
                    if (!stack.m_41619_()) {
                        out.println("[game] slot " + i + ": " + describe(stack));
                    }
                }
            }
            default -> out.println("[game] Unknown console line: " + line);
        }
    }

    private static String describe(ItemStack stack) {
        return stack.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + (stack.m_41783_() != null ? " " + stack.m_41783_() : "");
    }

    /** give <item> [count] [snbt]: the stack goes into the main hand. */
    private void give(String[] args) throws Exception {
        Item item = args.length > 1 ? BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(args[1])) : null;
        if (item == null) {
            out.println("[game] Unknown item: " + (args.length > 1 ? args[1] : ""));
            return;
        }
        ItemStack stack = new ItemStack(item, args.length > 2 ? Integer.parseInt(args[2]) : 1);
        if (args.length > 3) {
            stack.m_41751_(TagParser.m_129359_(String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length))));
        }
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        out.println("[game] Holding " + describe(stack));
    }

    private Entity entity(String[] args) {
        Entity e = null;
        if (args.length > 1 && args[1].matches("\\d+")) {
            for (ServerLevel level : server.getAllLevels()) {
                e = e != null ? e : level.m_6815_(Integer.parseInt(args[1]));
            }
        }
        if (e == null) {
            out.println("[game] No entity with id " + (args.length > 1 ? args[1] : ""));
        }
        return e;
    }

    /** Right-click on an entity: as the game does, first on the client (its level seen client-side), then on the server. */
    private void interact(Entity target) {
        if (target == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Level serverLevel = target.m_9236_();
        if (mc.f_91074_ != null) {
            target.m_284535_(mc.f_91073_);
            try {
                interact(mc.f_91074_, target);
            } finally {
                target.m_284535_(serverLevel);
            }
        }
        out.println("[game] Interacted with " + target.m_19879_() + ": " + interact(player, target));
    }

    /** Each hand in turn, main first: the specific-position interaction, then the plain one, until one consumes the click. */
    private static InteractionResult interact(Player who, Entity target) {
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            Vec3 at = new Vec3(0, target.m_20206_() / 2, 0);
            PlayerInteractEvent.EntityInteractSpecific event = new PlayerInteractEvent.EntityInteractSpecific(who, hand, target, at);
            result = MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : target.m_7111_(who, at, hand);
            if (!result.m_19077_()) {
                result = who.m_36157_(target, hand);
            }
            if (result.m_19077_()) {
                break;
            }
        }
        return result;
    }

    private void listEntities() {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity e : level.entities()) {
                StringBuilder s = new StringBuilder("[game] ").append(e.m_19879_()).append(' ').append(EntityType.m_20613_(e.m_6095_()))
                        .append(" \"").append(e.m_7755_().getString()).append("\" at ")
                        .append(String.format("%.1f %.1f %.1f", e.m_20185_(), e.m_20186_(), e.m_20189_()));
                if (level.dimension() != Level.OVERWORLD) {
                    s.append(" in ").append(level.dimension().m_135782_());
                }
                if (e instanceof LivingEntity living) {
                    s.append(String.format(" health %.1f/%.1f", living.m_21223_(), living.m_21233_()));
                }
                if (e instanceof TamableAnimal owned && owned.m_269323_() != null) {
                    s.append(" owner ").append(owned.m_269323_().m_7755_().getString());
                }
                out.println(s);
            }
        }
    }
}
