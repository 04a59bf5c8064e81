// Stand-in for Minecraft's Gui: the in-game HUD's title and subtitle; a title shown is printed as the player sees it.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    private Component title;
    private Component subtitle;
    private int fadeIn = 10;
    private int stay = 70;
    private int fadeOut = 20;
    private int titleTime;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Shows the title for the title time. */
    public void setTitle(Component title) {
        this.title = title;
        this.titleTime = fadeIn + stay + fadeOut;
        minecraft.print("[title] " + title.getString());
    }

    /** Shown under the current title. */
    public void setSubtitle(Component subtitle) {
        this.subtitle = subtitle;
        minecraft.print("[subtitle] " + subtitle.getString());
    }

    public void setTimes(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
        if (titleTime > 0) {
            titleTime = fadeIn + stay + fadeOut;
        }
    }

    /** Counts the title's time down each client tick; then it is gone. */
    public void tick() {
        if (titleTime > 0 && --titleTime == 0) {
            title = null;
            subtitle = null;
        }
    }

    /** The title and subtitle on screen now, or null (the stand-in's own, for the console). */
    public String getShownTitle() {
        return title == null ? null : title.getString() + (subtitle == null ? "" : " / " + subtitle.getString());
    }
}
