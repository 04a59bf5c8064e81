// Stand-in for Minecraft's GuiGraphics: the 2D drawing surface; records the text, items and textures drawn where they can be seen.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Nothing is drawn: each text (position, colour) and item drawn inside the scissor area is recorded, so a console can show it. */
public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int color) {
        @Override
        public String toString() {
            return "(" + x + ", " + y + ") " + text;
        }
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
        @Override
        public String toString() {
            return "(" + x + ", " + y + ") [" + (stack.m_41619_() ? "empty" : stack.m_41786_().getString() + (stack.m_41613_() > 1 ? " x" + stack.m_41613_() : "")) + "]";
        }
    }

    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnImage> images = new ArrayList<>();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    /** A texture drawn stretched over a screen area. */
    public record DrawnImage(ResourceLocation texture, int x, int y, int width, int height) {
        @Override
        public String toString() {
            return "(" + x + ", " + y + ") " + texture + " " + width + "x" + height;
        }
    }

    public List<DrawnImage> images() {
        return images;
    }

    public List<DrawnText> texts() {
        return texts;
    }

    public List<DrawnItem> items() {
        return items;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    private int record(Font font, String text, int localX, int localY, int color) {
        String plain = Font.plain(text);
        int x = pose.screenX(localX), y = pose.screenY(localY);
        int[] clip = scissors.peek();
        boolean visible = clip == null || x < clip[2] && x + font.m_92895_(text) > clip[0] && y < clip[3] && y + font.f_92710_ > clip[1];
        if (!plain.isBlank() && visible) {
            texts.add(new DrawnText(plain, x, y, color));
        }
        return localX + font.m_92895_(text);
    }

    /** drawString: returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // A null text gives back x here; Minecraft's drawString returns 0 for it.
        return text == null ? x : record(font, text, x, y, color);
    }

    /** drawString with a shadow */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString of a component */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        // Only the plain string is recorded; colours and styles inside the component are dropped,
        // where Minecraft draws each styled part in its own style.
        return record(font, text.getString(), x, y, color);
    }

    /** drawString of drawable text */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return record(font, FormattedCharSequence.plain(text), x, y, color);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        record(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    /** renderTooltip of an item: its name at the mouse */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the item's name is recorded; Minecraft's item tooltip also lists the stack's other
        // tooltip lines and moves the box to stay on screen.
        record(font, stack.m_41786_().getString(), mouseX + 12, mouseY - 12, 0xFFFFFF);
    }

    /** renderTooltip of a text: it is shown at the mouse */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        record(font, text.getString(), mouseX + 12, mouseY - 12, 0xFFFFFF);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int localX, int localY) {
        int x = pose.screenX(localX), y = pose.screenY(localY);
        int[] clip = scissors.peek();
        if (clip == null || x < clip[2] && x + 16 > clip[0] && y < clip[3] && y + 16 > clip[1]) {
            items.add(new DrawnItem(stack, x, y));
        }
    }

    /** renderItemDecorations: the stack size, bottom right of the slot, when above one */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded; Minecraft's item decorations also draw the durability bar
        // and the cooldown overlay.
        if (!stack.m_41619_() && stack.m_41613_() != 1) {
            String count = String.valueOf(stack.m_41613_());
            record(font, count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFF);
        }
    }

    /** setColor */
    public void m_280246_(float r, float g, float b, float a) {
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** blit of a texture region: the texture and where it lands are recorded */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        images.add(new DrawnImage(texture, pose.screenX(x), pose.screenY(y), pose.screenX(x + width) - pose.screenX(x), pose.screenY(y + height) - pose.screenY(y)));
    }

    /** blit with the texture's size: the texture and where it lands are recorded */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        images.add(new DrawnImage(texture, pose.screenX(x), pose.screenY(y), pose.screenX(x + width) - pose.screenX(x), pose.screenY(y + height) - pose.screenY(y)));
    }

    /** hLine */
    public void m_280656_(int minX, int maxX, int y, int color) {
    }

    /** vLine */
    public void m_280315_(int x, int minY, int maxY, int color) {
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    /** flush */
    public void m_280262_() {
    }

    /** enableScissor: text outside the area is not seen */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] outer = scissors.peek();
        scissors.push(outer == null ? new int[] { x1, y1, x2, y2 }
                : new int[] { Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3]) });
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }
}
