/*
 * Client screen for one farmer workstation. It draws a PacketFarmer snapshot and sends each player
 * action back through PacketFarmer's static request methods. The Fields and Cultivation tabs
 * filter catalog entries into a searchable, sorted list with a detail panel. The Queue tab lists
 * orders with a cancel column, and the Storage tab shows collected items in a grid. Each new
 * snapshot goes through applyState, which calls rebuild to recompute the list and then
 * refreshButtons to recompute which buttons are shown and enabled. A tick counter polls the server
 * for fresh state.
 */
package mod.cyan.digimobs.client.gui.npc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mod.cyan.digimobs.block.town.blacksmith.FarmerCatalog;
import mod.cyan.digimobs.block.town.blacksmith.FarmerJob;
import mod.cyan.digimobs.block.town.blacksmith.TownMaterialHelper;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.PacketFarmer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class FarmerScreen extends Screen {
    /**
     * PANEL_W and PANEL_H are only upper bounds, because pw and ph shrink the panel to fit small
     * screens. ROW_H is shared by list drawing, list click hit-testing and list scroll limits, so
     * all three stay aligned.
     */
    private static final int PANEL_W = 480, PANEL_H = 312, ROW_H = 20;
    private final BlockPos workstationPos;
    /**
     * Never edited in place; applyState swaps in the whole snapshot and then redoes all derived
     * state.
     */
    private PacketFarmer state;
    enum Tab { FIELDS, CULTIVATION, QUEUE, STORAGE }
    private Tab tab = Tab.FIELDS;
    private final List<FarmerCatalog.Entry> shown = new ArrayList<>();
    /**
     * Selection is kept by id rather than by list position, so it survives re-sorting and
     * re-filtering. It is null only when the list is empty.
     */
    private ResourceLocation selectedId;
    private String searchText = "";
    /**
     * listScroll counts list rows, while detailScroll and queueScroll are pixel offsets.
     * detailMaxScroll is only known after renderDetails has laid out the text.
     */
    private int listScroll, detailScroll, detailMaxScroll, queueScroll, ticks;
    private EditBox search;
    private DigiButton assign, deposit, clear, returnSeeds, add, collect;

    public FarmerScreen(PacketFarmer state) { super(Component.m_237113_("Farmer")); this.state = state; workstationPos = state.pos().m_7949_(); rebuild(); }
    public boolean matches(BlockPos pos) { return workstationPos.equals(pos); }
    /**
     * Snapshots for any other workstation position are ignored, so a stale or unrelated packet
     * cannot overwrite this view.
     */
    public void applyState(PacketFarmer next) { if (!matches(next.pos())) return; state = next; rebuild(); refreshButtons(); }

    /**
     * Layout is recomputed from the current screen size on every call, leaving at least 6 px of
     * margin per side. For example, a 400 px wide screen gives pw 388, px 6 and lw 129.
     */
    private int pw() { return Math.min(PANEL_W, f_96543_ - 12); }
    private int ph() { return Math.min(PANEL_H, f_96544_ - 12); }
    private int px() { return (f_96543_ - pw()) / 2; }
    private int py() { return (f_96544_ - ph()) / 2; }
    private int lw() { return Math.min(155, pw() / 3); }
    private int dx() { return px() + lw() + 22; }
    private int dw() { return pw() - lw() - 34; }
    private int cy() { return py() + 86; }
    /**
     * The scrolling content area runs from 86 px below the panel top to 91 px above its bottom.
     * With ph 312, ch is 135 and rows is 6.
     */
    private int cb() { return py() + ph() - 91; }
    private int ch() { return Math.max(20, cb() - cy()); }
    private int rows() { return Math.max(1, ch() / ROW_H); }
    private FarmerCatalog.Entry selected() { return FarmerCatalog.getClient(selectedId); }

    /**
     * Queue and Storage produce an empty list. The other two tabs keep entries whose field flag
     * matches the tab, that are unlocked, and whose name or category contains the lower-cased
     * query. An empty query matches every unlocked entry.
     */
    private void rebuild() {
        shown.clear();
        String query = searchText.trim().toLowerCase(Locale.ROOT);
        if (tab == Tab.FIELDS || tab == Tab.CULTIVATION) for (var e : FarmerCatalog.allClient())
            if (e.field() == (tab == Tab.FIELDS) && state.unlocked(e.id()) && (query.isEmpty() || e.name().toLowerCase(Locale.ROOT).contains(query) || e.category().toLowerCase(Locale.ROOT).contains(query))) shown.add(e);
        shown.sort(Comparator.comparing(FarmerCatalog.Entry::category).thenComparing(FarmerCatalog.Entry::name));
        // The previous selection is kept if it is still listed; otherwise the first entry is
        // chosen, or null. Detail scroll is reset only when the selection actually changes.
        if (selectedId == null || shown.stream().noneMatch(e -> e.id().equals(selectedId))) { selectedId = shown.isEmpty() ? null : shown.get(0).id(); detailScroll = 0; }
        // Clamps to the last full page, so 10 entries and 6 rows allow offsets 0 to 4.
        listScroll = Mth.m_14045_(listScroll, 0, Math.max(0, shown.size() - rows()));
    }

    /**
     * Clearing selectedId before rebuild makes the new tab start on its first entry.
     */
    private void changeTab(Tab next) { tab = next; selectedId = null; queueScroll = 0; detailScroll = 0; listScroll = 0; rebuild(); refreshButtons(); }

    @Override
    protected void m_7856_() {
        // Four equal tab widths from the panel width minus margins: pw 480 gives tabW 113, drawn
        // as 109 px buttons.
        super.m_7856_(); int x = px(), y = py(), tabW = (pw() - 26) / 4;
        Tab[] tabs = Tab.values();
        for (int i = 0; i < tabs.length; i++) { Tab target = tabs[i];
            m_142416_(new DigiButton(x + 10 + i * tabW, y + 34, tabW - 4, 18, Component.m_237113_(switch (target) { case FIELDS -> "Fields"; case CULTIVATION -> "Cultivation"; case QUEUE -> "Queue"; case STORAGE -> "Storage"; }), button -> changeTab(target)));
        }
        m_142416_(new DigiButton(x + pw() - 60, y + 7, 50, 18, Component.m_237113_("Close"), button -> m_7379_()));
        // The box is seeded from searchText so typed text persists when widgets are recreated.
        // Each edit resets listScroll to the top before refiltering.
        search = new EditBox(f_96547_, x + 10, y + 62, lw(), 18, Component.m_237113_("Search")); search.m_94199_(64); search.m_257771_(Component.m_237113_("Search...")); search.m_94144_(searchText); search.m_94151_(value -> { searchText = value; listScroll = 0; rebuild(); }); m_142416_(search);
        // Action buttons sit in two rows between the content bottom and the status line, split
        // into halves with a 6 px gap.
        int right = dx(), half = (dw() - 6) / 2, row1 = y + ph() - 82, row2 = y + ph() - 59;
        assign = m_142416_(new DigiButton(right, row1, half, 20, Component.m_237113_("Assign Plots"), b -> { if (selectedId != null) PacketFarmer.scan(workstationPos, selectedId); }));
        deposit = m_142416_(new DigiButton(right + half + 6, row1, half, 20, Component.m_237113_("Deposit Seeds"), b -> { if (selectedId != null) PacketFarmer.deposit(workstationPos, selectedId); }));
        clear = m_142416_(new DigiButton(right, row2, half, 20, Component.m_237113_("Clear Plots"), b -> PacketFarmer.clearFields(workstationPos)));
        returnSeeds = m_142416_(new DigiButton(right + half + 6, row2, half, 20, Component.m_237113_("Return Seeds"), b -> PacketFarmer.returnSeeds(workstationPos)));
        // add and collect share row2 with clear and returnSeeds; refreshButtons shows only one set
        // for each tab, so they never appear together.
        add = m_142416_(new DigiButton(right, row2, dw(), 20, Component.m_237113_("Queue Cultivation"), b -> { if (selectedId != null) PacketFarmer.queue(workstationPos, selectedId); }));
        collect = m_142416_(new DigiButton(right, row2, dw(), 20, Component.m_237113_("Collect All"), b -> PacketFarmer.collect(workstationPos)));
        refreshButtons();
    }

    /**
     * The null guards let this run from applyState before the widgets have been created.
     */
    private void refreshButtons() {
        FarmerCatalog.Entry entry = selected(); boolean field = tab == Tab.FIELDS;
        if (search != null) search.f_93624_ = field || tab == Tab.CULTIVATION;
        // Assigning is allowed only while the assigned plot count is below the capacity for the
        // current level.
        if (assign != null) { assign.f_93624_ = field; assign.f_93623_ = entry != null && state.canWork() && state.assigned() < FarmerJob.capacity(state.level()); }
        if (deposit != null) { deposit.f_93624_ = field; deposit.f_93623_ = entry != null && state.valid(); }
        // clear and returnSeeds are enabled under opposite conditions: clearing needs assigned
        // plots, and returning seeds needs none.
        if (clear != null) { clear.f_93624_ = field; clear.f_93623_ = state.assigned() > 0; }
        if (returnSeeds != null) { returnSeeds.f_93624_ = field; returnSeeds.f_93623_ = state.assigned() == 0; }
        // The queue accepts at most 8 orders.
        if (add != null) { add.f_93624_ = tab == Tab.CULTIVATION; add.f_93623_ = entry != null && state.canWork() && state.queue().size() < 8; }
        if (collect != null) { collect.f_93624_ = tab == Tab.STORAGE; collect.f_93623_ = !state.outputs().isEmpty(); }
    }

    /**
     * Every 60 ticks a fresh snapshot is requested, and every 10 ticks button states are
     * re-evaluated.
     */
    @Override public void m_86600_() { super.m_86600_(); if (++ticks % 60 == 0) PacketFarmer.refresh(workstationPos); if (ticks % 10 == 0) refreshButtons(); }
    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_6050_(double x, double y, double delta) { int wheel = (int) Math.signum(delta);
        if (y >= cy() && y < cb()) {
            if (x >= px() + 10 && x < px() + 10 + lw()) { listScroll = Mth.m_14045_(listScroll - wheel, 0, Math.max(0, shown.size() - rows())); return true; }
            // Queue rows are 25 px tall, so the queue limit is total height minus the visible
            // area: 8 orders with ch 135 give 200 − 135 = 65.
            if (x >= dx() && x < dx() + dw()) { if (tab == Tab.QUEUE) queueScroll = Mth.m_14045_(queueScroll - wheel * 20, 0, Math.max(0, state.queue().size() * 25 - ch())); else detailScroll = Mth.m_14045_(detailScroll - wheel * 20, 0, detailMaxScroll); return true; }
        }
        return super.m_6050_(x, y, delta);
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        if (button == 0 && y >= cy() && y < cb()) {
            // The row index is listScroll plus the pixel offset divided by ROW_H: a click 45 px
            // into the list with listScroll 3 selects index 5.
            if ((tab == Tab.FIELDS || tab == Tab.CULTIVATION) && x >= px() + 10 && x < px() + 10 + lw()) { int i = listScroll + (int)((y - cy()) / ROW_H); if (i >= 0 && i < shown.size()) { selectedId = shown.get(i).id(); detailScroll = 0; refreshButtons(); return true; } }
            // The cancel hit zone is the last 25 px of the queue area. queueScroll is added before
            // dividing, matching how renderQueue offsets rows.
            if (tab == Tab.QUEUE && x >= dx() + dw() - 25 && x < dx() + dw()) { int i = (int)((y - cy() + queueScroll) / 25); if (i >= 0 && i < state.queue().size()) { PacketFarmer.cancel(workstationPos, state.queue().get(i).id()); return true; } }
        }
        return super.m_6375_(x, y, button);
    }

    /**
     * Wraps text to at least 40 px, advances 11 px per wrapped line, and returns the y just below
     * the last line, so callers can chain calls.
     */
    private int line(GuiGraphics g, String text, int x, int y, int width, int color) { for (FormattedCharSequence part : f_96547_.m_92923_(Component.m_237113_(text), Math.max(40, width))) { g.m_280649_(f_96547_, part, x, y, color, false); y += 11; } return y; }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        // The scissor clips rows to the list box and is released at the end of the method.
        int x = px() + 10, y = cy(); g.m_280509_(x - 2, y - 2, x + lw() + 2, cb() + 2, 0xA0101010); g.m_280588_(x, y, x + lw(), cb());
        // Names are trimmed to lw − 28 px so they clear the icon drawn at the left of the row.
        for (int row = 0; row < rows(); row++) { int index = listScroll + row; if (index >= shown.size()) break; FarmerCatalog.Entry entry = shown.get(index); int rowY = y + row * ROW_H; boolean selected = entry.id().equals(selectedId), hovered = mouseX >= x && mouseX < x + lw() && mouseY >= rowY && mouseY < rowY + ROW_H; g.m_280509_(x, rowY, x + lw(), rowY + ROW_H - 1, selected ? 0x90526471 : (hovered ? 0x60505050 : 0x50282828)); g.m_280480_(entry.display(), x + 2, rowY + 2); g.m_280056_(f_96547_, f_96547_.m_92834_(entry.name(), lw() - 28), x + 22, rowY + 6, 0xFFFFFF, false); }
        if (shown.isEmpty()) g.m_280056_(f_96547_, "No entries available", x + 4, y + 8, 0xAAAAAA, false); g.m_280618_();
    }

    private void renderDetails(GuiGraphics g) {
        // Content starts shifted up by detailScroll, and the clip hides whatever leaves the box.
        FarmerCatalog.Entry entry = selected(); if (entry == null) return; int x = dx() + 5, y = cy() + 5 - detailScroll, width = dw() - 14;
        g.m_280509_(dx() - 2, cy() - 2, dx() + dw() + 2, cb() + 2, 0xA0101010); g.m_280588_(dx(), cy(), dx() + dw(), cb());
        y = line(g, entry.name(), x, y, width, 0xFFFFFF) + 4; y = line(g, entry.category(), x, y, width, 0xB0B0B0) + 8;
        // Totals are summed over every field whose crop id matches the selected entry.
        if (tab == Tab.FIELDS) { int planted = 0, mature = 0, seeds = 0, assigned = 0; for (var field : state.fields()) if (field.cropId().equals(entry.id())) { assigned += field.assigned(); planted += field.planted(); mature += field.mature(); seeds += field.seeds(); }
            y = line(g, "Assigned plots: " + assigned, x, y, width, 0xDDDDDD) + 3; y = line(g, "Growing plants: " + planted, x, y, width, 0xDDDDDD) + 3; y = line(g, "Mature plants: " + mature, x, y, width, 0x93D5A0) + 3; y = line(g, "Stored seeds: " + seeds, x, y, width, seeds > 0 ? 0x93D5A0 : 0xFFAAAA) + 10;
            y = line(g, "Assign nearby farmland, then deposit this crop's seeds.", x, y, width, 0xBBBBBB) + 6; y = line(g, "At least one assigned plot is needed. The Farmer plants, waits for natural growth, then harvests.", x, y, width, 0xBBBBBB);
        } else { y = line(g, entry.description(), x, y, width, 0xBBBBBB) + 8; y = line(g, "Work time: " + entry.workTicks(state.level()) / 20 + "s", x, y, width, 0xDDDDDD) + 8; y = line(g, "Required materials:", x, y, width, 0xE4C58C) + 5;
            // Without a player, availability is empty and every material shows 0 available.
            var availability = f_96541_ != null && f_96541_.f_91074_ != null ? TownMaterialHelper.getAvailability(f_96541_.f_91074_.m_150109_(), entry.materials()) : java.util.List.<TownMaterialHelper.MaterialAvailability>of();
            // The label comes from the ingredient's first matching stack, falling back to
            // "Ingredient" when there is none.
            for (int i = 0; i < entry.materials().size(); i++) { TownMaterialHelper.Material material = entry.materials().get(i); ItemStack[] options = material.getIngredient().m_43908_(); ItemStack stack = options.length != 0 ? options[0] : ItemStack.f_41583_;
                // Availability is matched to materials by position, so a shorter availability list
                // counts the extra materials as 0 available.
                int required = material.getCount(), available = i < availability.size() ? availability.get(i).available() : 0; String label = stack.m_41619_() ? "Ingredient" : stack.m_41786_().getString(); y = line(g, label + ": " + available + "/" + required, x, y, width, available >= required ? 0x93D5A0 : 0xFFAAAA) + 4; }
            y += 6; y = line(g, "Output: " + entry.output().m_41613_() + " " + entry.output().m_41786_().getString(), x, y, width, 0xDDDDDD);
        }
        // y has advanced past the last drawn line, so this yields how far the content overflows the panel
        g.m_280618_(); detailMaxScroll = Math.max(0, y + detailScroll - cy() + 8 - ch());
    }

    private void renderQueue(GuiGraphics g) {
        int x = dx(), y = cy(); g.m_280509_(x - 2, y - 2, x + dw() + 2, cb() + 2, 0xA0101010); g.m_280588_(x, y, x + dw(), cb());
        if (state.queue().isEmpty()) g.m_280056_(f_96547_, "No cultivation orders queued", x + 5, y + 8, 0xAAAAAA, false);
        // Only the first order shows progress. Its percent is progress×100/required, clamped to
        // 0–100 and forced to 0 when required is not positive: 30 of 120 gives 25%.
        for (int i = 0; i < state.queue().size(); i++) { var order = state.queue().get(i); int rowY = y + i * 25 - queueScroll; g.m_280509_(x + 2, rowY, x + dw() - 2, rowY + 23, 0x60404040); g.m_280480_(order.output(), x + 5, rowY + 3); g.m_280056_(f_96547_, f_96547_.m_92834_(order.output().m_41786_().getString(), dw() - 62), x + 26, rowY + 3, 0xFFFFFF, false); int percent = order.required() <= 0 ? 0 : Mth.m_14045_(order.progress() * 100 / order.required(), 0, 100); g.m_280056_(f_96547_, i == 0 ? percent + "% complete" : "Waiting", x + 26, rowY + 13, 0xAAAAAA, false); g.m_280056_(f_96547_, "X", x + dw() - 17, rowY + 8, 0xFF9999, false); }
        g.m_280618_();
    }

    /**
     * Eight slots per row, 32 px apart horizontally and 33 px vertically, so the ninth item starts
     * the second row.
     */
    private void renderStorage(GuiGraphics g) { int x = px() + 12, y = cy(); g.m_280056_(f_96547_, "Collected produce and cultivation products", x, y, 0xFFFFFF, false); for (int i = 0; i < state.outputs().size(); i++) { ItemStack stack = state.outputs().get(i); int slotX = x + (i % 8) * 32, slotY = y + 20 + (i / 8) * 33; g.m_280509_(slotX, slotY, slotX + 29, slotY + 30, 0x80404040); g.m_280480_(stack, slotX + 7, slotY + 7); g.m_280370_(f_96547_, stack, slotX + 7, slotY + 7); } if (state.outputs().isEmpty()) g.m_280056_(f_96547_, "Nothing stored yet.", x, y + 23, 0xAAAAAA, false); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Two nested fills draw a 1 px border around the panel.
        m_280273_(g); g.m_280509_(px(), py(), px() + pw(), py() + ph(), 0xF0101010); g.m_280509_(px() + 1, py() + 1, px() + pw() - 1, py() + ph() - 1, 0xEF202020);
        g.m_280056_(f_96547_, "Farmer", px() + 10, py() + 9, 0xFFFFFF, false); g.m_280056_(f_96547_, "Lv. " + state.level() + "  Weight: " + state.weight(), px() + 120, py() + 9, 0xDDDDDD, false); g.m_280056_(f_96547_, "Prosperity: " + state.prosperity(), px() + 10, py() + 23, 0xBBBBBB, false); g.m_280056_(f_96547_, state.valid() ? "Workplace: Functional" : "Workplace: Roof required", px() + 10, py() + ph() - 30, state.valid() ? 0x93D5A0 : 0xFFAAAA, false);
        if (tab == Tab.FIELDS || tab == Tab.CULTIVATION) { renderList(g, mouseX, mouseY); renderDetails(g); } else if (tab == Tab.QUEUE) renderQueue(g); else renderStorage(g);
        // The server message is trimmed to fit the panel width. The base render runs last, so the
        // widgets draw on top of the panel.
        if (!state.message().isBlank()) g.m_280056_(f_96547_, f_96547_.m_92834_(state.message(), pw() - 20), px() + 10, py() + ph() - 16, 0xE0CF8A, false); super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
