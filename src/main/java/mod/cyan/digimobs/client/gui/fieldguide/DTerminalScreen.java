/*
 * Shows one of two child screens below a 28-pixel header strip that holds two buttons for
 * switching between them. The constructor picks the starting tab from the player's tutorial
 * progress. Init adds the buttons, builds each child once and initializes only the selected one,
 * which is redone on every switch. Rendering draws the active child shifted down by the header
 * height. Input goes to that child with mouse Y reduced by the same amount, and falls back to the
 * inherited handling when the child does not consume it.
 */
package mod.cyan.digimobs.client.gui.fieldguide;

import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.player.DigimobsPlayerData;
import mod.cyan.digimobs.player.PlayerDataHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Tabbed D-Terminal that hosts the Field Guide and Tutorials views.
 * Each tab is just another Screen; mouse and keyboard events
 * are forwarded only to the active tab with a Y offset below the header.
 */
public class DTerminalScreen extends Screen {
    /**
     * Height of the button strip; every child is drawn, sized and addressed relative to this
     * offset.
     */
    private static final int HEADER_H = 28;

    private int activeTab = 0;
    /**
     * Slot 0 holds the field guide and slot 1 the tutorials. Both slots stay null until the first
     * init.
     */
    private final Screen[] tabs = new Screen[2];
    private final Player player;

    public DTerminalScreen(Player player) {
        super(Component.m_237113_("D-Terminal"));
        this.player = player;
        DigimobsPlayerData data = PlayerDataHandler.getInstance()
                .getPlayerData(player).getData(DigimobsPlayerData.class);
        // Open on the Tutorials tab until the introductory tutorial is done
        if (data == null || !data.isTutorialCompleted("getting_started")) {
            activeTab = 1;
        }
    }

    @Override
    protected void m_7856_() {
        this.m_142416_(new DigiButton(8, 8, 110, 20, Component.m_237113_("Field Guide"),
                b -> switchTab(0)));
        this.m_142416_(new DigiButton(123, 8, 110, 20, Component.m_237113_("Tutorials"),
                b -> switchTab(1)));

        // Only empty slots are filled, so re-running init keeps the existing child objects and
        // their state.
        if (tabs[0] == null) tabs[0] = new DTerminalFieldGuideScreen(FGSource.INSTANCE);
        if (tabs[1] == null) tabs[1] = new DTerminalTutorialTab(player);

        initActiveTab();
    }

    private void initActiveTab() {
        Screen tab = tabs[activeTab];
        if (tab != null) {
            // The child gets the full width but the height minus the header, e.g. a 240-high
            // screen gives a 212-high tab.
            tab.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_ - HEADER_H);
        }
    }

    private void switchTab(int index) {
        // Picking the tab that is already shown returns early, so its init is not re-run.
        if (activeTab == index) return;
        activeTab = index;
        initActiveTab();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        Screen tab = tabs[activeTab];
        if (tab != null) tab.m_86600_();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        Screen tab = tabs[activeTab];
        if (tab != null) {
            g.m_280168_().m_85836_();
            // Shifting the pose by 28 puts the child's y=0 under the header; the mouse Y passed
            // along is shifted to match, so screen y 40 reaches the child as 12.
            g.m_280168_().m_252880_(0, HEADER_H, 0);
            tab.m_88315_(g, mouseX, mouseY - HEADER_H, partialTick);
            g.m_280168_().m_85849_();
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        Screen tab = tabs[activeTab];
        // Presses inside the header (y below 28) skip the child, so the tab buttons receive them.
        if (mouseY >= HEADER_H && tab != null) {
            if (tab.m_6375_(mouseX, mouseY - HEADER_H, button)) return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        Screen tab = tabs[activeTab];
        // Unlike presses, releases reach the child at any Y, so one over the header arrives
        // negative, e.g. y 10 becomes -18.
        if (tab != null && tab.m_6348_(mouseX, mouseY - HEADER_H, button)) return true;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        Screen tab = tabs[activeTab];
        if (tab != null && tab.m_7979_(mouseX, mouseY - HEADER_H, button, dragX, dragY)) return true;
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        Screen tab = tabs[activeTab];
        // Scrolling, like pressing, goes to the child only below the header.
        if (mouseY >= HEADER_H && tab != null && tab.m_6050_(mouseX, mouseY - HEADER_H, delta)) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        Screen tab = tabs[activeTab];
        // Keys go to the child first whatever the mouse position; the inherited handling runs only
        // if the child returns false.
        if (tab != null && tab.m_7933_(keyCode, scanCode, modifiers)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char character, int modifiers) {
        Screen tab = tabs[activeTab];
        if (tab != null && tab.m_5534_(character, modifiers)) return true;
        return super.m_5534_(character, modifiers);
    }

    @Override
    public void m_7861_() {
        // Only the inherited behaviour runs here; neither child receives this call.
        super.m_7861_();
    }
}
