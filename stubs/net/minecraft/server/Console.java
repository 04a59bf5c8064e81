// Stand-in for the player's hands and keyboard: runs one console line as the player would act in the game.
package net.minecraft.server;

import java.io.PrintStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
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
            case "summon" -> summon(args);
            case "sneak" -> {
                boolean down = args.length < 2 || args[1].equals("on");
                player.m_20260_(down);
                if (Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.m_20260_(down);
                }
                out.println("[game] Sneaking " + (down ? "on" : "off"));
            }
            case "attack" -> attack(entity(args));
            case "useitem" -> useItem(args.length > 1 ? Integer.parseInt(args[1]) : 0);
            case "screen", "click", "key", "type", "close", "hud" -> screen(args, line);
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
        asClient(target, () -> interact(Minecraft.m_91087_().f_91074_, target));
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

    /** summon <entity> <x> <y> <z> [snbt]: as the game's summon does, the new mob is finalized as a command spawn. */
    private void summon(String[] args) {
        EntityType<?> type = args.length > 4 ? BuiltInRegistries.ENTITY_TYPE.m_7745_(ResourceLocation.m_135820_(args[1])) : null;
        Entity e = type == null ? null : type.m_20615_(player.m_284548_());
        if (e == null) {
            out.println("[game] Cannot summon " + (args.length > 1 ? args[1] : "") + ": summon <entity> <x> <y> <z> [snbt]");
            return;
        }
        double x = Double.parseDouble(args[2]), y = Double.parseDouble(args[3]), z = Double.parseDouble(args[4]);
        e.m_7678_(x, y, z, 0.0F, 0.0F);
        if (e instanceof Mob mob) {
            ForgeEventFactory.onFinalizeSpawn(mob, player.m_284548_(), player.m_284548_().m_6436_(e.m_20183_()), MobSpawnType.COMMAND, null, null);
        }
        if (args.length > 5) {
            try {
                CompoundTag tag = e.m_20240_(new CompoundTag());
                tag.m_128391_(TagParser.m_129359_(String.join(" ", java.util.Arrays.copyOfRange(args, 5, args.length))));
                e.m_20258_(tag);
            } catch (Exception ex) {
                out.println("[game] Bad entity data: " + ex.getMessage());
                return;
            }
        }
        player.m_284548_().m_7967_(e);
        out.println("[game] Summoned " + e.m_7755_().getString() + " (id " + e.m_19879_() + ")");
    }

    /** Runs the action with the entity seen through the client's level, as the client's copy of it would be. */
    private static void asClient(Entity target, Runnable action) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || target == null) {
            return;
        }
        Level serverLevel = target.m_9236_();
        target.m_284535_(mc.f_91073_);
        try {
            action.run();
        } finally {
            target.m_284535_(serverLevel);
        }
    }

    /** Left-click on an entity: on the client, then on the server. */
    private void attack(Entity target) {
        if (target == null) {
            return;
        }
        asClient(target, () -> Minecraft.m_91087_().f_91074_.m_5706_(target));
        player.m_5706_(target);
        out.println("[game] Attacked " + target.m_19879_());
    }

    /** useitem [ticks]: right-click the air with the held item (client, then server), holding it that many ticks. */
    private void useItem(int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        InteractionResult result = InteractionResult.PASS;
        for (Player who : mc.f_91074_ == null ? java.util.List.<Player>of(player) : java.util.List.<Player>of(mc.f_91074_, player)) {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = who.m_21120_(hand);
                if (stack.m_41619_()) {
                    continue;
                }
                InteractionResultHolder<ItemStack> held = stack.m_41720_().m_7203_(who.m_9236_(), who, hand);
                if (held.m_19095_() != stack) {
                    who.m_21008_(hand, held.m_19095_());
                }
                result = held.m_19089_();
                if (result.m_19077_()) {
                    break;
                }
            }
        }
        for (int i = 0; i < ticks && player.m_6117_(); i++) {
            server.tickServer();
        }
        if (player.m_6117_()) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_21253_();
            }
            player.m_21253_();
        }
        out.println("[game] Used " + describe(player.m_21205_()) + ": " + result);
    }

    /** The open screen and the HUD: print what they draw, and give them mouse and keyboard input. */
    private void screen(String[] args, String line) {
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = new GuiGraphics();
        if (args[0].equals("hud")) {
            mc.renderGui(g);
            g.texts().forEach(t -> out.println("[hud] " + t));
            g.items().forEach(t -> out.println("[hud] " + t));
            return;
        }
        Screen screen = mc.f_91080_;
        if (screen == null) {
            out.println("[game] No screen is open");
            return;
        }
        String rest = line.substring(args[0].length()).trim();
        switch (args[0]) {
            case "click" -> {
                double x, y;
                if (rest.matches("-?\\d+(\\.\\d+)? -?\\d+(\\.\\d+)?")) {
                    x = Double.parseDouble(args[1]);
                    y = Double.parseDouble(args[2]);
                } else {
                    AbstractWidget w = screen.getRenderables().stream().filter(r -> r instanceof AbstractWidget aw && aw.m_6035_().getString().contains(rest))
                            .map(r -> (AbstractWidget) r).findFirst().orElse(null);
                    if (w == null) {
                        out.println("[game] No widget shows \"" + rest + "\"");
                        return;
                    }
                    x = w.m_252754_() + w.f_93618_ / 2.0;
                    y = w.m_252907_() + w.f_93619_ / 2.0;
                }
                screen.m_6375_(x, y, 0);
            }
            case "key" -> screen.m_7933_(KEYS.getOrDefault(rest.toLowerCase(), rest.isEmpty() ? 0 : (int) Character.toUpperCase(rest.charAt(0))), 0, 0);
            case "type" -> rest.chars().forEach(c -> screen.m_5534_((char) c, 0));
            case "close" -> screen.m_7379_();
            default -> {
                screen.m_88315_(g, 0, 0, 0);
                out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
                g.texts().forEach(t -> out.println("[screen] " + t));
                g.items().forEach(t -> out.println("[screen] " + t));
                screen.getRenderables().forEach(r -> out.println("[widget] " + r));
                return;
            }
        }
        out.println("[game] " + (mc.f_91080_ == null ? "Screen closed" : "Screen: " + mc.f_91080_.getClass().getSimpleName()));
    }

    private static final java.util.Map<String, Integer> KEYS = java.util.Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259,
            "right", 262, "left", 263, "down", 264, "up", 265, "space", 32);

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
