// Stand-in for the player's hands and keyboard: runs one console line as the player would act in the game.
package net.minecraft.server;

import java.io.PrintStream;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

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
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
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
                Entity e = args.length > 3 ? null : entity(args);
                if (args.length > 3) {
                    inspectBlock(new BlockPos(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
                } else if (e != null) {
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
            case "move" -> move(args);
            case "attack" -> attack(entity(args));
            case "useitem" -> useItem(args.length > 1 ? Integer.parseInt(args[1]) : 0);
            case "screen", "click", "key", "type", "close", "hud" -> Minecraft.runAs(true, () -> screen(args, line));
            case "login" -> login(args);
            case "as" -> as(args, line);
            case "structure" -> structure(args);
            case "place" -> place(args);
            case "use" -> use(args);
            case "break" -> breakBlock(args);
            case "dimension" -> dimension(args);
            case "render" -> render(args);
            default -> out.println("[game] Unknown console line: " + line);
        }
    }

    /** login <name>: another player (not an operator) logs in beside this one, as the game logs a player in; its client is not this console's. */
    private void login(String[] args) throws Exception {
        if (args.length < 2 || named(args[1]) != null) {
            out.println("[game] Cannot log in " + (args.length > 1 ? args[1] + ": already online" : "nobody: login <name>"));
            return;
        }
        java.util.UUID id = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerPlayer other = server.loginRemote(id, args[1], player.m_20185_() + 1, player.m_20186_(), player.m_20189_(), 0);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.OnDatapackSyncEvent(other));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(other));
        out.println(String.format("[game] %s joined at %.1f %.1f %.1f", args[1], other.m_20185_(), other.m_20186_(), other.m_20189_()));
    }

    /** as <name> <console line>: the named player does what the line says; having no client here, only the server side runs. */
    private void as(String[] args, String line) throws Exception {
        ServerPlayer other = args.length > 2 ? named(args[1]) : null;
        if (other == null) {
            out.println("[game] No player " + (args.length > 1 ? args[1] : "") + " online: as <name> <console line>");
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.player.LocalPlayer client = mc.f_91074_;
        mc.f_91074_ = null;
        try {
            new Console(server, other, out).run(line.substring(line.indexOf(args[1]) + args[1].length()).trim());
        } finally {
            mc.f_91074_ = client;
        }
    }

    private net.minecraft.core.BlockPos blockPos(String[] args, int from) {
        return new net.minecraft.core.BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    private String blockAt(Level level, net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = level.m_8055_(pos);
        return BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()) + (state.getValues().isEmpty() ? "" : state.getValues().entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + e.getValue()).sorted().collect(java.util.stream.Collectors.joining(",", "[", "]")));
    }

    /** place <block> <x> <y> <z>: the player places the block there, as from a creative inventory (its item's placement, so
     *  a placed leaf is persistent); a block without an item here (water, stone...) is set as it is. */
    private void place(String[] args) {
        net.minecraft.world.level.block.Block block = args.length == 5 ? BuiltInRegistries.BLOCK.m_7745_(ResourceLocation.m_135820_(args[1])) : null;
        if (block == null) {
            out.println("[game] Unknown block: " + (args.length > 1 ? args[1] : "") + " (place <block> <x> <y> <z>)");
            return;
        }
        net.minecraft.core.BlockPos pos = blockPos(args, 2);
        Level level = player.m_9236_();
        Object result;
        if (block.m_5456_() instanceof net.minecraft.world.item.BlockItem item && item.m_40614_() == block) {
            var hit = new net.minecraft.world.phys.BlockHitResult(Vec3.m_82512_(pos), net.minecraft.core.Direction.UP, pos, false);
            result = item.m_40576_(new net.minecraft.world.item.context.BlockPlaceContext(player, InteractionHand.MAIN_HAND, new ItemStack(item), hit));
        } else {
            result = level.m_7731_(pos, block.m_49966_(), 11) ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        out.println("[game] Placed " + args[1] + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": " + result + ", now " + blockAt(level, pos));
    }

    /** use <x> <y> <z>: right-click on the block's top with the held item, as the client and then as the server do: each hand in
     *  turn, the block's own use (unless sneaking with something in hand), then the item's use on the block. */
    private void use(String[] args) {
        if (args.length != 4) {
            out.println("[game] use <x> <y> <z>");
            return;
        }
        net.minecraft.core.BlockPos pos = blockPos(args, 1);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            Minecraft.runAs(true, () -> useOn(mc.f_91074_, pos));
        }
        InteractionResult result = useOn(player, pos);
        out.println("[game] Used " + describe(player.m_21205_()) + " on " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": " + result
                + ", now " + blockAt(player.m_9236_(), pos));
    }

    /**
     * With Forge, the game posts PlayerInteractEvent.RightClickBlock and calls the item's
     * onItemUseFirst before the block's own use, on client and server; neither happens here.
     */
    private static InteractionResult useOn(Player who, net.minecraft.core.BlockPos pos) {
        Level level = who.m_9236_();
        var hit = new net.minecraft.world.phys.BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), net.minecraft.core.Direction.UP, pos, false);
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = who.m_21120_(hand);
            boolean handsEmpty = who.m_21205_().m_41619_() && who.m_21206_().m_41619_();
            if (!who.m_6047_() || handsEmpty) {
                result = level.m_8055_(pos).m_60664_(level, who, hand, hit);
                if (result.m_19077_()) {
                    break;
                }
            }
            if (!stack.m_41619_()) {
                result = stack.m_41720_().m_6225_(new net.minecraft.world.item.context.UseOnContext(who, hand, hit));
                if (result.m_19077_()) {
                    break;
                }
            }
        }
        return result;
    }

    /** break <x> <y> <z>: the player breaks the block (Forge's BreakEvent may stop it); it drops what it drops unless in creative. */
    private void breakBlock(String[] args) {
        if (args.length != 4) {
            out.println("[game] break <x> <y> <z>");
            return;
        }
        net.minecraft.core.BlockPos pos = blockPos(args, 1);
        Level level = player.m_9236_();
        String was = blockAt(level, pos);
        boolean broken = !level.m_8055_(pos).m_60795_()
                && !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))
                && level.m_46953_(pos, !player.m_7500_(), player);
        out.println("[game] " + (broken ? "Broke " : "Could not break ") + was + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
    }

    /** dimension <overworld|the_nether|the_end>: the player moves there, onto the ground at the same x and z; the client follows. */
    private void dimension(String[] args) throws Exception {
        ServerLevel to = null;
        for (ServerLevel level : server.getAllLevels()) {
            if (args.length == 2 && level.m_46472_().m_135782_().m_135815_().equals(args[1])) {
                to = level;
            }
        }
        if (to == null) {
            out.println("[game] No dimension " + (args.length > 1 ? args[1] : "") + " (dimension <overworld|the_nether|the_end>)");
            return;
        }
        var from = player.m_9236_().m_46472_();
        int x = (int) Math.floor(player.m_20185_()), z = (int) Math.floor(player.m_20189_());
        player.m_284535_(to);
        player.m_6034_(player.m_20185_(), to.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z), player.m_20189_());
        Minecraft.m_91087_().join(player, out);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent(player, from, to.m_46472_()));
        out.println(String.format("[game] Moved to %s at %.1f %.1f %.1f", to.m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_()));
    }

    /** structure <id> <x> <y> <z>: a start of the structure in the chunk of the place, its bounds that chunk and the
     *  eight around it, 16 blocks high from y (as a structure stands after world generation). */
    private void structure(String[] args) {
        net.minecraft.world.level.levelgen.structure.Structure structure = args.length == 5
                ? BuiltInRegistries.STRUCTURE.m_7745_(ResourceLocation.m_135820_(args[1])) : null;
        if (structure == null) {
            out.println("[game] Unknown structure: " + (args.length > 1 ? args[1] : "") + " (structure <id> <x> <y> <z>)");
            return;
        }
        net.minecraft.core.BlockPos pos = new net.minecraft.core.BlockPos(Integer.parseInt(args[2]), Integer.parseInt(args[3]), Integer.parseInt(args[4]));
        net.minecraft.world.level.ChunkPos chunk = new net.minecraft.world.level.ChunkPos(pos);
        var box = new net.minecraft.world.level.levelgen.structure.BoundingBox(chunk.m_45604_() - 16, pos.m_123342_(), chunk.m_45605_() - 16,
                chunk.m_45604_() + 31, pos.m_123342_() + 15, chunk.m_45605_() + 31);
        ((ServerLevel) player.m_9236_()).m_215010_().addStart(new net.minecraft.world.level.levelgen.structure.StructureStart(structure, chunk, box));
        out.println("[game] Put a start of " + args[1] + " in chunk " + chunk + ", bounds " + box);
    }

    private ServerPlayer named(String name) {
        return server.m_6846_().getPlayers().stream().filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElse(null);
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

    /** inspect <x> <y> <z>: the block state there, in the player's level, and its block entity's saved data */
    private void inspectBlock(BlockPos pos) {
        Level level = player.m_9236_();
        out.println("[game] " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": " + level.m_8055_(pos));
        BlockEntity be = level.blockEntities().get(pos);
        if (be != null) {
            out.println("[game] " + be.m_187480_());
        }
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

    /** summon <entity> <x> <y> <z> [snbt]: as the game's summon does, a new mob given no data is finalized as a command spawn; given data, it is loaded from it instead. */
    private void summon(String[] args) {
        EntityType<?> type = args.length > 4 ? BuiltInRegistries.ENTITY_TYPE.m_7745_(ResourceLocation.m_135820_(args[1])) : null;
        Entity e = type == null ? null : type.m_20615_(player.m_284548_());
        if (e == null) {
            out.println("[game] Cannot summon " + (args.length > 1 ? args[1] : "") + ": summon <entity> <x> <y> <z> [snbt]");
            return;
        }
        double x = Double.parseDouble(args[2]), y = Double.parseDouble(args[3]), z = Double.parseDouble(args[4]);
        e.m_7678_(x, y, z, 0.0F, 0.0F);
        if (e instanceof Mob mob && args.length <= 5) {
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

    /** Runs the action as the client, where the entity is seen through the client's level (what it sends the server is handled as the server). */
    private static void asClient(Entity target, Runnable action) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || target == null) {
            return;
        }
        Minecraft.runAs(true, action);
    }

    /** render <id> | render <x> <y> <z>: the client draws the entity (or block entity) and what its renderer chose is printed. */
    private void render(String[] args) {
        Minecraft mc = Minecraft.m_91087_();
        if (args.length > 3) {
            BlockPos pos = new BlockPos(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
            String at = args[1] + " " + args[2] + " " + args[3];
            BlockEntity be = mc.f_91073_.m_7702_(pos);
            BlockEntityRenderer<BlockEntity> renderer = be == null ? null : mc.m_167982_().m_112265_(be);
            if (renderer == null) {
                out.println("[game] No block entity renderer at " + at);
                return;
            }
            Minecraft.runAs(true, () -> renderer.m_6922_(be, mc.m_91296_(), new PoseStack(), type -> new BufferBuilder(), 15728880, 655360));
            out.println("[game] " + at + " drawn by " + renderer.getClass().getSimpleName()
                    + (renderer instanceof GeoBlockRenderer<?> geo ? ": " + geo.getLastRender() : ""));
            return;
        }
        Entity target = entity(args);
        if (target == null) {
            return;
        }
        EntityRenderer<? super Entity> renderer = mc.m_91290_().m_114382_(target);
        if (renderer == null) {
            out.println("[game] No renderer for " + BuiltInRegistries.ENTITY_TYPE.m_7981_(target.m_6095_()));
            return;
        }
        asClient(target, () -> mc.m_91290_().m_114384_(target, 0, 0, 0, target.m_146908_(), mc.m_91296_(), new PoseStack(), type -> new BufferBuilder(), 15728880));
        out.println("[game] " + target.m_19879_() + " drawn by " + renderer.getClass().getSimpleName() + ": " + mc.m_91290_().getLastDrawn());
    }

    /** move <forward> <strafe> [jump] [sneak] [sprint] [ticks]: holds the movement keys (forward/back, left/right by sign) for that many
     *  ticks (20 by default), as the keyboard does; the client's player reads them each tick. */
    private void move(String[] args) {
        Minecraft mc = Minecraft.m_91087_();
        if (args.length < 3 || !args[1].matches("-?\\d+(\\.\\d+)?") || !args[2].matches("-?\\d+(\\.\\d+)?")) {
            out.println("[game] move <forward> <strafe> [jump] [sneak] [sprint] [ticks]");
            return;
        }
        double forward = Double.parseDouble(args[1]), strafe = Double.parseDouble(args[2]);
        java.util.List<String> rest = java.util.Arrays.asList(args).subList(3, args.length);
        int ticks = rest.stream().filter(a -> a.matches("\\d+")).map(Integer::parseInt).findFirst().orElse(20);
        net.minecraft.client.Options o = mc.f_91066_;
        java.util.Map<Integer, Boolean> keys = new java.util.LinkedHashMap<>();
        keys.put(o.f_92085_.getKey().m_84873_(), forward > 0);
        keys.put(o.f_92087_.getKey().m_84873_(), forward < 0);
        keys.put(o.f_92086_.getKey().m_84873_(), strafe > 0);
        keys.put(o.f_92088_.getKey().m_84873_(), strafe < 0);
        keys.put(o.f_92089_.getKey().m_84873_(), rest.contains("jump"));
        keys.put(o.f_92090_.getKey().m_84873_(), rest.contains("sneak"));
        keys.put(o.f_92091_.getKey().m_84873_(), rest.contains("sprint"));
        com.mojang.blaze3d.platform.Window window = mc.m_91268_();
        keys.forEach(window::setKeyHeld);
        try {
            for (int i = 0; i < ticks; i++) {
                server.tickServer();
            }
        } finally {
            keys.keySet().forEach(k -> window.setKeyHeld(k, false));
        }
        server.tickServer();
        Entity vehicle = player.m_20202_();
        out.println(String.format("[game] Moved for %d ticks: at %.1f %.1f %.1f", ticks, player.m_20185_(), player.m_20186_(), player.m_20189_())
                + (vehicle == null ? "" : String.format(", riding %d at %.1f %.1f %.1f", vehicle.m_19879_(), vehicle.m_20185_(), vehicle.m_20186_(), vehicle.m_20189_())));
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
                InteractionResultHolder<ItemStack>[] held = new InteractionResultHolder[1];
                // With Forge, the game posts the RightClickItem event before the item's use, on
                // client and server, and honours its cancellation; here the item's use runs
                // directly.
                Minecraft.runAs(who == mc.f_91074_, () -> held[0] = stack.m_41720_().m_7203_(who.m_9236_(), who, hand));
                if (held[0].m_19095_() != stack) {
                    who.m_21008_(hand, held[0].m_19095_());
                }
                result = held[0].m_19089_();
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
            g.images().forEach(t -> out.println("[hud] " + t));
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
                screen.m_88315_(new GuiGraphics(), (int) x, (int) y, 0); // the frame the player sees when clicking
                // Only the press reaches the screen; the game also sends mouseReleased when the
                // button comes up.
                screen.m_6375_(x, y, 0);
            }
            // Only keyPressed is sent; the game also sends keyReleased, and charTyped for a
            // printable key.
            case "key" -> screen.m_7933_(KEYS.getOrDefault(rest.toLowerCase(), rest.isEmpty() ? 0 : (int) Character.toUpperCase(rest.charAt(0))), 0, 0);
            case "type" -> rest.chars().forEach(c -> screen.m_5534_((char) c, 0));
            case "close" -> screen.m_7379_();
            default -> {
                screen.m_88315_(g, 0, 0, 0);
                out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
                g.texts().forEach(t -> out.println("[screen] " + t));
                g.items().forEach(t -> out.println("[screen] " + t));
                g.images().forEach(t -> out.println("[screen] " + t));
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
