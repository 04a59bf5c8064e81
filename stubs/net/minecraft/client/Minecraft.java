// Stand-in for Minecraft's Minecraft: the game client, in the same process as the server: its player, level, screen and HUD.
package net.minecraft.client;

import java.io.PrintStream;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    public LocalPlayer f_91074_;
    /**
     * Player, level and screen each have two fields here, one per name, and setPlayer, setLevel
     * and m_91152_ assign both; Minecraft has one field for each, so a direct write to one name
     * here leaves the other stale.
     */
    public LocalPlayer player;
    /** level */
    public ClientLevel f_91073_;
    public ClientLevel level;
    /** screen */
    public Screen f_91080_;
    public Screen screen;
    /** options */
    public final Options f_91066_ = new Options();
    public final Options options = f_91066_;
    /** font */
    public final Font f_91062_ = new Font();
    public final Gui gui = new Gui(this);
    /** gameMode */
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode(this);
    private final ToastComponent toasts = new ToastComponent(this);
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ResourceManager resourceManager = new ResourceManager(Minecraft.class.getClassLoader(), "assets");
    private ClientPacketListener connection;
    private ServerPlayer serverPlayer;
    private Entity cameraEntity;
    private PrintStream out = System.out;
    private int ticks;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The client joins the server as the given player: its level and player follow that player from now on. */
    public void join(ServerPlayer playing, PrintStream out) {
        m_91152_(null);
        this.out = out;
        this.serverPlayer = playing;
        this.connection = new ClientPacketListener(this);
        setLevel(new ClientLevel(playing.m_284548_()));
        setPlayer(new LocalPlayer(level, playing, new KeyboardInput(options)));
        cameraEntity = player;
    }

    /** The client leaves the world. */
    public void leave() {
        m_91152_(null);
        serverPlayer = null;
        connection = null;
        setLevel(null);
        setPlayer(null);
        cameraEntity = null;
    }

    private void setLevel(ClientLevel level) {
        f_91073_ = this.level = level;
    }

    private void setPlayer(LocalPlayer player) {
        f_91074_ = this.player = player;
    }

    /** The server's player this client plays as (the stand-in's own: packets to the server come from it). */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** What the player sees as a line of text reaches the console. */
    public void print(String line) {
        out.println(line);
    }

    public int getTicks() {
        return ticks;
    }

    /** setScreen: the old screen is told it was removed, the new one is laid out for the window */
    public void m_91152_(Screen next) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        // A null screen stays null here; Minecraft opens the title screen instead when no level is
        // loaded, and the death screen when the player is dead.
        f_91080_ = screen = next;
        if (next != null) {
            next.m_6575_(this, m_91268_().m_85445_(), m_91268_().m_85446_());
        }
    }

    public void setScreen(Screen next) {
        m_91152_(next);
    }

    /** getWindow */
    public Window m_91268_() {
        return Window.get();
    }

    /** getFrameTime: the partial tick; frames are drawn on whole ticks here */
    public float m_91296_() {
        return 0.0F;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getResourceManager: the client's resources (assets/ on the classpath) */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** The client's resource load after the mods are set up: the model layers, then the renderers made from them (the stand-in's own). */
    public void loadRenderers() {
        entityModels.m_6213_(resourceManager);
        entityRenderDispatcher.m_6213_(resourceManager);
        blockEntityRenderDispatcher.m_6213_(resourceManager);
    }

    /** getToasts */
    public ToastComponent m_91300_() {
        return toasts;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    private static boolean onClient;

    /** Whether the code running now is the client's (the stand-in's own: client and server share one thread). */
    public static boolean onClient() {
        return onClient;
    }

    /** Runs the action as the client (true) or the server (false) would: on the client, entities are seen in the client's level. */
    public static void runAs(boolean client, Runnable action) {
        boolean was = onClient;
        onClient = client;
        try {
            action.run();
        } finally {
            onClient = was;
        }
    }

    /** One client tick, run after each server tick: the screen, the player's input, the HUD's timers. */
    public void tick() {
        runAs(true, this::clientTick);
    }

    private void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        ticks++;
        if (serverPlayer != null) {
            ServerLevel now = serverPlayer.m_284548_();
            // Unlike Minecraft, where a packet from the server brings the new level, the client
            // level is rebuilt here whenever the followed server player's level changes; the input
            // is kept, and so is the camera when it was on the player.
            if (level == null || level.getServerLevel() != now) {
                setLevel(new ClientLevel(now));
                LocalPlayer local = new LocalPlayer(level, serverPlayer, player.f_108618_);
                if (cameraEntity == player) {
                    cameraEntity = local;
                }
                setPlayer(local);
            }
            player.follow();
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (level != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, level));
            // Nothing runs between START and END here; Minecraft ticks the client level between
            // the two events.
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, level));
        }
        if (player != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tickInput();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        gui.tick();
        toasts.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Draws the HUD: each layer's overlay events are posted (the layers themselves draw nothing here). */
    public void renderGui(GuiGraphics graphics) {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(m_91268_(), graphics, m_91296_(), overlay.type()))) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(m_91268_(), graphics, m_91296_(), overlay.type()));
            }
        }
    }
}
