/*
 * Shows a client-side research workstation menu with three areas: a searchable, sorted list of
 * research projects on the left, either the selected project's requirements or the server's order
 * queue on the right, and a footer with workplace status and feedback. Server snapshots
 * (PacketResearchState) arrive through the constructor and applyState and are only read here. User
 * actions go out as PacketResearchAction queue, cancel and refresh requests. rebuild filters and
 * sorts the list, and updateEligibility recomputes material counts and the reason queuing would
 * fail; both run after every search, selection or state change. Layout is recomputed from the
 * screen size on every call, so click, scroll and drawing code share one geometry.
 */
package mod.cyan.digimobs.client.gui.npc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import mod.cyan.digimobs.block.town.blacksmith.ResearchProjects;
import mod.cyan.digimobs.block.town.blacksmith.TownMaterialHelper;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.PacketResearchAction;
import mod.cyan.digimobs.network.PacketResearchState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class ResearcherScreen extends Screen {
    /**
     * Panel size caps; the panel shrinks below these on small screens but never below 200 by 190
     * pixels.
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 310;
    private static final int LIST_ROW_HEIGHT = 20;
    private static final int QUEUE_ROW_HEIGHT = 34;
    /**
     * Offsets of the scrollable content band from the panel top and bottom; with a full 310-pixel
     * panel the band is 310 - 71 - 78 = 161 pixels tall.
     */
    private static final int CONTENT_TOP = 71;
    private static final int CONTENT_BOTTOM_MARGIN = 78;

    /**
     * Fixed position of the workstation; incoming state packets for any other position are
     * ignored.
     */
    private final BlockPos workstation;
    /**
     * Latest server snapshot; it is replaced whole by applyState rather than merged.
     */
    private PacketResearchState state;
    /**
     * Filtered and sorted projects; list rows and clicks index into this list, offset by
     * listScroll.
     */
    private final List<ResearchProjects.Project> visible = new ArrayList<>();
    private final Set<ResourceLocation> unlocked = new HashSet<>();
    /**
     * Id of the chosen project; rebuild keeps it pointing at a visible project or sets it to null
     * when nothing is visible.
     */
    private ResourceLocation selected;
    private String searchText = "";
    /**
     * Empty when the selected project could be queued, otherwise the first failing requirement as
     * text.
     */
    private String queueIssue = "";
    private String notice = "";
    private int listScroll;
    private int detailScroll;
    /**
     * Computed during detail rendering, so scrolling uses the limit from the previous frame.
     */
    private int detailMaxScroll;
    private int queueScroll;
    private int ticks;
    private int noticeTicks;
    private boolean queueTabOpen;

    private EditBox search;
    private DigiButton addButton;
    private DigiButton queueTabButton;
    private List<TownMaterialHelper.MaterialAvailability> materialAvailability = List.of();
    /**
     * Reset and set again on every detail render; only read for the tooltip at the end of the
     * frame.
     */
    private ItemStack hoveredMaterial = ItemStack.f_41583_;

    /**
     * Runs rebuild before any widget exists, so updateEligibility must tolerate a null addButton.
     */
    public ResearcherScreen(PacketResearchState initialState) {
        super(Component.m_237113_("Research Laboratory"));
        this.state = initialState;
        this.workstation = initialState.pos().m_7949_();
        this.unlocked.addAll(initialState.unlocked());
        rebuild();
    }

    public boolean matches(BlockPos pos) {
        return workstation.equals(pos);
    }

    /**
     * Copies the completed-research set instead of adding to it, so research lost on the server
     * also disappears here. A non-blank server message becomes a notice for 100 ticks. The queue
     * tab label is refreshed only once the widgets have been created.
     */
    public void applyState(PacketResearchState next) {
        if (!matches(next.pos())) {
            return;
        }
        state = next;
        unlocked.clear();
        unlocked.addAll(next.unlocked());
        if (!next.message().isBlank()) {
            notice = next.message();
            noticeTicks = 100;
        }
        if (queueTabButton != null) {
            queueTabButton.m_93666_(Component.m_237113_("Queue (" + state.queue().size() + "/4)"));
        }
        updateEligibility();
    }

    private int panelWidth() {
        // Example: a screen 854 wide gives min(480, max(200, 838)) = 480; a screen 150 wide still
        // gives 200, wider than the screen.
        return Math.min(MAX_WIDTH, Math.max(200, f_96543_ - 16));
    }

    private int panelHeight() {
        return Math.min(MAX_HEIGHT, Math.max(190, f_96544_ - 16));
    }

    private int panelX() {
        return (f_96543_ - panelWidth()) / 2;
    }

    private int panelY() {
        return (f_96544_ - panelHeight()) / 2;
    }

    private int listWidth() {
        // Example: a 480 panel gives 160, capped to 156; a 200 panel gives 66, raised to 95.
        return Math.min(156, Math.max(95, panelWidth() / 3));
    }

    private int detailsX() {
        return panelX() + 20 + listWidth();
    }

    private int detailsWidth() {
        // Subtracts the list width plus 30 pixels of margins; with a 480 panel this is 480 - 156 -
        // 30 = 294.
        return panelWidth() - listWidth() - 30;
    }

    private int contentY() {
        return panelY() + CONTENT_TOP;
    }

    private int contentBottom() {
        return panelY() + panelHeight() - CONTENT_BOTTOM_MARGIN;
    }

    private int contentHeight() {
        return Math.max(30, contentBottom() - contentY());
    }

    private int visibleRows() {
        // Example: a 161-pixel band holds 161 / 20 = 8 whole rows; at least one row is always
        // reported.
        return Math.max(1, contentHeight() / LIST_ROW_HEIGHT);
    }

    private int maxListScroll() {
        // With 12 visible projects and 8 rows, the list can scroll by at most 4 rows.
        return Math.max(0, visible.size() - visibleRows());
    }

    private void rebuild() {
        visible.clear();
        // Name and category are lowercased before matching, but the id string is compared as it is
        // against the lowercased filter.
        String filter = searchText.toLowerCase(Locale.ROOT).trim();
        for (ResearchProjects.Project project : ResearchProjects.getClientProjects()) {
            if (filter.isEmpty()
                    || project.name().toLowerCase(Locale.ROOT).contains(filter)
                    || project.category().toLowerCase(Locale.ROOT).contains(filter)
                    || project.id().toString().contains(filter)) {
                visible.add(project);
            }
        }
        // Groups projects by category, then orders them by minimum level and breaks ties by name.
        visible.sort(Comparator.comparing(ResearchProjects.Project::category)
                .thenComparingInt(ResearchProjects.Project::minLevel)
                .thenComparing(ResearchProjects.Project::name));
        // Keeps the current selection if it survived the filter; otherwise picks the first visible
        // project or none, and resets the detail scroll.
        if (selected == null || visible.stream().noneMatch(p -> p.id().equals(selected))) {
            selected = visible.isEmpty() ? null : visible.get(0).id();
            detailScroll = 0;
        }
        // Clamps the scroll because the filtered list may now be shorter than before.
        listScroll = Mth.m_14045_(listScroll, 0, maxListScroll());
        updateEligibility();
    }

    /**
     * Searches only the visible list, so it returns null for a project hidden by the filter.
     */
    private ResearchProjects.Project selectedProject() {
        if (selected == null) {
            return null;
        }
        for (ResearchProjects.Project project : visible) {
            if (project.id().equals(selected)) {
                return project;
            }
        }
        return null;
    }

    /**
     * Searches all client projects, not just visible ones, because prerequisites and queued orders
     * may be filtered out of the list.
     */
    private ResearchProjects.Project findProject(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        for (ResearchProjects.Project project : ResearchProjects.getClientProjects()) {
            if (project.id().equals(id)) {
                return project;
            }
        }
        return null;
    }

    /**
     * Reselecting the current project does nothing; a real change clears any notice so old
     * feedback doesn't describe the new project.
     */
    private void selectProject(ResourceLocation id) {
        if (id == null || id.equals(selected)) {
            return;
        }
        selected = id;
        detailScroll = 0;
        notice = "";
        noticeTicks = 0;
        updateEligibility();
    }

    private void updateEligibility() {
        ResearchProjects.Project project = selectedProject();
        // Materials are checked against the player's inventory before getQueueIssue runs, because
        // that method reads materialAvailability by index; with no client, player or selection the
        // list is empty.
        materialAvailability = f_96541_ == null || f_96541_.f_91074_ == null || project == null
                ? List.of()
                : TownMaterialHelper.getAvailability(f_96541_.f_91074_.m_150109_(), project.materials());
        queueIssue = getQueueIssue(project);
        if (addButton != null) {
            // The button only needs a selection to be active; a non-empty queueIssue does not
            // disable it.
            addButton.f_93623_ = project != null;
        }
    }

    /**
     * Returns the first failed check in a fixed order: selection, completion, duplicates, queue
     * capacity, level range, prosperity, prerequisites, room bits, worker weight, inventory,
     * materials. An empty string means every check passed. Repeatable projects skip the completion
     * and duplicate checks, so they can be queued again.
     */
    private String getQueueIssue(ResearchProjects.Project project) {
        if (project == null) {
            return "Select a research project.";
        }
        if (!project.repeatable() && unlocked.contains(project.id())) {
            return "This discovery has already been completed.";
        }
        if (!project.repeatable()) {
            for (PacketResearchState.Queued queued : state.queue()) {
                if (queued.projectId().equals(project.id())) {
                    return "This research is already queued.";
                }
            }
        }
        // The queue holds at most four orders, matching the "/4" shown in the labels.
        if (state.queue().size() >= 4) {
            return "The research queue is full.";
        }
        // Level bounds are inclusive: a project with levels 3 to 5 passes for workers at 3, 4 or
        // 5.
        if (state.workerLevel() < project.minLevel()) {
            return "Researcher must reach level " + project.minLevel() + '.';
        }
        if (state.workerLevel() > project.maxLevel()) {
            return "This project is limited to level " + project.maxLevel() + '.';
        }
        if (state.prosperity() < project.requiredProsperity()) {
            return "Requires " + project.requiredProsperity() + " Prosperity.";
        }
        // Only the first missing prerequisite is named; its readable name is used when the project
        // is known, otherwise the path of its id.
        for (ResourceLocation prerequisite : project.prerequisites()) {
            if (!unlocked.contains(prerequisite)) {
                ResearchProjects.Project required = findProject(prerequisite);
                return "Requires research: " + (required == null ? prerequisite.m_135815_() : required.name());
            }
        }

        // Each required workplace bit is tested separately so the message names the first missing
        // one; the same four bits are combined in renderFooter.
        int flags = state.workplaceFlags();
        if ((flags & 8) == 0) {
            return "Workstation needs an enclosed room.";
        }
        if ((flags & 4) == 0) {
            return "Workstation needs a ceiling.";
        }
        if ((flags & 16) == 0) {
            return "Workstation needs a bookshelf.";
        }
        if ((flags & 32) == 0) {
            return "Workstation needs a lectern.";
        }
        if (state.workerWeight() <= 0) {
            return "Researcher needs food. Worker Weight is zero.";
        }

        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return "Player inventory is unavailable.";
        }
        // Requirement i is paired with availability entry i; a shorter availability list is
        // reported instead of read past its end.
        for (int i = 0; i < project.materials().size(); i++) {
            if (i >= materialAvailability.size()) {
                return "Unable to check research materials.";
            }
            TownMaterialHelper.MaterialAvailability available = materialAvailability.get(i);
            if (!available.satisfied()) {
                ItemStack[] choices = project.materials().get(i).getIngredient().m_43908_();
                // Example: a requirement of 3 with 1 in the inventory yields "Need 3 <first
                // ingredient choice name> (have 1)."
                String name = choices.length == 0 ? "ingredient" : choices[0].m_41786_().getString();
                return "Need " + available.required() + ' ' + name + " (have " + available.available() + ").";
            }
        }
        return "";
    }

    /**
     * Refreshes the issue first so the check uses current inventory counts. The request is sent
     * whether or not an issue exists; a local issue is only shown as a 100-tick notice.
     */
    private void requestQueue() {
        if (selected == null) {
            return;
        }
        updateEligibility();
        PacketResearchAction.queue(workstation, selected);
        if (!queueIssue.isBlank()) {
            notice = queueIssue;
            noticeTicks = 100;
        }
    }

    /**
     * Builds every widget from the current layout; it restores searchText into the new search box,
     * so the filter survives a rebuild of the widgets.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = panelX();
        int y = panelY();
        int right = detailsX();
        int rightWidth = detailsWidth();

        search = new EditBox(this.f_96547_, x + 10, y + 43, listWidth(), 18,
                Component.m_237113_("Search research"));
        // Limits search input to 64 characters.
        search.m_94199_(64);
        search.m_257771_(Component.m_237113_("Search..."));
        search.m_94144_(searchText);
        // Each edit jumps back to the top of the list and refilters it.
        search.m_94151_(value -> {
            searchText = value;
            listScroll = 0;
            rebuild();
        });
        this.m_142416_(search);

        // Splits the detail width between two tabs with a 4-pixel gap; with 294 pixels each tab is
        // 145 wide.
        int tabWidth = (rightWidth - 4) / 2;
        this.m_142416_(new DigiButton(right, y + 43, tabWidth, 18,
                Component.m_237113_("Details"), button -> queueTabOpen = false));
        queueTabButton = this.m_142416_(new DigiButton(right + tabWidth + 4, y + 43,
                rightWidth - tabWidth - 4, 18,
                Component.m_237113_("Queue (" + state.queue().size() + "/4)"),
                button -> queueTabOpen = true));

        addButton = this.m_142416_(new DigiButton(right, y + panelHeight() - 29,
                Math.min(125, rightWidth), 20, Component.m_237113_("Add to Queue"), button -> requestQueue()));
        this.m_142416_(new DigiButton(x + panelWidth() - 60, y + 7, 50, 18,
                Component.m_237113_("Close"), button -> this.m_7379_()));
        // Run again now that addButton exists, so its active state matches the current selection.
        updateEligibility();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Counts the notice down once per tick; renderFooter stops preferring the notice when it
        // reaches zero.
        if (noticeTicks > 0) {
            noticeTicks--;
        }
        ticks++;
        if (ticks % 10 == 0) {
            // Keep material availability live while the player's inventory changes.
            updateEligibility();
        }
        if (ticks % 40 == 0) {
            // Periodically ask the server for a fresh research state.
            PacketResearchAction.refresh(workstation);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        // Only the sign of the wheel amount is used, so each step moves the list by one row or the
        // right pane by 20 pixels.
        int direction = (int) Math.signum(amount);
        if (mouseY >= contentY() && mouseY < contentBottom()) {
            int left = panelX() + 10;
            if (mouseX >= left && mouseX < left + listWidth()) {
                listScroll = Mth.m_14045_(listScroll - direction, 0, maxListScroll());
                return true;
            }
            if (mouseX >= detailsX() && mouseX < detailsX() + detailsWidth()) {
                if (queueTabOpen) {
                    // Example: four orders take 4 * 34 = 136 pixels, less than a 161-pixel band,
                    // so the queue cannot scroll.
                    int maxScroll = Math.max(0, state.queue().size() * QUEUE_ROW_HEIGHT - contentHeight());
                    queueScroll = Mth.m_14045_(queueScroll - direction * 20, 0, maxScroll);
                } else {
                    detailScroll = Mth.m_14045_(detailScroll - direction * 20, 0, detailMaxScroll);
                }
                return true;
            }
        }
        // Wheel events outside the list and right pane go to the default handling.
        return super.m_6050_(mouseX, mouseY, amount);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks inside the content band are handled here.
        if (button == 0 && mouseY >= contentY() && mouseY < contentBottom()) {
            int left = panelX() + 10;
            if (mouseX >= left && mouseX < left + listWidth()) {
                // Example: a click 45 pixels below the band top falls in row 2; with listScroll 3
                // it selects visible entry 5.
                int row = (int) ((mouseY - contentY()) / LIST_ROW_HEIGHT);
                int index = listScroll + row;
                if (index >= 0 && index < visible.size()) {
                    selectProject(visible.get(index).id());
                    return true;
                }
            }
            if (queueTabOpen && mouseX >= detailsX() && mouseX < detailsX() + detailsWidth()) {
                // Adds queueScroll back so the row matches the scrolled drawing in renderQueue.
                int row = (int) ((mouseY - contentY() + queueScroll) / QUEUE_ROW_HEIGHT);
                // Only the rightmost 23 pixels of a row, where the "X" is drawn, cancel the order;
                // the cancel goes by the order's id, not its position.
                if (row >= 0 && row < state.queue().size() && mouseX >= detailsX() + detailsWidth() - 23) {
                    PacketResearchAction.cancel(workstation, state.queue().get(row).orderId());
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Draws the text wrapped to at least 30 pixels and returns the y just below the last line, 11
     * pixels per line, so callers chain blocks with it. Null or empty text draws nothing and
     * returns y unchanged.
     */
    private int drawWrapped(GuiGraphics graphics, String value, int x, int y, int maxWidth, int color) {
        if (value == null || value.isEmpty()) {
            return y;
        }
        for (FormattedCharSequence line : this.f_96547_.m_92923_(Component.m_237113_(value), Math.max(30, maxWidth))) {
            graphics.m_280649_(this.f_96547_, line, x, y, color, false);
            y += 11;
        }
        return y;
    }

    private void renderProjectList(GuiGraphics graphics, int mouseX, int mouseY) {
        int left = panelX() + 10;
        int top = contentY();
        int listW = listWidth();
        int bottom = contentBottom();
        graphics.m_280509_(left - 2, top - 2, left + listW + 2, bottom + 2, 0xA0101010);
        // Clips the row drawing to the list rectangle until the closing call at the end of this
        // method.
        graphics.m_280588_(left, top, left + listW, bottom);

        // Draws only the rows that fit, starting from the scroll offset, and stops early at the
        // end of the list.
        for (int row = 0; row < visibleRows(); row++) {
            int index = listScroll + row;
            if (index >= visible.size()) {
                break;
            }
            ResearchProjects.Project project = visible.get(index);
            int rowY = top + row * LIST_ROW_HEIGHT;
            // Only non-repeatable research counts as finished; repeatable projects keep the "[R]"
            // mark even after completion.
            boolean finished = !project.repeatable() && unlocked.contains(project.id());
            boolean picked = project.id().equals(selected);
            // The selected row is highlighted; the hover highlight applies only to unselected
            // rows.
            if (picked) {
                graphics.m_280509_(left, rowY, left + listW, rowY + LIST_ROW_HEIGHT - 1, 0x905A6270);
            } else if (mouseX >= left && mouseX < left + listW && mouseY >= rowY && mouseY < rowY + LIST_ROW_HEIGHT) {
                graphics.m_280509_(left, rowY, left + listW, rowY + LIST_ROW_HEIGHT - 1, 0x60444444);
            }
            String prefix = finished ? "[x] " : project.repeatable() ? "[R] " : "";
            // The label is cut to fit the row, leaving 10 pixels of padding.
            String label = this.f_96547_.m_92834_(prefix + project.name(), listW - 10);
            graphics.m_280056_(this.f_96547_, label, left + 4, rowY + 6,
                    finished ? 0x8DC8A0 : 0xFFFFFF, false);
        }
        if (visible.isEmpty()) {
            graphics.m_280056_(this.f_96547_, "No projects found", left + 4, top + 8, 0xAAAAAA, false);
        }
        graphics.m_280618_();
    }

    private void renderProjectDetails(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = detailsX();
        int top = contentY();
        int rightWidth = detailsWidth();
        int bottom = contentBottom();
        graphics.m_280509_(x - 2, top - 2, x + rightWidth + 2, bottom + 2, 0xA0101010);
        ResearchProjects.Project project = selectedProject();
        // Returns before clipping starts, so no closing call is needed on this path.
        if (project == null) {
            graphics.m_280056_(this.f_96547_, "Select a project", x + 5, top + 8, 0xBBBBBB, false);
            return;
        }
        graphics.m_280588_(x, top, x + rightWidth, bottom);
        int textX = x + 5;
        int textWidth = rightWidth - 12;
        // Starts the cursor above the top by detailScroll, so scrolling moves all content upward;
        // each block adds its height and a gap to the cursor.
        int cursor = top + 5 - detailScroll;

        cursor = drawWrapped(graphics, project.name(), textX, cursor, textWidth, 0xFFFFFF);
        cursor += 3;
        cursor = drawWrapped(graphics, project.category(), textX, cursor, textWidth, 0xA0B8D0);
        cursor += 7;
        cursor = drawWrapped(graphics, project.description(), textX, cursor, textWidth, 0xC8C8C8);
        cursor += 9;
        graphics.m_280056_(this.f_96547_, "REQUIREMENTS", textX, cursor, 0xE4C58C, false);
        cursor += 14;

        // The level line is green only when the worker lies inside the inclusive range.
        boolean levelOk = state.workerLevel() >= project.minLevel()
                && state.workerLevel() <= project.maxLevel();
        cursor = drawWrapped(graphics, "Worker Level: " + project.minLevel() + '-'
                + project.maxLevel(), textX, cursor, textWidth, levelOk ? 0x93D5A0 : 0xFF9999);
        boolean prosperityOk = state.prosperity() >= project.requiredProsperity();
        cursor = drawWrapped(graphics, "Prosperity: " + state.prosperity() + '/'
                + project.requiredProsperity(), textX, cursor, textWidth, prosperityOk ? 0x93D5A0 : 0xFF9999);
        cursor += 5;

        if (!project.prerequisites().isEmpty()) {
            graphics.m_280056_(this.f_96547_, "PREREQUISITE RESEARCH", textX, cursor, 0xE4C58C, false);
            cursor += 14;
            for (ResourceLocation prerequisite : project.prerequisites()) {
                ResearchProjects.Project requirement = findProject(prerequisite);
                String name = requirement == null ? prerequisite.m_135815_() : requirement.name();
                boolean completed = unlocked.contains(prerequisite);
                cursor = drawWrapped(graphics, (completed ? "[x] " : "[ ] ") + name, textX, cursor, textWidth,
                        completed ? 0x93D5A0 : 0xFF9999);
                cursor += 2;
            }
            cursor += 5;
        }

        graphics.m_280056_(this.f_96547_, "MATERIALS", textX, cursor, 0xE4C58C, false);
        cursor += 15;
        hoveredMaterial = ItemStack.f_41583_;
        // Each material takes 22 pixels, even one with no ingredient choices and so no icon or
        // text, keeping the rows and availability indices aligned.
        for (int i = 0; i < project.materials().size(); i++) {
            TownMaterialHelper.Material material = project.materials().get(i);
            ItemStack[] choices = material.getIngredient().m_43908_();
            ItemStack example = choices.length == 0 ? ItemStack.f_41583_ : choices[0];
            // Availability defaults to 0 when no matching entry exists, so the amount shows as
            // missing.
            int available = i < materialAvailability.size() ? materialAvailability.get(i).available() : 0;
            int required = material.getCount();
            boolean enough = available >= required;
            int rowY = cursor;
            if (!example.m_41619_()) {
                graphics.m_280480_(example, textX, rowY);
                // The band check stops a tooltip for an icon scrolled outside the visible pane.
                if (mouseX >= textX && mouseX < textX + 16 && mouseY >= rowY && mouseY < rowY + 16
                        && mouseY >= top && mouseY < bottom) {
                    hoveredMaterial = example;
                }
                int amountWidth = 55;
                // Reserves 55 pixels for the amount and 22 for the icon, but keeps at least 32 for
                // the name.
                int nameWidth = Math.max(32, textWidth - 22 - amountWidth);
                String itemName = this.f_96547_.m_92834_(example.m_41786_().getString(), nameWidth);
                graphics.m_280056_(this.f_96547_, itemName, textX + 20, rowY + 4, 0xDDDDDD, false);
                graphics.m_280056_(this.f_96547_, available + "/" + required,
                        textX + textWidth - amountWidth, rowY + 4,
                        enough ? 0x93D5A0 : 0xFF9999, false);
            }
            cursor += 22;
        }

        cursor += 7;
        String kind = project.repeatable() ? "Repeatable research" : "Permanent discovery";
        cursor = drawWrapped(graphics, kind, textX, cursor, textWidth, 0xB5C8DD);
        cursor = drawWrapped(graphics, "Worker EXP: " + project.workerExp(), textX, cursor, textWidth, 0xBBBBBB);
        if (!project.repeatable() && project.prosperityReward() > 0) {
            cursor = drawWrapped(graphics, "First completion: +" + project.prosperityReward() + " Prosperity",
                    textX, cursor, textWidth, 0xB5D5A0);
        }
        graphics.m_280618_();
        // Undoes the scroll offset to get the full content height. Example: ending at top + 260
        // with detailScroll 40 gives 308, so detailMaxScroll becomes 308 - 161 = 147.
        int fullHeight = cursor + detailScroll - top + 8;
        detailMaxScroll = Math.max(0, fullHeight - contentHeight());
        // Clamps the scroll again because a shorter project may now be shown.
        detailScroll = Mth.m_14045_(detailScroll, 0, detailMaxScroll);
    }

    private void renderQueue(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = detailsX();
        int top = contentY();
        int rightWidth = detailsWidth();
        int bottom = contentBottom();
        graphics.m_280509_(x - 2, top - 2, x + rightWidth + 2, bottom + 2, 0xA0101010);
        graphics.m_280588_(x, top, x + rightWidth, bottom);
        if (state.queue().isEmpty()) {
            graphics.m_280056_(this.f_96547_, "No research queued", x + 6, top + 8, 0xBBBBBB, false);
        }
        for (int i = 0; i < state.queue().size(); i++) {
            PacketResearchState.Queued order = state.queue().get(i);
            // Rows move up by queueScroll; rows lying fully outside the band are skipped instead
            // of drawn.
            int rowY = top + i * QUEUE_ROW_HEIGHT - queueScroll;
            if (rowY + QUEUE_ROW_HEIGHT <= top || rowY >= bottom) {
                continue;
            }
            graphics.m_280509_(x + 2, rowY, x + rightWidth - 2, rowY + QUEUE_ROW_HEIGHT - 2, 0x80404040);
            ResearchProjects.Project project = findProject(order.projectId());
            String name = project == null ? order.projectId().m_135815_() : project.name();
            graphics.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name, rightWidth - 40), x + 7, rowY + 4,
                    0xFFFFFF, false);
            // Example: progress 45 of 120 gives 37.5, rounded to 38%. A required amount of zero or
            // less shows 0% instead of dividing by it.
            int percent = order.required() <= 0 ? 0
                    : Mth.m_14045_(Math.round(order.progress() * 100.0F / order.required()), 0, 100);
            // Only the first order shows progress; later orders wait for it.
            String progress = i == 0 ? percent + "% complete" : "Waiting";
            graphics.m_280056_(this.f_96547_, progress, x + 7, rowY + 18, 0xB9B9B9, false);
            // This "X" sits inside the 23-pixel cancel zone checked in the click handler.
            graphics.m_280056_(this.f_96547_, "X", x + rightWidth - 17, rowY + 11, 0xFF9999, false);
        }
        graphics.m_280618_();
    }

    private void renderFooter(GuiGraphics graphics) {
        int x = panelX();
        int y = panelY();
        int w = panelWidth();
        int h = panelHeight();
        int flags = state.workplaceFlags();
        // The mask 8 | 4 | 16 | 32 equals 60, so the room is valid only when all four bits checked
        // by getQueueIssue are set.
        boolean roomValid = (flags & (8 | 4 | 16 | 32)) == 60;
        graphics.m_280509_(x + 8, y + h - 75, x + w - 8, y + h - 73, 0xFF424242);
        // An empty queue reads as Idle; otherwise research runs only with a valid room and
        // positive worker weight, and is shown as Paused otherwise.
        String status = state.queue().isEmpty() ? "Idle"
                : roomValid && state.workerWeight() > 0 ? "Researching" : "Paused";
        graphics.m_280056_(this.f_96547_, "Workplace: " + (roomValid ? "Functional" : "Invalid")
                + "  |  Status: " + status, x + 11, y + h - 68, roomValid ? 0x93D5A0 : 0xFFAAAA, false);

        // A live notice wins over the eligibility text; at most two wrapped lines are shown. The
        // colour follows queueIssue even when a notice is displayed.
        String feedback = noticeTicks > 0 && !notice.isBlank()
                ? notice : queueIssue.isBlank() ? "Ready to queue research." : queueIssue;
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(feedback), w - 24);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            graphics.m_280649_(this.f_96547_, lines.get(i), x + 11, y + h - 55 + i * 11,
                    queueIssue.isBlank() ? 0x9AD7AF : 0xFFBBBB, false);
        }
        graphics.m_280056_(this.f_96547_, "Queue: " + state.queue().size() + "/4", x + 11, y + h - 24, 0xCCCCCC, false);
    }

    /**
     * Draws back to front: background, panel, header text, list, one right pane, footer, then the
     * widgets, and the material tooltip last so it sits above them.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int x = panelX();
        int y = panelY();
        int w = panelWidth();
        int h = panelHeight();
        graphics.m_280509_(x, y, x + w, y + h, 0xF0101010);
        graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xEF202020);

        graphics.m_280056_(this.f_96547_, "Research Laboratory", x + 10, y + 9, 0xFFFFFF, false);
        graphics.m_280056_(this.f_96547_, "Lv. " + state.workerLevel() + "  Weight: " + state.workerWeight(),
                x + 165, y + 9, 0xDDDDDD, false);
        graphics.m_280056_(this.f_96547_, "Prosperity: " + state.prosperity(), x + 10, y + 25, 0xB7B7B7, false);
        graphics.m_280056_(this.f_96547_, "Projects: " + visible.size(), detailsX(), y + 25, 0xB7B7B7, false);

        renderProjectList(graphics, mouseX, mouseY);
        if (queueTabOpen) {
            renderQueue(graphics, mouseX, mouseY);
        } else {
            renderProjectDetails(graphics, mouseX, mouseY);
        }
        renderFooter(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hovered material is only refreshed by the details pane, so it is ignored while the
        // queue tab is shown.
        if (!queueTabOpen && !hoveredMaterial.m_41619_()) {
            graphics.m_280153_(this.f_96547_, hoveredMaterial, mouseX, mouseY);
        }
    }
}
