/*
 * Draws a toast announcing a newly unlocked tutorial: the terminal item icon, a fixed header line
 * and the tutorial title. show builds the toast from a title string and passes it to the client,
 * and the render method redraws it every frame until the duration passes.
 */
package mod.cyan.digimobs.client.gui.fieldguide;

import mod.cyan.digimobs.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public final class TutorialUnlockToast implements Toast {
   private static final long DISPLAY_TIME = 5000L;
   private static final ItemStack DTERMINAL_ICON = new ItemStack(ModItems.DTERMINAL.get());
   private final Component title;

   public TutorialUnlockToast(Component title) {
      this.title = title;
   }

   public static void show(String tutorialTitle) {
      Minecraft.m_91087_().m_91300_().m_94922_(new TutorialUnlockToast(Component.m_237113_(tutorialTitle)));
   }

   @NotNull
   public Visibility m_7172_(GuiGraphics graphics, ToastComponent toastComponent, long timeSinceVisible) {
      Minecraft minecraft = toastComponent.m_94929_();
      Font font = minecraft.f_91062_;
      // The background fills the toast's own width and height from the origin.
      graphics.m_280218_(f_94893_, 0, 0, 0, 0, this.m_7828_(), this.m_94899_());
      // The icon sits at 8,8, so both text lines start at x 30, with the header at y 7 and the
      // title at y 18.
      graphics.m_280480_(DTERMINAL_ICON, 8, 8);
      graphics.m_280056_(font, "New Tutorial Unlocked!", 30, 7, -11534256, false);
      graphics.m_280614_(font, this.title, 30, 18, -16777216, false);
      // The base of 5000 is scaled by the toast component's factor; a factor of 2 keeps the toast
      // for 10000.
      long duration = (long)(5000.0 * toastComponent.m_264542_());
      return timeSinceVisible >= duration ? Visibility.HIDE : Visibility.SHOW;
   }
}
