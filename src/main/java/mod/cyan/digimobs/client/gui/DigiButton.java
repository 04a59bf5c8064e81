/*
 * A GUI button that draws a digimobs texture, swapping to a highlighted one while m_5953_ reports
 * the cursor over it, renders its label above the image with the widget's alpha, and plays the
 * mod's own click sound, both for the sound hook and for accepted key presses.
 */
package mod.cyan.digimobs.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import mod.cyan.digimobs.init.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.navigation.CommonInputs;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;

public class DigiButton extends Button {

	public DigiButton(int x, int y, int width, int height, Component text, OnPress press) {
		super(x, y, width, height, text, press, Button.f_252438_);
	}
	
	public ResourceLocation getIcon()
	{
		return ResourceLocation.fromNamespaceAndPath("digimobs", "textures/gui/digibutton.png");
	}
   
	@Override
	public void m_87963_(GuiGraphics matrix, int mouseX, int mouseY, float partialTicks) {
		 Minecraft minecraft = Minecraft.m_91087_();
	      matrix.m_280246_(1.0F, 1.0F, 1.0F, this.f_93625_);
	      RenderSystem.enableBlend();
	      RenderSystem.enableDepthTest();
	      boolean hover = this.m_5953_(mouseX, mouseY);
	      ResourceLocation res = hover ? 
	    		  new ResourceLocation("digimobs", "textures/gui/digibuttonhighlighted.png") :
	    		  getIcon();
	      ScreenHelper.drawImage(matrix, res, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, 0.0F);

	      matrix.m_280168_().m_85836_();
	      // Moves the label one unit forward in depth, inside the pushed pose, so the offset ends
	      // with the pop below.
	      matrix.m_280168_().m_252880_(0.0F, 0.0F, 1.0F);

	      int i = getFGColor();
	      // f_93625_ times 255, through Mth.m_14167_, is shifted into the top byte over
	      // getFGColor; at 1.0 that byte is 255.
	      this.m_280139_(matrix, minecraft.f_91062_, i | Mth.m_14167_(this.f_93625_ * 255.0F) << 24);
	      matrix.m_280168_().m_85849_();

	      // Resets the colour factors to 1.0 so this widget's alpha does not tint later drawing.
	      matrix.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
	}
	@Override
	public void m_7435_(SoundManager soundManager) {
		soundManager.m_120367_(SimpleSoundInstance.m_119752_((SoundEvent) ModSounds.BUTTONCLICK.get(), 1.0F));
	}
	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		 // Needs f_93623_ and f_93624_ both true and a key accepted by CommonInputs.m_278691_;
		 // otherwise returns false, leaving the key unhandled.
		 if (this.f_93623_ && this.f_93624_) {
		      if (CommonInputs.m_278691_(keyCode)) {
		         // Plays the custom click, then calls m_5691_ and reports the key as handled.
		         this.m_7435_(Minecraft.m_91087_().m_91106_());
		         this.m_5691_();
		         return true;
		      } else {
		         return false;
		      }
		   } else {
		      return false;
		   }
	}
}
