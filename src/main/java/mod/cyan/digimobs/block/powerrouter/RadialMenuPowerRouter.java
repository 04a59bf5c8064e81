/*
 * Client screen that draws a six-slice ring, one slice per spawn level of the power router at
 * routerPos, with the router's remaining time in the centre. Each frame, render re-reads the
 * PowerRouterTile, grows the ring with an eased opening animation, finds the slice under the mouse
 * and colours the hovered, current and other slices differently. A click on a hovered slice, or a
 * press of keys 1-6, sends PacketPowerRouterLevel with the chosen index to the server and closes
 * the screen. While the screen is open, a Forge event handler rebuilds movement input from raw key
 * states so the player can keep moving.
 */
package mod.cyan.digimobs.block.powerrouter;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import mod.cyan.digimobs.network.NewDigimonNetwork;
import mod.cyan.digimobs.network.PacketPowerRouterLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(
   modid = "digimobs",
   value = {Dist.CLIENT},
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class RadialMenuPowerRouter extends Screen {
   private static final float PRECISION = 6.0F;
   private static final int SLICE_COUNT = 6;
   private static final float OPEN_ANIMATION_LENGTH = 0.25F;

   // Labels indexed by slice, in the same 0..5 order as the router's spawnLevelIndex.
   private static final String[] RANGES = new String[]{"Lv. 1-5","Lv. 6-10","Lv. 11-21","Lv. 22-35","Lv. 36-45","Lv. 46-100"};

   private final BlockPos routerPos;
   // Slice under the mouse as of the last render, or -1; mouse clicks act on this value.
   private int selectedItem = -1;

   // totalTime is seconds since opening; prevTick and extraTick let render turn the partial-tick
   // value into elapsed time across tick boundaries.
   private float totalTime;
   private float prevTick;
   private float extraTick;

   public RadialMenuPowerRouter(BlockPos routerPos) {
      super(Component.m_237113_("Power Router"));
      this.routerPos = routerPos.m_7949_();
   }

   @SubscribeEvent
   public static void updateInputEvent(MovementInputUpdateEvent event) {
      // Only acts while this menu is the open screen.
      if (!(Minecraft.m_91087_().f_91080_ instanceof RadialMenuPowerRouter)) return;

      Minecraft mc = Minecraft.m_91087_();
      Options settings = mc.f_91066_;
      Input input = event.getInput();
      // Each flag is read straight from the key's current state in the window rather than through
      // the usual input handling.
      input.f_108568_ = InputConstants.m_84830_(mc.m_91268_().m_85439_(), settings.f_92085_.getKey().m_84873_());
      input.f_108569_ = InputConstants.m_84830_(mc.m_91268_().m_85439_(), settings.f_92087_.getKey().m_84873_());
      input.f_108570_ = InputConstants.m_84830_(mc.m_91268_().m_85439_(), settings.f_92086_.getKey().m_84873_());
      input.f_108571_ = InputConstants.m_84830_(mc.m_91268_().m_85439_(), settings.f_92088_.getKey().m_84873_());
      // Opposing keys cancel out: both or neither pressed gives 0, otherwise 1 or -1 toward the
      // pressed key.
      input.f_108567_ = input.f_108568_ == input.f_108569_ ? 0.0F : (input.f_108568_ ? 1.0F : -1.0F);
      input.f_108566_ = input.f_108570_ == input.f_108571_ ? 0.0F : (input.f_108570_ ? 1.0F : -1.0F);
      input.f_108572_ = InputConstants.m_84830_(mc.m_91268_().m_85439_(), settings.f_92089_.getKey().m_84873_());
      input.f_108573_ = InputConstants.m_84830_(mc.m_91268_().m_85439_(), settings.f_92090_.getKey().m_84873_());
      // When the player's m_108635_ is true, both axes are scaled to 30%.
      if (mc.f_91074_ != null && mc.f_91074_.m_108635_()) {
         input.f_108566_ *= 0.3F;
         input.f_108567_ *= 0.3F;
      }
   }

   public void m_86600_() {

      // Each tick adds a whole tick to extraTick until the opening animation is done, so render
      // can account for the partial tick wrapping back toward 0.
      if (this.totalTime < OPEN_ANIMATION_LENGTH) {
         this.extraTick += 1.0F;
      }
   }

   public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
      super.m_88315_(graphics, mouseX, mouseY, partialTicks);

      if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) return;

      // Closes the screen if the block at routerPos is no longer a PowerRouterTile.
      if (!(this.f_96541_.f_91073_.m_7702_(this.routerPos) instanceof PowerRouterTile router)) {
         this.f_96541_.m_91152_((Screen)null);
         return;
      }

      float currTick = this.f_96541_.m_91296_();
      // Elapsed ticks are this frame's partial tick, plus whole ticks since the last frame, minus
      // the previous partial tick. For example, 0.8 then 0.1 with one tick passed gives (0.1 + 1 -
      // 0.8) / 20 = 0.015 s.
      this.totalTime += (currTick + this.extraTick - this.prevTick) / 20.0F;
      this.extraTick = 0.0F;
      this.prevTick = currTick;

      float animProgress = Mth.m_14036_(this.totalTime / OPEN_ANIMATION_LENGTH, 0.0F, 1.0F);
      // Ease-out cubic; for example, totalTime 0.125 s gives p = 0.5 and an eased value of 1 -
      // 0.5^3 = 0.875.
      animProgress = (float)(1.0 - Math.pow((double)(1.0F - animProgress), 3.0));

      // The inner radius grows to 45 and the outer radius is 2.15 times that, while the 0.1 floor
      // keeps the ring positive on the first frame. At 0.875 progress this gives about 39.4 and
      // 84.7, with labels midway.
      float radiusIn = Math.max(0.1F, 45.0F * animProgress);
      float radiusOut = radiusIn * 2.15F;
      float textRadius = (radiusIn + radiusOut) * 0.5F;

      int centerX = this.f_96543_ / 2;
      int centerY = this.f_96544_ / 2;

      double dx = (double)mouseX - (double)centerX;
      double dy = (double)mouseY - (double)centerY;
      double mouseAngle = Math.toDegrees(Math.atan2(dy, dx));
      double mouseDistance = Math.sqrt(dx * dx + dy * dy);

      // atan2 returns -180..180, but the slices span -120..240 degrees, so angles below -120 are
      // shifted up by 360; for example, -150 becomes 210, which falls in slice 5.
      float startOffset = (-0.5F / (float)SLICE_COUNT - 0.25F) * 360.0F;
      if (mouseAngle < startOffset) mouseAngle += 360.0;

      this.selectedItem = -1;
      for (int i = 0; i < SLICE_COUNT; ++i) {
         // Slice i spans 60 degrees centred at i*60 - 90. Screen y grows downward, so slice 0 is
         // centred straight up and covers -120..-60.
         float start = ((float)i - 0.5F) / (float)SLICE_COUNT - 0.25F;
         start *= 360.0F;
         float end = ((float)i + 0.5F) / (float)SLICE_COUNT - 0.25F;
         end *= 360.0F;

         // A selection needs both the angle and the ring distance, so the centre and the area
         // outside the ring select nothing.
         if (mouseAngle >= (double)start && mouseAngle < (double)end &&
                 mouseDistance >= (double)radiusIn && mouseDistance < (double)radiusOut) {
            this.selectedItem = i;
            break;
         }
      }

      PoseStack pose = graphics.m_280168_();
      pose.m_85836_();
      RenderSystem.enableBlend();
      RenderSystem.defaultBlendFunc();
      RenderSystem.setShader(GameRenderer::m_172811_);
      Tesselator tesselator = Tesselator.m_85913_();
      BufferBuilder buffer = tesselator.m_85915_();
      buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

      float z = 10.0F;

      for (int i = 0; i < SLICE_COUNT; ++i) {
         float start = ((float)i - 0.5F) / (float)SLICE_COUNT - 0.25F;
         start *= 360.0F;
         float end = ((float)i + 0.5F) / (float)SLICE_COUNT - 0.25F;
         end *= 360.0F;

         // Hover takes priority over marking the router's current level, and both are drawn
         // brighter than the default.
         if (this.selectedItem == i) {


            drawSlice(buffer, (float)centerX, (float)centerY, z, radiusIn, radiusOut, start, end, 63, 161, 191, 100);

         } else if (router.getSpawnLevelIndex() == i) {

            drawSlice(buffer, (float)centerX, (float)centerY, z, radiusIn, radiusOut, start, end, 0, 135, 165, 82);
         } else {
            drawSlice(buffer, (float)centerX, (float)centerY, z, radiusIn, radiusOut, start, end, 0, 90, 120, 64);
         }
      }

      tesselator.m_85914_();
      RenderSystem.disableBlend();
      pose.m_85849_();


      for (int i = 0; i < SLICE_COUNT; ++i) {
         // Label angle is the slice centre in radians, so slice 0 sits at -pi/2, the top of the
         // ring.
         float angle = ((float)i / (float)SLICE_COUNT - 0.25F) * 2.0F * (float)Math.PI;


         int x = (int)((double)centerX + (double)textRadius * Math.cos(angle));
         // 9 is the font's line height
         int y = (int)((double)centerY + (double)textRadius * Math.sin(angle)) - 9 / 2;


         int color = (this.selectedItem == i) ? 0xFFFFFF : (router.getSpawnLevelIndex() == i ? 0x9FEAFF : 0xD0D0D0);

         graphics.m_280137_(this.f_96547_, RANGES[i], x, y, color);
      }

      // Clamped so the RANGES lookup stays within its six entries whatever index the router holds.
      int currentLevel = Mth.m_14045_(router.getSpawnLevelIndex(), 0, 5);

      // The centre shows the hovered level, or the current one when nothing is hovered.
      String rangeText = (this.selectedItem >= 0) ? RANGES[this.selectedItem] : ("Current: " + RANGES[currentLevel]);
      String timeText = "Time Remaining: " + formatTime(router.time);


      graphics.m_280137_(this.f_96547_, rangeText, centerX, centerY - 9 - 2, 0xFFFFFF);
      graphics.m_280137_(this.f_96547_, timeText, centerX, centerY + 3, 0x9FEAFF);
   }

   private static String formatTime(int ticks) {
      // Converts at 20 ticks per second, and negative counts show as zero. For example, 1300 ticks
      // is 65 s and shows as 1:05, while 72000 ticks shows as 1:00:00.
      int totalSeconds = Math.max(0, ticks) / 20;
      int h = totalSeconds / 3600;
      int m = (totalSeconds % 3600) / 60;
      int s = totalSeconds % 60;
      if (h > 0) {
         return String.format("%d:%02d:%02d", h, m, s);
      }
      return String.format("%d:%02d", m, s);
   }

   public boolean m_7043_() {
      return false;
   }

   public boolean m_6375_(double mouseX, double mouseY, int button) {

      // A click with nothing hovered is consumed without sending anything, so the menu stays open.
      if (this.selectedItem < 0 || this.f_96541_ == null) return true;

      NewDigimonNetwork.CHANNEL.sendToServer(new PacketPowerRouterLevel(this.routerPos, this.selectedItem));
      this.f_96541_.m_91152_((Screen)null);
      return true;
   }

   public boolean m_7933_(int key, int scanCode, int modifiers) {

      if (key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_6) {
         // Keys 1..6 map to indices 0..5 regardless of hover; for example, key 3 selects index 2.
         int index = key - GLFW.GLFW_KEY_1;

         NewDigimonNetwork.CHANNEL.sendToServer(new PacketPowerRouterLevel(this.routerPos, index));
         if (this.f_96541_ != null) this.f_96541_.m_91152_((Screen)null);
         return true;
      }
      return super.m_7933_(key, scanCode, modifiers);
   }

   private static void drawSlice(BufferBuilder buffer, float x, float y, float z, float radiusIn, float radiusOut, float startAngle, float endAngle, int r, int g, int b, int a) {
      float angle = endAngle - startAngle;
      // One quad per 6 degrees of arc: a 60-degree slice becomes ten quads, and even a tiny slice
      // gets at least one.
      int sections = Math.max(1, Mth.m_14167_(angle / 6.0F));
      startAngle = (float)Math.toRadians((double)startAngle);
      endAngle = (float)Math.toRadians((double)endAngle);
      angle = endAngle - startAngle;

      for (int i = 0; i < sections; ++i) {
         float angle1 = startAngle + (float)i / (float)sections * angle;
         float angle2 = startAngle + (float)(i + 1) / (float)sections * angle;
         float x1In = x + radiusIn * (float)Math.cos((double)angle1);
         float y1In = y + radiusIn * (float)Math.sin((double)angle1);
         float x1Out = x + radiusOut * (float)Math.cos((double)angle1);
         float y1Out = y + radiusOut * (float)Math.sin((double)angle1);
         float x2Out = x + radiusOut * (float)Math.cos((double)angle2);
         float y2Out = y + radiusOut * (float)Math.sin((double)angle2);
         float x2In = x + radiusIn * (float)Math.cos((double)angle2);
         float y2In = y + radiusIn * (float)Math.sin((double)angle2);
         // Each quad goes outer-start, inner-start, inner-end, outer-end around its section, all
         // at depth z.
         buffer.m_5483_((double)x1Out, (double)y1Out, (double)z).m_6122_(r, g, b, a).m_5752_();
         buffer.m_5483_((double)x1In, (double)y1In, (double)z).m_6122_(r, g, b, a).m_5752_();
         buffer.m_5483_((double)x2In, (double)y2In, (double)z).m_6122_(r, g, b, a).m_5752_();
         buffer.m_5483_((double)x2Out, (double)y2Out, (double)z).m_6122_(r, g, b, a).m_5752_();
      }

   }
}
