/*
 * Client-side three-slice ring menu for one DigimonEntity, picked by entity id, drawn around the
 * screen centre. Each frame the render method grows the ring through an eased opening animation,
 * works out which slice the mouse is over from its angle and distance, shades that slice, prints
 * its label and places an icon in every slice. A click or key press acts on that selection by
 * opening NPCDialogueScreen or sending a PacketDigimonSelection and closing the screen. A static
 * event handler keeps the player's movement input live while this screen is open.
 */
package mod.cyan.digimobs.client.gui.overlay;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import mod.cyan.digimobs.client.gui.npc.NPCDialogueScreen;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.network.PacketDigimonSelection;
import mod.cyan.digimobs.util.TComponent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "digimobs", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadialMenuNPC extends Screen {
    /**
     * Degrees covered by each quad of a slice; a 120-degree slice becomes 24 quads.
     */
    private static final float PRECISION = 5F;
    private static final int SLICE_COUNT = 3;

    private final int entityId;
    /**
     * Index of the highlighted slice, or -1 for none; the render method recomputes it every frame
     * and the key handler overwrites it.
     */
    private int selectedItem = -1;

    private float totalTime;
    private float prevTick;
    /**
     * Ticks counted by m_86600_ since the last frame, so a whole tick still adds to totalTime
     * after currTick falls back.
     */
    private float extraTick;

    private static final float OPEN_ANIMATION_LENGTH = .5F;

    public RadialMenuNPC(int id) {
        super(Component.m_237113_(""));
        this.entityId = id;
    }

    @SubscribeEvent
    public static void updateInputEvent(MovementInputUpdateEvent event) {
        // Only rewrites input while this menu is the current screen; any other screen keeps the
        // normal handling.
        if (!(Minecraft.m_91087_().f_91080_ instanceof RadialMenuNPC))
            return;

        Options settings = Minecraft.m_91087_().f_91066_;
        Input input = event.getInput();
        // Each flag is re-read from the live pressed state of an options key mapping, since the
        // event otherwise would not see those keys as held.
        input.f_108568_ = InputConstants.m_84830_((Minecraft.m_91087_().m_91268_().m_85439_()), settings.f_92085_.getKey().m_84873_());
        input.f_108569_ = InputConstants.m_84830_((Minecraft.m_91087_().m_91268_().m_85439_()), settings.f_92087_.getKey().m_84873_());
        input.f_108570_ = InputConstants.m_84830_((Minecraft.m_91087_().m_91268_().m_85439_()), settings.f_92086_.getKey().m_84873_());
        input.f_108571_ = InputConstants.m_84830_((Minecraft.m_91087_().m_91268_().m_85439_()), settings.f_92088_.getKey().m_84873_());
        // Two opposing flags become an impulse: both equal gives 0, only the first gives 1, only
        // the second gives -1.
        input.f_108567_ = input.f_108568_ == input.f_108569_ ? 0 : input.f_108568_ ? 1 : -1;
        input.f_108566_ = input.f_108570_ == input.f_108571_ ? 0 : input.f_108570_ ? 1 : -1;
        input.f_108572_ = InputConstants.m_84830_((Minecraft.m_91087_().m_91268_().m_85439_()), settings.f_92089_.getKey().m_84873_());
        input.f_108573_ = InputConstants.m_84830_((Minecraft.m_91087_().m_91268_().m_85439_()), settings.f_92090_.getKey().m_84873_());

        // When the player exists and m_108635_ is true, both impulses are cut to 30 percent, e.g.
        // 1 becomes 0.3.
        if (Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91074_.m_108635_()) {
            input.f_108566_ *= 0.3F;
            input.f_108567_ *= 0.3F;
        }
    }

    @Override
    public void m_86600_()
    {
        // Counting stops once the animation is done, so extraTick no longer matters after that.
        if(totalTime<OPEN_ANIMATION_LENGTH)
            extraTick++;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        if(f_96541_==null||f_96541_.f_91073_ == null)
            return;
        // If the id no longer resolves to a DigimonEntity, the screen closes instead of drawing a
        // menu for a missing target.
        if (!(this.f_96541_.f_91073_.m_6815_(this.entityId) instanceof DigimonEntity npc)) {
            this.f_96541_.m_91152_(null);
            return;
        }

        PoseStack stack = guiGraphics.m_280168_();

        float currTick = f_96541_.m_91296_();
        // Frame step in ticks divided by 20; e.g. prevTick 0.9, one counted tick and currTick 0.1
        // give 0.2 / 20 = 0.01 added.
        totalTime += (currTick+extraTick-prevTick)/20F;
        extraTick=0;
        prevTick=currTick;
        float animProgress = Mth.m_14036_(totalTime / OPEN_ANIMATION_LENGTH, 0, 1);
        // Cubic ease-out: progress 0.5 becomes 1 - 0.5^3 = 0.875, so the ring grows fast and then
        // settles.
        animProgress = (float)(1-Math.pow(1-animProgress, 3));
        // The 0.1 floor keeps the ring non-degenerate on the first frame; at full progress the
        // inner radius is 45, the outer 90 and the icon radius 67.5.
        float radiusIn = Math.max(0.1F, 45F * animProgress);
        float radiusOut = radiusIn * 2;
        float itemRadius = (radiusIn + radiusOut) * 0.5F;
        int centerX = f_96543_ / 2;
        int centerY = this.f_96544_ / 2;
        double mouseAngle = Math.toDegrees(Math.atan2(mouseY - centerY, mouseX - centerX));
        double mouseDistance = Math.sqrt(Math.pow(mouseX - centerX, 2) + Math.pow(mouseY - centerY, 2));
        // start angle of the first slice
        float startOffset = ((0 - 0.5F) / SLICE_COUNT + 0.25F) * 360F;

        // atan2 gives -180 to 180; angles under 30 are shifted up by 360 so the range 30 to 390
        // covers all three slices without a gap at the wrap.
        if (mouseAngle < startOffset)
            mouseAngle += 360D;

        selectedItem = -1;
        for (int i = 0; i < SLICE_COUNT; ++i) {
            float start = ((i - 0.5F) / SLICE_COUNT + 0.25F) * 360F;
            float end = ((i + 0.5F) / SLICE_COUNT + 0.25F) * 360F;

            // A hit also needs the cursor inside the ring, so the centre hole and the area outside
            // select nothing.
            if (mouseAngle >= start && mouseAngle < end && mouseDistance >= radiusIn && mouseDistance < radiusOut) {
                selectedItem = i;
                break;
            }
        }

        stack.m_85836_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder buffer = tessellator.m_85915_();
        // All slices go into one QUADS buffer with position and colour, drawn in a single call
        // below.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (int i = 0; i < SLICE_COUNT; ++i) {
            float start = ((i - 0.5F) / SLICE_COUNT + 0.25F) * 360F;
            float end = ((i + 0.5F) / SLICE_COUNT + 0.25F) * 360F;

            // The hovered slice gets a brighter, slightly more opaque colour than the others.
            if (selectedItem == i)
                drawSlice(buffer, centerX, centerY, 10.0F, radiusIn, radiusOut, start, end, 72, 190, 102, 70);
            else
                drawSlice(buffer, centerX, centerY, 10.0F, radiusIn, radiusOut, start, end, 0, 110, 55, 64);
        }

        tessellator.m_85914_();
        RenderSystem.disableBlend();

        if (selectedItem != -1) {
            String s = switch (selectedItem) {
                case 0 -> "\u00a7b" + TComponent.translatable("talk.overlay").getString();
                // Slice 1's label depends on npc.m_21825_(), matching the icon chosen below.
                case 1 -> npc.m_21825_() ? "\u00a7b" + TComponent.translatable("follow.overlay").getString() : "\u00a7b" + TComponent.translatable("sit.overlay").getString();
                case 2 -> "\u00a7b" + TComponent.translatable("vpet.overlay").getString();
                default -> "";
            };
            // The label, prefixed with a formatting code, is centred on the ring's hole.
            guiGraphics.m_280137_(this.f_96547_, s, centerX, (this.f_96544_ - this.f_96547_.f_92714_) / 2, 0xFFFFFF);
        }

        stack.m_85849_();

        for (int i = 0; i < SLICE_COUNT; ++i) {
            // Same centre angle as each slice, i * 120 + 90 degrees, in radians; subtracting 8
            // centres the 16-pixel icon on that point.
            float angle = ((i / (float) SLICE_COUNT) + 0.25F) * 2.0F * (float) Math.PI;
            int x = (int) (centerX - 8 + itemRadius * Math.cos(angle));
            int y = (int) (centerY - 8 + itemRadius * Math.sin(angle));
            String s = switch (i) {
                case 0 -> "commandexamine";
                case 1 -> npc.m_21825_() ? "commandfollow" : "commandsit";
                case 2 -> "commandvpet";
                default -> "";
            };
            if (!s.isEmpty()) {
                // Depth test is off only while each icon is drawn so the icon is not hidden behind
                // the slices.
                RenderSystem.disableDepthTest();
                guiGraphics.m_280163_(ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/" + s + ".png"), x, y, 0, 0, 16, 16, 16, 16);
                RenderSystem.enableDepthTest();

            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Always reports the click as handled; with no slice selected or no player or level, it
        // does nothing else.
        if (selectedItem < 0 || f_96541_ == null || f_96541_.f_91074_ == null || f_96541_.f_91073_ == null )
            return true;
        if(!(f_96541_.f_91073_.m_6815_(entityId) instanceof DigimonEntity npc)){
            f_96541_.m_91152_(null);
            return true;
        }
        switch (selectedItem) {
            // Slice 0 swaps to the dialogue screen; the other two send the action code for their
            // slice and close the menu.
            case 0 -> this.f_96541_.m_91152_(new NPCDialogueScreen(this.f_96541_.f_91074_, npc));
            case 1 -> {
                PacketDigimonSelection.sendPacket(this.entityId, 4);
                this.f_96541_.m_91152_(null);
            }
            case 2 -> {
                PacketDigimonSelection.sendPacket(this.entityId, 6);
                this.f_96541_.m_91152_(null);
            }
        }
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Key values 49 to 51 select slices 0 to 2 by subtraction, e.g. 50 selects 1, and then act
        // on it through the click handler, which ignores the coordinates.
        if (key >= 49 && key <= 51) {
            selectedItem = key - 49;
            m_6375_(0, 0, 0);
            return true;
        }

        return super.m_7933_(key, scanCode, modifiers);
    }

    /**
     * Fills the ring segment between two angles in degrees with quads, each wound outer start,
     * inner start, inner end, outer end.
     */
    private static void drawSlice(BufferBuilder buffer, float x, float y, float z, float radiusIn, float radiusOut, float startAngle, float endAngle, int r, int g, int b, int a) {
        float angle = endAngle - startAngle;
        // The section count is taken from the span in degrees before conversion, with at least one
        // quad for very thin slices.
        int sections = Math.max(1, Mth.m_14167_(angle / PRECISION));

        startAngle = (float) Math.toRadians(startAngle);
        endAngle = (float) Math.toRadians(endAngle);
        angle = endAngle - startAngle;

        for (int i = 0; i < sections; i++) {
            float angle1 = startAngle + (i / (float) sections) * angle;
            float angle2 = startAngle + ((i + 1) / (float) sections) * angle;
            float x1In = x + radiusIn * (float) Math.cos(angle1);
            float y1In = y + radiusIn * (float) Math.sin(angle1);
            float x1Out = x + radiusOut * (float) Math.cos(angle1);
            float y1Out = y + radiusOut * (float) Math.sin(angle1);
            float x2Out = x + radiusOut * (float) Math.cos(angle2);
            float y2Out = y + radiusOut * (float) Math.sin(angle2);
            float x2In = x + radiusIn * (float) Math.cos(angle2);
            float y2In = y + radiusIn * (float) Math.sin(angle2);
            buffer.m_5483_(x1Out, y1Out, z).m_6122_(r, g, b, a).m_5752_();
            buffer.m_5483_(x1In, y1In, z).m_6122_(r, g, b, a).m_5752_();
            buffer.m_5483_(x2In, y2In, z).m_6122_(r, g, b, a).m_5752_();
            buffer.m_5483_(x2Out, y2Out, z).m_6122_(r, g, b, a).m_5752_();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
