/*
 * Shows the state of one town hall, held in a PacketTownHall, on four tabs: overview, visitors,
 * requests and development. Every tab reads its values from the packet's view tag. A later packet
 * replaces that state only if it has the same block position. refreshButtons() then decides again
 * which of the two action buttons, drawn in the same place, is switched on. The screen changes no
 * state itself: each button sends a request through PacketTownHall's static helpers, and the reply
 * comes back in a new state.
 */
package mod.cyan.digimobs.client.gui.npc;

import java.util.List;

import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.PacketTownHall;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class TownHallScreen extends Screen {
    private static final int PANEL_W = 430;
    private static final int PANEL_H = 260;
    /**
     * Colours are packed as ARGB. The 0xEE alpha on BACKGROUND makes the backdrop slightly
     * see-through, while the other colours are fully opaque.
     */
    private static final int BACKGROUND = 0xEE_171C28;
    private static final int PANEL = 0xFF_252D3B;
    private static final int BORDER = 0xFF_576779;
    private static final int TEXT = 0xFF_E6EDF5;
    private static final int MUTED = 0xFF_ABB7C5;
    private static final int ACCENT = 0xFF_67C9E5;

    private enum Tab { OVERVIEW, VISITORS, REQUESTS, DEVELOPMENT }

    /**
     * This is replaced by applyState, so every read is made through it at the time of use and not
     * cached in the buttons.
     */
    private PacketTownHall state;
    private Tab tab = Tab.OVERVIEW;
    private DigiButton acceptVisitor;
    private DigiButton completeQuest;

    public TownHallScreen(PacketTownHall state) {
        super(Component.m_237113_("Town Hall"));
        this.state = state;
        // When the view has its Inspect flag set, the screen opens on the Visitors tab. That tab
        // is also the only one where the accept button can be shown.
        if (state.view().m_128471_("Inspect")) {
            tab = Tab.VISITORS;
        }
    }

    /**
     * Two screens for different town halls have different positions, so packets meant for another
     * hall are told apart here.
     */
    public boolean matches(BlockPos pos) { return state.pos().equals(pos); }

    public void applyState(PacketTownHall packet) {
        // Packets for another position are dropped, which keeps this screen from showing a
        // different hall's data.
        if (!matches(packet.pos())) {
            return;
        }
        state = packet;
        refreshButtons();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        m_169413_();
        // The panel is centred: with a screen width of 854, x = (854 - 430) / 2 = 212.
        int x = (this.f_96543_ - PANEL_W) / 2;
        int y = (this.f_96544_ - PANEL_H) / 2;

        m_142416_(new DigiButton(x + 10, y + 34, 97, 19, Component.m_237113_("Overview"),
            button -> { tab = Tab.OVERVIEW; refreshButtons(); }));
        m_142416_(new DigiButton(x + 113, y + 34, 97, 19, Component.m_237113_("Visitors"),
            button -> { tab = Tab.VISITORS; refreshButtons(); }));
        m_142416_(new DigiButton(x + 216, y + 34, 97, 19, Component.m_237113_("Requests"),
            button -> { tab = Tab.REQUESTS; refreshButtons(); }));
        m_142416_(new DigiButton(x + 319, y + 34, 101, 19, Component.m_237113_("Development"),
            button -> { tab = Tab.DEVELOPMENT; refreshButtons(); }));

        // Accept and Complete share the rectangle at (x + 10, y + 220). refreshButtons lets at
        // most one of them be switched on for the current tab. The accept handler reads the
        // VisitorEntity id from the state at click time, so a refreshed state is used.
        acceptVisitor = m_142416_(new DigiButton(x + 10, y + 220, 130, 20, Component.m_237113_("Accept Request"),
            button -> PacketTownHall.accept(state.pos(), state.view().m_128451_("VisitorEntity"))));
        completeQuest = m_142416_(new DigiButton(x + 10, y + 220, 130, 20, Component.m_237113_("Complete Request"),
            button -> PacketTownHall.turnIn(state.pos())));
        m_142416_(new DigiButton(x + 301, y + 220, 55, 20, Component.m_237113_("Refresh"),
            button -> PacketTownHall.refresh(state.pos())));
        m_142416_(new DigiButton(x + 362, y + 220, 58, 20, Component.m_237113_("Close"),
            button -> m_7379_()));
        // This must run after both action buttons are assigned, because refreshButtons does
        // nothing while either is null.
        refreshButtons();
    }

    private void refreshButtons() {
        // applyState can run before m_7856_ has created the buttons, and the constructor does not
        // create them.
        if (acceptVisitor == null || completeQuest == null) {
            return;
        }
        CompoundTag view = state.view();
        boolean visitor = tab == Tab.VISITORS;
        // Accept needs the Visitors tab and an inspect view with a visitor who has a quest that
        // has not yet been accepted. One false flag leaves it off.
        acceptVisitor.f_93624_ = visitor
            && view.m_128471_("Inspect")
            && view.m_128471_("HasVisitor")
            && view.m_128471_("VisitorQuest")
            && !view.m_128471_("VisitorAccepted");
        // Complete depends only on the Requests tab and a non-blank ActiveQuest, so it is
        // independent of the visitor flags.
        completeQuest.f_93624_ = tab == Tab.REQUESTS && !view.m_128461_("ActiveQuest").isBlank();
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (f_96543_ - PANEL_W) / 2;
        int top = (f_96544_ - PANEL_H) / 2;
        graphics.m_280509_(left, top, left + PANEL_W, top + PANEL_H, BACKGROUND);
        graphics.m_280509_(left, top, left + PANEL_W, top + 2, ACCENT);
        CompoundTag view = state.view();
        graphics.m_280056_(f_96547_, "Town Hall", left + 12, top + 12, TEXT, false);
        graphics.m_280056_(f_96547_, "Prosperity: " + view.m_128454_("Prosperity"),
            left + 262, top + 12, ACCENT, false);
        // The inner panel covers top + 60 to top + 211. The tab renderers place their text inside
        // this band.
        graphics.m_280509_(left + 8, top + 60, left + PANEL_W - 8, top + 211, PANEL);

        switch (tab) {
            case OVERVIEW -> renderOverview(graphics, view, left, top);
            case VISITORS -> renderVisitors(graphics, view, left, top);
            case REQUESTS -> renderRequests(graphics, view, left, top);
            case DEVELOPMENT -> renderDevelopment(graphics, view, left, top);
        }

        // A blank or absent message draws nothing. Any other message is cut to a width of 400 and
        // drawn below the buttons, at top + 247.
        String message = view.m_128461_("Message");
        if (!message.isBlank()) {
            graphics.m_280056_(f_96547_, f_96547_.m_92834_(message, 400),
                left + 12, top + 247, ACCENT, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderOverview(GuiGraphics graphics, CompoundTag view, int left, int top) {
        draw(graphics, "Leader Level: " + view.m_128451_("LeaderLevel"), left + 18, top + 69, TEXT);
        draw(graphics, "Leader Weight: " + view.m_128451_("LeaderWeight"), left + 210, top + 69, TEXT);
        draw(graphics, "Workstations: " + view.m_128451_("Jobs")
            + " / " + view.m_128451_("WorkerCapacity"), left + 18, top + 85, MUTED);
        draw(graphics, "Town Hall: " + (view.m_128471_("HallValid")
            ? "Operational" : "Incomplete"), left + 210, top + 85,
            view.m_128471_("HallValid") ? ACCENT : 0xFFFFAA66);
        if (!view.m_128471_("HallValid")) {
            draw(graphics, "Missing: " + f_96547_.m_92834_(view.m_128461_("Missing"), 370),
                left + 18, top + 101, 0xFFFFAA66);
        }
        draw(graphics, "Recent Town Activity", left + 18, top + 122, ACCENT);
        // 8 is the string tag type
        ListTag events = view.m_128437_("Events", 8);
        if (events.isEmpty()) {
            draw(graphics, "No recent activity.", left + 18, top + 140, MUTED);
        } else {
            // At most five events are drawn, 13 pixels apart. Index 0 lands at top + 139 and index
            // 4 at top + 191, which stays above the panel's bottom edge at top + 211.
            for (int index = 0; index < Math.min(5, events.size()); index++) {
                String event = events.m_128778_(index);
                draw(graphics, "- " + f_96547_.m_92834_(event, 380),
                    left + 18, top + 139 + index * 13, MUTED);
            }
        }
    }

    private void renderVisitors(GuiGraphics graphics, CompoundTag view, int left, int top) {
        draw(graphics, "Today's Visitor", left + 18, top + 70, ACCENT);
        // Without a visitor, two hint lines are drawn and none of the visitor keys are read.
        if (!view.m_128471_("HasVisitor")) {
            draw(graphics, "There is currently no visitor at the town.", left + 18, top + 91, MUTED);
            draw(graphics, "A functioning Town Hall may attract one each day.", left + 18, top + 108, MUTED);
            return;
        }
        draw(graphics, view.m_128461_("VisitorName"), left + 18, top + 91, TEXT);
        draw(graphics, "Type: " + view.m_128461_("VisitorType"), left + 18, top + 107, MUTED);
        if (view.m_128471_("VisitorQuest")) {
            draw(graphics, "Request: " + view.m_128461_("VisitorQuestTitle"),
                left + 18, top + 127, ACCENT);
            // At most three wrapped lines, at top + 145, 157 and 169, fit above the accepted
            // notice at top + 191.
            drawWrapped(graphics, view.m_128461_("VisitorQuestDescription"),
                left + 18, top + 145, 380, 3, MUTED);
            if (view.m_128471_("VisitorAccepted")) {
                draw(graphics, "This visitor's request has already been accepted.",
                    left + 18, top + 191, MUTED);
            }
        } else {
            draw(graphics, "Speak to this Digimon to discuss recruitment.", left + 18, top + 134, MUTED);
        }
    }

    private void renderRequests(GuiGraphics graphics, CompoundTag view, int left, int top) {
        String quest = view.m_128461_("ActiveQuest");
        draw(graphics, "Active Town Request", left + 18, top + 70, ACCENT);
        // A blank ActiveQuest is the only signal for "no request". The remaining quest keys are
        // read only after this check.
        if (quest.isBlank()) {
            draw(graphics, "No active town request.", left + 18, top + 91, MUTED);
            draw(graphics, "Visiting Digimon may bring quests to your settlement.",
                left + 18, top + 109, MUTED);
            return;
        }
        draw(graphics, view.m_128461_("QuestTitle"), left + 18, top + 91, TEXT);
        drawWrapped(graphics, view.m_128461_("QuestDescription"),
            left + 18, top + 107, 375, 2, MUTED);
        draw(graphics, "Objective: " + view.m_128461_("QuestType"), left + 18, top + 145, ACCENT);
        draw(graphics, view.m_128461_("QuestObjective"), left + 18, top + 161, TEXT);
        // Goal has a floor of 1 so the division below never divides by zero. Progress is capped at
        // goal so the bar never passes its full width. For example, progress 3 of goal 8 gives 3 *
        // 175 / 8 = 65 pixels of fill.
        int goal = Math.max(1, view.m_128451_("QuestGoal"));
        int progress = Math.min(goal, view.m_128451_("QuestProgress"));
        draw(graphics, "Progress: " + progress + " / " + goal, left + 210, top + 145, TEXT);
        int barX = left + 210;
        int barY = top + 165;
        int barW = 175;
        graphics.m_280509_(barX, barY, barX + barW, barY + 9, 0xFF_454F60);
        graphics.m_280509_(barX, barY, barX + Mth.m_14045_(progress * barW / goal, 0, barW),
            barY + 9, ACCENT);
    }

    private void renderDevelopment(GuiGraphics graphics, CompoundTag view, int left, int top) {
        long prosperity = view.m_128454_("Prosperity");
        long visitor = view.m_128454_("NextProsperity");
        long worker = view.m_128454_("NextWorkerCapacity");
        int workerCapacity = view.m_128451_("WorkerCapacity");
        int jobs = view.m_128451_("Jobs");
        draw(graphics, "Town Development", left + 18, top + 70, ACCENT);
        draw(graphics, "Prosperity: " + prosperity, left + 18, top + 90, TEXT);
        draw(graphics, "Research Unlocked: " + view.m_128451_("ResearchCount"), left + 210, top + 90, TEXT);
        draw(graphics, "Workstations: " + jobs + " / " + workerCapacity, left + 18, top + 112, ACCENT);
        // A negative NextWorkerCapacity means no further worker slot exists. Zero or more is the
        // threshold for the next one.
        if (worker < 0L) {
            draw(graphics, "All worker slots unlocked.", left + 18, top + 130, MUTED);
        } else {
            draw(graphics, "Next Worker Slot: " + worker + " Prosperity", left + 18, top + 130, MUTED);
            // Remaining never goes below zero. With worker 100 and prosperity 140 it shows 0, not
            // -40.
            draw(graphics, "Remaining: " + Math.max(0L, worker - prosperity), left + 260, top + 130, TEXT);
        }
        // A negative NextProsperity is read as every configured visitor tier being unlocked.
        if (visitor < 0L) {
            draw(graphics, "All configured visitor tiers unlocked.", left + 18, top + 159, MUTED);
        } else {
            draw(graphics, "Next Visitor Unlock: " + visitor + " Prosperity", left + 18, top + 159, MUTED);
        }
        draw(graphics, "Prosperity is earned through first-time job milestones.", left + 18, top + 190, MUTED);
    }

    private void draw(GuiGraphics graphics, String text, int x, int y, int color) {
        graphics.m_280056_(f_96547_, text, x, y, color, false);
    }

    private void drawWrapped(GuiGraphics graphics, String text, int x, int y, int width,
                             int maxLines, int color) {
        // Text is split into lines no wider than width. Only the first maxLines lines are drawn,
        // 12 pixels apart, and the rest are dropped silently.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(text), width);
        for (int index = 0; index < Math.min(lines.size(), maxLines); index++) {
            graphics.m_280649_(f_96547_, lines.get(index), x, y + index * 12, color, false);
        }
    }
}
