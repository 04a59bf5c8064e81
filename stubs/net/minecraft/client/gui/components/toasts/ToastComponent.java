// Stand-in for Minecraft's ToastComponent: the toasts showing; a new toast is drawn once and what it shows is printed.
package net.minecraft.client.gui.components.toasts;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    /** Each toast showing, with the client time (ms) it appeared. */
    private final Map<Toast, Long> visible = new LinkedHashMap<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getMinecraft */
    public Minecraft m_94929_() {
        return minecraft;
    }

    /** getNotificationDisplayTimeMultiplier */
    public double m_264542_() {
        // Fixed at 1 here; Minecraft reads it from the notification display time option.
        return 1.0;
    }

    /** addToast */
    public void m_94922_(Toast toast) {
        visible.put(toast, minecraft.getTicks() * 50L);
        GuiGraphics graphics = new GuiGraphics();
        toast.m_7172_(graphics, this, 0L);
        minecraft.print("[toast] " + graphics.texts().stream().map(GuiGraphics.DrawnText::text).collect(Collectors.joining(" | ")));
    }

    /** Each client tick (50 ms): drops the toasts that say they are done. */
    public void tick() {
        long now = minecraft.getTicks() * 50L;
        visible.entrySet().removeIf(e -> e.getKey().m_7172_(new GuiGraphics(), this, now - e.getValue()) == Toast.Visibility.HIDE);
    }
}
