// Stand-in for the game's start: loads the mod as Forge does, starts a world and lets a person act as a player from the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Runs a headless session in one process. A --datagen run posts GatherDataEvent and writes what
 * the providers generate. A normal run loads the mod once, starts a server on a world folder, logs
 * in one player and passes each trimmed, non-empty console line to that player's Console until
 * quit or end of input. loadMod must come first, since every registration and setup event is
 * posted there, and the console is stopped even when a command throws.
 */
public class Main {
    private static final String[] HOST_PACKAGES = { "net.minecraft.", "net.minecraftforge.", "com.mojang.", "software.bernie." };
    /**
     * This is the game's offline-mode UUID rule for the name Player, so the playerdata and
     * advancement files are named as the game names them.
     */
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    private static Object mod;

    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("--datagen")) {
            runData(Path.of(args[1]), System.out);
            return;
        }
        File world = new File(args.length > 0 ? args[0] : "run/world");
        run(world, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** A data run: loads the mod, posts GatherDataEvent on the mod bus and writes what the added providers generate under the folder. */
    public static void runData(Path outputDir, PrintStream out) throws Exception {
        loadMod(out);
        DataGenerator generator = new DataGenerator(outputDir);
        FMLJavaModLoadingContext.get().getModEventBus().post(new GatherDataEvent(generator, new ExistingFileHelper(),
                CompletableFuture.completedFuture(new HolderLookup.Provider() {
                })));
        generator.run(out);
        out.println("[datagen] Wrote data to " + outputDir);
    }

    /** Loads the mod (once for the process, as the game does), starts the world and reads console lines until quit. */
    public static void run(File worldDir, BufferedReader in, PrintStream out) throws Exception {
        Console console = start(worldDir, out);
        try {
            String line;
            while ((line = in.readLine()) != null && !(line = line.trim()).equals("quit")) {
                if (!line.isEmpty()) {
                    console.run(line);
                }
            }
        } finally {
            console.stop();
        }
    }

    /** Loads the mod if needed, starts a server on the folder and logs the player in; the console acts as that player. */
    public static Console start(File worldDir, PrintStream out) throws Exception {
        loadMod(out);
        MinecraftServer server = startServer(worldDir, out);
        ServerPlayer player = server.login(PLAYER_ID, "Player", 0, 64, 0);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println("[game] Player joined at 0 64 0");
        return new Console(server, player, out);
    }

    /** Constructs the @Mod class, registers the @Mod.EventBusSubscriber classes and posts the mod-bus events. */
    public static synchronized void loadMod(PrintStream out) throws Exception {
        if (mod != null) {
            return;
        }
        Blocks.bootstrap();
        // The game's own content registers when its holder classes load, before any mod.
        for (Class<?> holder : List.of(Items.class, MobEffects.class, SoundEvents.class, EntityType.class, BuiltinStructures.class)) {
            Class.forName(holder.getName(), true, holder.getClassLoader());
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> cls : modClasses()) {
            if (cls.isAnnotationPresent(Mod.class)) {
                // Every class carrying @Mod is constructed in sorted path order, and only the last
                // one stays in mod.
                mod = cls.getConstructor().newInstance();
                out.println("[game] Loaded mod " + cls.getAnnotation(Mod.class).value() + " (" + cls.getName() + ")");
            }
            if (cls.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                subscribers.add(cls);
            }
        }
        if (mod == null) {
            throw new IllegalStateException("No @Mod class on the classpath");
        }
        for (Class<?> cls : subscribers) {
            // Every subscriber class is registered whatever its dist and modid, unlike Forge,
            // which skips subscribers whose dist does not match the running side or whose modid
            // belongs to another mod.
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(cls);
        }
        for (var registry : ForgeRegistries.inRegistrationOrder()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        for (ParallelDispatchEvent setup : List.of(new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
            modBus.post(setup);
            setup.runQueuedWork();
        }
        // The client's registration events, in Forge's order; the client then loads its models and renderers.
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        Minecraft.m_91087_().loadRenderers();
    }

    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (Stream.of(HOST_PACKAGES).noneMatch(name::startsWith)) {
                    Class<?> cls = Class.forName(name, false, Main.class.getClassLoader());
                    if (!Modifier.isAbstract(cls.getModifiers()) || cls.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                        classes.add(cls);
                    }
                }
            }
        }
        return classes;
    }

    /** Starts a server on the folder: its levels, data from the classpath, commands, then ServerStartingEvent. */
    public static MinecraftServer startServer(File worldDir, PrintStream out) throws IOException {
        Map<ResourceKey<Level>, Function<BlockPos, BlockState>> dims = new LinkedHashMap<>();
        dims.put(Level.OVERWORLD, pos -> ground(pos.m_123342_(), Blocks.STONE, Blocks.GRASS_BLOCK));
        dims.put(Level.NETHER, pos -> ground(pos.m_123342_(), Blocks.NETHERRACK, Blocks.NETHERRACK));
        dims.put(Level.END, pos -> ground(pos.m_123342_(), Blocks.END_STONE, Blocks.END_STONE));
        MinecraftServer server = new MinecraftServer(worldDir, out, dims);
        ServerLifecycleHooks.setCurrentServer(server);
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        ResourceManager resources = new ResourceManager(Main.class.getClassLoader());
        for (PreparableReloadListener listener : reload.getListeners()) {
            listener.onReload(resources);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        out.println("[game] Started server on " + worldDir);
        return server;
    }

    /** Flat ground: bedrock at -64, the base block up to 59, dirt to 62, the top block at 63, air above. */
    private static BlockState ground(int y, Block base, Block top) {
        // For example, y = 61 gives dirt only under a grass top, so the nether gets netherrack
        // there; y = -65 or y = 64 gives the f_50016_ block.
        Block b = y < -64 || y > 63 ? Blocks.f_50016_ : y == -64 ? Blocks.BEDROCK : y < 60 ? base : y < 63 ? (top == Blocks.GRASS_BLOCK ? Blocks.DIRT : base) : top;
        return b.m_49966_();
    }
}
