/*
 * Client-side panel for one miner workstation, drawn entirely from the latest PacketMiner
 * snapshot: a filterable list of unlocked resources on the left and a Details, Queue or Output tab
 * on the right. New snapshots arrive through applyState, which drops snapshots for other positions
 * and then rebuilds the list and the button states. The screen also asks for a refresh every 60
 * ticks. Buttons and queue-row clicks only send queue, cancel or collect requests keyed by the
 * workstation position. Small layout helpers derive every rectangle from the screen size, so
 * drawing and mouse hit-testing share the same geometry.
 */
package mod.cyan.digimobs.client.gui.npc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mod.cyan.digimobs.block.town.blacksmith.MinerJob;
import mod.cyan.digimobs.block.town.blacksmith.MinerResources;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.PacketMiner;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class MinerScreen extends Screen {
    /**
     * ROW_H and QUEUE_ROW_H are used both to draw rows and to turn a mouse y into a row index, so
     * changing one changes both.
     */
    private static final int PANEL_W = 480, PANEL_H = 312, ROW_H = 20, QUEUE_ROW_H = 26;
    private final BlockPos workstationPos;
    /**
     * Replaced as a whole by applyState and never edited here; every button state and drawn value
     * reads from it.
     */
    private PacketMiner state;
    private enum Tab { DETAILS, QUEUE, OUTPUT }
    private Tab tab = Tab.DETAILS;
    /**
     * Filtered and sorted copy of the client resources; list row i shows visible.get(listScroll +
     * i).
     */
    private final List<MinerResources.Resource> visible = new ArrayList<>();
    /**
     * Kept across rebuilds while it is still visible; otherwise rebuild moves it to the first
     * visible entry, or to null when nothing is visible.
     */
    private ResourceLocation selectedId;
    private String searchText = "";
    private EditBox search;
    private DigiButton addButton, modeButton, minusButton, plusButton, collectButton;
    /**
     * The minus and plus handlers keep cycles between 1 and 64; ticks only drives the periodic
     * refresh.
     */
    private int listScroll, queueScroll, ticks, cycles = 1;
    private boolean continuous = false;

    public MinerScreen(PacketMiner state) { super(Component.m_237113_("Miner")); this.state = state; workstationPos = state.pos().m_7949_(); rebuild(); }
    public boolean matches(BlockPos p) { return workstationPos.equals(p); }
    /**
     * A snapshot whose position differs from the one captured at construction is ignored, so this
     * screen keeps the state of its own workstation.
     */
    public void applyState(PacketMiner s) { if (!matches(s.pos())) return; state = s; rebuild(); refreshButtons(); }
    /**
     * The panel shrinks to leave 6 pixels on each side of a small screen; for example, a width of
     * 400 gives pw 388 and px 6.
     */
    private int pw() { return Math.min(PANEL_W, f_96543_ - 12); } private int ph() { return Math.min(PANEL_H, f_96544_ - 12); }
    private int px() { return (f_96543_ - pw()) / 2; } private int py() { return (f_96544_ - ph()) / 2; }
    /**
     * With the full 480 panel, lw is min(156, 160) = 156, the right pane starts 178 pixels in, and
     * dw is 480 - 156 - 34 = 290.
     */
    private int lw() { return Math.min(156, pw() / 3); } private int dx() { return px() + lw() + 22; } private int dw() { return pw() - lw() - 34; }
    /**
     * The content area runs from 73 below the top to 91 above the bottom; at height 312 that is
     * 148 pixels, so rows() is 148 / 20 = 7.
     */
    private int cy() { return py() + 73; } private int cb() { return py() + ph() - 91; } private int ch() { return Math.max(20, cb() - cy()); }
    private int rows() { return Math.max(1, ch() / ROW_H); }
    private MinerResources.Resource selected() { return MinerResources.getClient(selectedId); }
    private void rebuild() {
        visible.clear(); String filter = searchText.trim().toLowerCase(Locale.ROOT);
        for (MinerResources.Resource r : MinerResources.getClientResources()) {
            if (!state.availability(r.id()).unlocked()) continue;
            // The filter matches a substring of either the name or the category, ignoring case; an
            // empty filter keeps every unlocked resource.
            if (!filter.isEmpty() && !r.name().toLowerCase(Locale.ROOT).contains(filter) && !r.category().toLowerCase(Locale.ROOT).contains(filter)) continue;
            visible.add(r);
        }
        // Sorting by category first groups resources of the same category together.
        visible.sort(Comparator.comparing(MinerResources.Resource::category).thenComparing(MinerResources.Resource::name));
        if (selectedId == null || visible.stream().noneMatch(r -> r.id().equals(selectedId))) selectedId = visible.isEmpty() ? null : visible.get(0).id();
        // The list scroll is clamped so the last page stays full; with 10 visible entries and 7
        // rows the largest scroll is 3.
        listScroll = Mth.m_14045_(listScroll, 0, Math.max(0, visible.size() - rows()));
    }
    /**
     * Queue scroll is reset because it only applies while the Queue tab is shown.
     */
    private void changeTab(Tab t) { tab = t; queueScroll = 0; refreshButtons(); }
    @Override protected void m_7856_() {
        super.m_7856_(); int left = px(), top = py();
        m_142416_(new DigiButton(left + pw() - 60, top + 7, 50, 18, Component.m_237113_("Close"), b -> m_7379_()));
        search = new EditBox(f_96547_, left + 10, top + 45, lw(), 18, Component.m_237113_("Search resources")); search.m_94199_(64);
        search.m_257771_(Component.m_237113_("Search..."));
        search.m_94144_(searchText);
        // Each edit resets the list to the top before rebuilding, so a shorter result cannot be
        // left scrolled past its end.
        search.m_94151_(t -> { searchText = t; listScroll = 0; rebuild(); refreshButtons(); });
        m_142416_(search);
        // The three tab buttons share dw with 4-pixel gaps, and the last one takes the remainder;
        // with dw 290, wide is 94 and the third button is 290 - 196 = 94.
        int wide = (dw() - 8) / 3;
        m_142416_(new DigiButton(dx(), top + 45, wide, 18, Component.m_237113_("Details"), b -> changeTab(Tab.DETAILS)));
        m_142416_(new DigiButton(dx() + wide + 4, top + 45, wide, 18, Component.m_237113_("Queue"), b -> changeTab(Tab.QUEUE)));
        m_142416_(new DigiButton(dx() + (wide + 4) * 2, top + 45, dw() - (wide + 4) * 2, 18, Component.m_237113_("Output"), b -> changeTab(Tab.OUTPUT)));
        int right = dx(), controlY = top + ph() - 82;
        modeButton = m_142416_(new DigiButton(right, controlY, 128, 20, Component.m_237113_("Fixed Quantity"), b -> { continuous = !continuous; refreshButtons(); }));
        minusButton = m_142416_(new DigiButton(right + 140, controlY, 24, 20, Component.m_237113_("-"), b -> { cycles = Math.max(1, cycles - 1); refreshButtons(); }));
        plusButton = m_142416_(new DigiButton(right + 174, controlY, 24, 20, Component.m_237113_("+"), b -> { cycles = Math.min(64, cycles + 1); refreshButtons(); }));
        addButton = m_142416_(new DigiButton(right, controlY + 25, dw(), 20, Component.m_237113_("Add Mining Assignment"), b -> {
            // Continuous mode always sends a count of 1 together with the continuous flag; fixed
            // mode sends the chosen cycle count.
            if (selectedId != null) PacketMiner.queue(workstationPos, selectedId, continuous ? 1 : cycles, continuous);
        }));
        // Sits at the same spot as the add button; refreshButtons shows add only on Details and
        // collect only on Output, so they never overlap on screen.
        collectButton = m_142416_(new DigiButton(right, controlY + 25, dw(), 20, Component.m_237113_("Collect All"), b -> PacketMiner.collect(workstationPos)));
        refreshButtons();
    }
    /**
     * For each button, the first flag ties it to its tab and the second decides whether it can be
     * pressed. Null checks cover calls made before the widgets are built.
     */
    private void refreshButtons() {
        boolean details = tab == Tab.DETAILS;
        if (modeButton != null) { modeButton.f_93624_ = details; modeButton.m_93666_(Component.m_237113_(continuous ? "Continuous" : "Fixed Quantity")); }
        if (minusButton != null) { minusButton.f_93624_ = details; minusButton.f_93623_ = !continuous && cycles > 1; }
        if (plusButton != null) { plusButton.f_93624_ = details; plusButton.f_93623_ = !continuous && cycles < 64; }
        if (addButton != null) {
            addButton.f_93624_ = details;
            // Adding needs a selection, a valid workplace, a worker able to work and fewer than 8
            // queued jobs.
            addButton.f_93623_ = selectedId != null && state.workplaceValid() && state.canWork() && state.queue().size() < 8;
        }
        if (collectButton != null) { collectButton.f_93624_ = tab == Tab.OUTPUT; collectButton.f_93623_ = !state.outputs().isEmpty(); }
    }
    /**
     * Requests fresh state from the server every 60 ticks while the screen is open.
     */
    @Override public void m_86600_() { super.m_86600_(); if (++ticks % 60 == 0) PacketMiner.refresh(workstationPos); }
    @Override public boolean m_7043_() { return false; }
    @Override public boolean m_6050_(double x, double y, double d) {
        // The scroll delta is reduced to its sign, so each notch moves by exactly one step
        // whatever its size.
        int step = (int) Math.signum(d);
        if (y >= cy() && y < cb()) {
            if (x >= px() + 10 && x < px() + 10 + lw()) { listScroll = Mth.m_14045_(listScroll - step, 0, Math.max(0, visible.size() - rows())); return true; }
            // The queue scrolls in pixels, one row height per step; with 8 jobs the largest scroll
            // is 8 * 26 - 148 = 60.
            if (tab == Tab.QUEUE && x >= dx() && x < dx() + dw()) { queueScroll = Mth.m_14045_(queueScroll - step * QUEUE_ROW_H, 0, Math.max(0, state.queue().size() * QUEUE_ROW_H - ch())); return true; }
        }
        return super.m_6050_(x, y, d);
    }
    @Override public boolean m_6375_(double x, double y, int b) {
        if (b == 0 && y >= cy() && y < cb()) {
            if (x >= px() + 10 && x < px() + 10 + lw()) {
                // For example, a click 45 pixels below the top of the list with listScroll 2
                // selects index 2 + 2 = 4.
                int index = listScroll + (int) ((y - cy()) / ROW_H);
                if (index >= 0 && index < visible.size()) { selectedId = visible.get(index).id(); refreshButtons(); return true; }
            }
            // Only the 25-pixel strip at the right edge, where the X is drawn, cancels a job.
            if (tab == Tab.QUEUE && x >= dx() + dw() - 25 && x < dx() + dw()) {
                // queueScroll is added back because rows are drawn shifted up by it.
                int index = (int) ((y - cy() + queueScroll) / QUEUE_ROW_H);
                if (index < 0 || index >= state.queue().size()) return super.m_6375_(x, y, b);
                PacketMiner.cancel(workstationPos, state.queue().get(index).id()); return true;
            }
        }
        return super.m_6375_(x, y, b);
    }
    private int line(GuiGraphics g, String text, int x, int y, int width, int color) {
        // Text wraps to at least 40 pixels wide at 12 pixels per line, and the method returns the
        // y just below the last line so callers can stack blocks.
        for (FormattedCharSequence s : f_96547_.m_92923_(Component.m_237113_(text), Math.max(40, width))) { g.m_280649_(f_96547_, s, x, y, color, false); y += 12; }
        return y;
    }
    private void renderList(GuiGraphics g, int mx, int my) {
        // Clipping to the list area keeps partly shown rows inside the box; it is released at the
        // end of the method.
        int x = px() + 10, y = cy(); g.m_280509_(x - 2, y - 2, x + lw() + 2, cb() + 2, 0xA0101010); g.m_280588_(x, y, x + lw(), cb());
        for (int i = 0; i < rows(); i++) {
            int index = listScroll + i; if (index >= visible.size()) break; MinerResources.Resource r = visible.get(index);
            int yy = y + i * ROW_H; boolean selected = r.id().equals(selectedId), hover = mx >= x && mx < x + lw() && my >= yy && my < yy + ROW_H;
            // Selection takes priority over hover when choosing the row colour.
            g.m_280509_(x, yy, x + lw(), yy + ROW_H - 1, selected ? 0x90526471 : hover ? 0x60444444 : 0x50282828);
            g.m_280480_(r.display(), x + 2, yy + 2);
            g.m_280056_(f_96547_, f_96547_.m_92834_(r.name(), lw() - 27), x + 22, yy + 6, 0xFFFFFF, false);
        }
        if (visible.isEmpty()) g.m_280056_(f_96547_, "No resources available", x + 4, y + 8, 0xAAAAAA, false);
        g.m_280618_();
    }
    private void renderDetails(GuiGraphics g) {
        MinerResources.Resource r = selected(); if (r == null) return;
        PacketMiner.Availability a = state.availability(r.id()); int x = dx() + 5, y = cy() + 5, w = dw() - 12;
        g.m_280509_(dx() - 2, cy() - 2, dx() + dw() + 2, cb() + 2, 0xA0101010); g.m_280588_(dx(), cy(), dx() + dw(), cb());
        y = line(g, r.name(), x, y, w, 0xFFFFFF) + 5;
        y = line(g, "Category: " + r.category(), x, y, w, 0xAAAAAA) + 6;
        y = line(g, "Yield: " + r.minYield() + "-" + r.maxYield(), x, y, w, 0xDDDDDD) + 4;
        y = line(g, "Cycle: " + formatTime(r.workTicks(state.workerLevel())), x, y, w, 0xDDDDDD) + 4;
        // The reserve turns red only for a limited resource that has run out.
        y = line(g, "Reserve: " + (r.unlimited() ? "Unlimited" : Integer.toString(a.reserve())), x, y, w, !r.unlimited() && a.reserve() <= 0 ? 0xFFAAAA : 0x93D5A0) + 4;
        // The survey line appears only in that depleted case, showing either ready or the
        // remaining wait.
        if (!r.unlimited() && a.reserve() <= 0) y = line(g, a.surveyWait() <= 0 ? "Survey: Ready" : "Survey: " + formatTime(a.surveyWait()), x, y, w, 0xE0CA8A) + 4;
        y = line(g, continuous ? "Mode: Continuous until canceled" : "Mode: " + cycles + " cycles", x, y, w, 0xDDDDDD);
        g.m_280618_();
    }
    private void renderQueue(GuiGraphics g) {
        int x = dx(), y = cy(); g.m_280509_(x - 2, y - 2, x + dw() + 2, cb() + 2, 0xA0101010); g.m_280588_(x, y, x + dw(), cb());
        if (state.queue().isEmpty()) g.m_280056_(f_96547_, "No assignments queued", x + 6, y + 9, 0xAAAAAA, false);
        for (int i = 0; i < state.queue().size(); i++) {
            MinerJob.QueueView q = state.queue().get(i); MinerResources.Resource r = MinerResources.getClient(q.resourceId());
            // A resource unknown on the client is shown by the path of its id instead of a name.
            int yy = y + i * QUEUE_ROW_H - queueScroll; String name = r == null ? q.resourceId().m_135815_() : r.name();
            String mode = q.continuous() ? "Continuous" : q.remaining() + " cycles left";
            g.m_280509_(x + 2, yy, x + dw() - 2, yy + QUEUE_ROW_H - 2, 0x60404040);
            g.m_280056_(f_96547_, f_96547_.m_92834_(name, dw() - 38), x + 7, yy + 3, 0xFFFFFF, false);
            g.m_280056_(f_96547_, mode, x + 7, yy + 14, 0xBBBBBB, false);
            if (i == 0 && r != null) {
                // Progress is shown only for the first job, which is the one being worked. The
                // total is at least 1 to avoid division by zero; progress 150 of 600 ticks shows
                // 25%.
                int total = Math.max(1, r.workTicks(state.workerLevel())), pct = Mth.m_14045_(q.progress() * 100 / total, 0, 100);
                g.m_280056_(f_96547_, pct + "%", x + dw() - 54, yy + 14, 0x93D5A0, false);
            }
            g.m_280056_(f_96547_, "X", x + dw() - 17, yy + 8, 0xFF9999, false);
        }
        g.m_280618_();
    }
    private void renderOutput(GuiGraphics g) {
        int x = dx() + 5, y = cy() + 5; g.m_280056_(f_96547_, "Completed mining output", x, y, 0xFFFFFF, false);
        for (int i = 0; i < state.outputs().size(); i++) {
            // Output is laid out seven slots to a row on a 35-pixel pitch; item 9 lands in column
            // 2 of row 1.
            ItemStack s = state.outputs().get(i); int xx = x + (i % 7) * 35, yy = y + 23 + (i / 7) * 35;
            g.m_280509_(xx, yy, xx + 32, yy + 32, 0x80404040); g.m_280480_(s, xx + 8, yy + 7); g.m_280370_(f_96547_, s, xx + 8, yy + 7);
        }
        if (state.outputs().isEmpty()) g.m_280056_(f_96547_, "Nothing stored yet.", x, y + 25, 0xAAAAAA, false);
    }
    /**
     * The checks run in priority order, so a missing workplace hides the food, storage and idle
     * messages.
     */
    private String status() { if (!state.workplaceValid()) return "Workplace incomplete"; if (!state.canWork()) return "Worker needs food"; if (state.outputBlocked()) return "Output storage blocked"; if (state.queue().isEmpty()) return "Idle"; return "Mining"; }
    /**
     * Converts ticks at 20 per second; 1250 ticks is 62 seconds, shown as "1m 2s".
     */
    private static String formatTime(long ticks) { long s = Math.max(0, ticks / 20); return (s / 60) + "m " + (s % 60) + "s"; }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        m_280273_(g); g.m_280509_(px(), py(), px() + pw(), py() + ph(), 0xF0101010); g.m_280509_(px() + 1, py() + 1, px() + pw() - 1, py() + ph() - 1, 0xEF202020);
        g.m_280056_(f_96547_, "Miner", px() + 10, py() + 9, 0xFFFFFF, false);
        g.m_280056_(f_96547_, "Lv. " + state.workerLevel() + "  Weight: " + state.workerWeight(), px() + 120, py() + 9, 0xDDDDDD, false);
        g.m_280056_(f_96547_, "Prosperity: " + state.prosperity(), px() + 10, py() + 23, 0xBBBBBB, false);
        renderList(g, mx, my);
        // Only the active tab's renderer draws in the right pane.
        switch (tab) { case DETAILS -> renderDetails(g); case QUEUE -> renderQueue(g); case OUTPUT -> renderOutput(g); }
        g.m_280056_(f_96547_, "Status: " + status(), px() + 10, py() + ph() - 32, 0xDDDDDD, false);
        // Server messages are cut to fit the panel width and shown only when not blank.
        if (!state.message().isBlank()) g.m_280056_(f_96547_, f_96547_.m_92834_(state.message(), pw() - 20), px() + 10, py() + ph() - 18, 0xE0CF8A, false);
        // The parent call comes last, so the widgets are drawn over the panel background.
        super.m_88315_(g, mx, my, partial);
    }
}
