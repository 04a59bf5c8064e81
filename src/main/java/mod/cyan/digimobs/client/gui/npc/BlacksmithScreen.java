/*
 * Drives a client screen for one blacksmith workstation, identified by the block position in the
 * first state packet. Each accepted state packet replaces the shared state. The recipe list is
 * rebuilt when unlocks or the recipe database change, and the search filter is reapplied while
 * keeping the selection if it is still visible. Material availability and button flags are
 * recomputed after every change. A periodic counter re-checks the inventory, asks the server for
 * fresh state, and lets drawing advance the current job's progress between packets. Queue, cancel
 * and collect actions only send packets, so the screen changes once the server answers with new
 * state.
 */
package mod.cyan.digimobs.client.gui.npc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipe;
import mod.cyan.digimobs.block.town.blacksmith.BlacksmithRecipeDatabase;
import mod.cyan.digimobs.block.town.blacksmith.TownMaterialHelper;
import mod.cyan.digimobs.client.gui.DigiButton;
import mod.cyan.digimobs.network.PacketBlacksmithAction;
import mod.cyan.digimobs.network.PacketBlacksmithState;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Blacksmith queue screen.
 *
 * Player: searches unlocked recipes, previews the required materials, selects a
 * quantity, adds it to the queue, cancels queued orders and collects outputs.
 *
 * Logic: rebuilds the recipe list when the client recipe version or the unlock
 * state changes; updates material previews from the local inventory;
 * interpolates the current job's progress locally between state packets.
 *
 * Queue changes are sent to the server through PacketBlacksmithAction.
 */
public final class BlacksmithScreen extends Screen {
    /**
     * The panel is centred on screen, and every other position is an offset from its left/top
     * corner. The recipe list is 7 rows of 20 px, which makes it 140 px tall.
     */
    private static final int PANEL_W = 430;
    private static final int PANEL_H = 260;
    private static final int LIST_W = 145;
    private static final int LIST_Y_OFFSET = 58;
    private static final int RECIPE_ROW_H = 20;
    private static final int VISIBLE_RECIPE_ROWS = 7;
    private static final int DETAIL_X_OFFSET = 165;
    private static final int QUEUE_X_OFFSET = 290;
    private static final int QUEUE_W = 130;
    private static final int QUEUE_Y_OFFSET = 50;
    private static final int QUEUE_ROW_H = 20;

    /**
     * Fixed for the screen's lifetime. applyState drops packets whose position differs from this
     * one.
     */
    private final BlockPos workstationPos;
    private PacketBlacksmithState state;
    private final List<BlacksmithRecipe> recipes = new ArrayList<>();
    private final List<BlacksmithRecipe> visibleRecipes = new ArrayList<>();
    /**
     * Local copy of the research set, used by isUnlocked and compared by hash in applyState to
     * detect unlock changes.
     */
    private final Set<ResourceLocation> research = new HashSet<>();
    private List<TownMaterialHelper.MaterialAvailability> materialAvailability = List.of();

    private ResourceLocation selectedRecipeId;
    private String searchText = "";
    /**
     * Database version the recipes list was built from. The periodic method compares it on every
     * call and rebuilds when it differs.
     */
    private int recipeVersion = -1;
    private int recipeScroll;
    /**
     * localTicks counts periodic calls, and lastStateTick stores its value when the last packet
     * arrived. Their difference is the number of ticks of progress guessed locally since then.
     */
    private int localTicks;
    private int lastStateTick;
    /**
     * Kept between 1 and 8, and also limited by the free queue slots through clampQuantity.
     */
    private int queueQuantity = 1;
    private boolean selectedMaterialsAvailable;

    private EditBox searchBox;
    private DigiButton minusButton;
    private DigiButton plusButton;
    private DigiButton addButton;
    private DigiButton collectAllButton;

    /**
     * applyResearch must run before rebuildRecipes because isUnlocked reads research. Buttons do
     * not exist yet, which is why refreshButtons checks each one for null.
     */
    public BlacksmithScreen(PacketBlacksmithState state) {
        super(Component.m_237113_("Blacksmith"));
        this.state = state;
        this.workstationPos = state.getPos().m_7949_();
        applyResearch();
        rebuildRecipes();
        if (!visibleRecipes.isEmpty()) selectedRecipeId = visibleRecipes.get(0).getId();
    }

    public boolean matches(BlockPos pos) { return workstationPos.equals(pos); }

    /**
     * The old prosperity, worker level and research hash are read before state is overwritten. A
     * change in any of them can unlock or lock recipes.
     */
    public void applyState(PacketBlacksmithState newState) {
        if (!matches(newState.getPos())) return;
        long oldProsperity = state.getProsperity();
        int oldWorkerLevel = state.getWorkerLevel();
        int oldResearchHash = research.hashCode();
        state = newState;
        // Progress guessing restarts from this packet's own progress value.
        lastStateTick = localTicks;
        applyResearch();
        boolean unlockStateChanged = oldProsperity != state.getProsperity()
                || oldWorkerLevel != state.getWorkerLevel()
                || oldResearchHash != research.hashCode();
        // Without a change the visible list and the scroll position stay as they are.
        if (recipeVersion != BlacksmithRecipeDatabase.getClientVersion() || unlockStateChanged) rebuildRecipes();
        // The queue in the new state may be fuller, so the chosen quantity may no longer fit.
        clampQuantity();
        updateMaterialAvailability();
        refreshButtons();
    }

    private void applyResearch() { research.clear(); research.addAll(state.getResearch()); }

    /**
     * The selection is saved first because applySearch may otherwise fall back to the first row.
     * Only unlocked recipes are kept. They are sorted by display name, and the id breaks ties so
     * that equal names keep a fixed order.
     */
    private void rebuildRecipes() {
        ResourceLocation oldSelection = selectedRecipeId;
        recipes.clear();
        for (BlacksmithRecipe recipe : BlacksmithRecipeDatabase.getClientRecipes())
            if (isUnlocked(recipe)) recipes.add(recipe);
        recipes.sort(Comparator.comparing((BlacksmithRecipe r) -> r.getOutput().m_41786_().getString()).thenComparing(r -> r.getId().toString()));
        recipeVersion = BlacksmithRecipeDatabase.getClientVersion();
        applySearch(oldSelection);
    }

    private void applySearch() { applySearch(selectedRecipeId); }

    /**
     * Case-insensitive substring match on the display name or the id, and an empty or blank query
     * keeps everything. For example, " Iron " becomes "iron" and matches "Iron Sword" or any id
     * containing "iron". The selection prefers the given id if it is still visible, then the first
     * row, then null.
     */
    private void applySearch(ResourceLocation preferredSelection) {
        visibleRecipes.clear();
        String query = searchText.trim().toLowerCase(Locale.ROOT);
        for (BlacksmithRecipe recipe : recipes) {
            String name = recipe.getOutput().m_41786_().getString().toLowerCase(Locale.ROOT);
            String id = recipe.getId().toString().toLowerCase(Locale.ROOT);
            if (query.isEmpty() || name.contains(query) || id.contains(query)) visibleRecipes.add(recipe);
        }
        if (preferredSelection != null && containsVisibleRecipe(preferredSelection)) {
            selectedRecipeId = preferredSelection;
        } else if (!visibleRecipes.isEmpty()) {
            selectedRecipeId = visibleRecipes.get(0).getId();
        } else {
            selectedRecipeId = null;
        }
        // Filtering may shrink the list, so the scroll offset is recomputed against the new
        // maxRecipeScroll.
        recipeScroll = Mth.m_14045_(recipeScroll, 0, maxRecipeScroll());
        updateMaterialAvailability();
        refreshButtons();
    }

    /**
     * Builds every widget at positions derived from the current screen size. The search box is
     * seeded from searchText so an existing filter survives the widgets being built again.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = (f_96543_ - PANEL_W) / 2;
        int top = (f_96544_ - PANEL_H) / 2;
        int detailX = left + DETAIL_X_OFFSET;
        int queueX = left + QUEUE_X_OFFSET;
        searchBox = new EditBox(f_96547_, left + 10, top + 36, LIST_W, 18, Component.m_237113_("Search recipes"));
        searchBox.m_94199_(64);
        searchBox.m_257771_(Component.m_237113_("Search..."));
        searchBox.m_94144_(searchText);
        // Each edit stores the text and refilters, keeping the current selection if it still
        // matches.
        searchBox.m_94151_(value -> { searchText = value; applySearch(); });
        m_142416_(searchBox);
        // Required material counts scale with quantity, so each step recomputes availability. Plus
        // stops at 8 here, and refreshButtons also disables it when the free slots run out.
        minusButton = m_142416_(new DigiButton(detailX, top + 168, 22, 18, Component.m_237113_("-"), b -> { if (queueQuantity > 1) { queueQuantity--; updateMaterialAvailability(); refreshButtons(); } }));
        plusButton = m_142416_(new DigiButton(detailX + 56, top + 168, 22, 18, Component.m_237113_("+"), b -> { if (queueQuantity < 8) { queueQuantity++; updateMaterialAvailability(); refreshButtons(); } }));
        addButton = m_142416_(new DigiButton(detailX, top + 190, 110, 20, Component.m_237113_("Add to Queue"), b -> {
            BlacksmithRecipe recipe = getSelectedRecipe();
            // Only sends the request. The queue shown changes when the server's next state packet
            // arrives.
            if (recipe != null) PacketBlacksmithAction.queue(workstationPos, recipe.getId(), queueQuantity);
        }));
        collectAllButton = m_142416_(new DigiButton(queueX, top + 232, 120, 18, Component.m_237113_("Collect All"), b -> PacketBlacksmithAction.collectAll(workstationPos)));
        m_142416_(new DigiButton(left + PANEL_W - 62, top + 8, 52, 18, Component.m_237113_("Close"), b -> m_7379_()));
        clampQuantity();
        updateMaterialAvailability();
        refreshButtons();
    }

    /**
     * remaining is the number of free slots with a floor of 1. With 6 queued it is 2. With 8
     * queued it stays 1, so quantity is 1 and the add button is disabled by the slot check
     * instead.
     */
    private void clampQuantity() {
        int remaining = Math.max(1, 8 - state.getQueue().size());
        queueQuantity = Mth.m_14045_(queueQuantity, 1, remaining);
    }

    /**
     * Add needs a visible selected recipe, a worker with positive weight, a valid workplace, free
     * slots for the whole quantity, the recipe still unlocked, and materials on hand. Collect All
     * needs at least one completed output.
     */
    private void refreshButtons() {
        BlacksmithRecipe recipe = getSelectedRecipe();
        int remainingSlots = 8 - state.getQueue().size();
        if (minusButton != null) minusButton.f_93623_ = queueQuantity > 1;
        // Example: 5 queued leaves 3 slots, so reaching quantity 3 disables plus.
        if (plusButton != null) plusButton.f_93623_ = queueQuantity < 8 && queueQuantity < Math.max(1, remainingSlots);
        if (addButton != null) addButton.f_93623_ = recipe != null && state.hasWorker() && state.isWorkplaceValid() && state.getWorkerWeight() > 0 && remainingSlots >= queueQuantity && isUnlocked(recipe) && selectedMaterialsAvailable;
        if (collectAllButton != null) collectAllButton.f_93623_ = !state.getCompletedOutputs().isEmpty();
    }

    /**
     * Availability is false when there is no recipe or no local inventory to read. An empty result
     * counts as available only for a recipe with no ingredients. Otherwise every entry must be
     * satisfied.
     */
    private void updateMaterialAvailability() {
        BlacksmithRecipe recipe = getSelectedRecipe();
        if (recipe == null || f_96541_ == null || f_96541_.f_91074_ == null) {
            materialAvailability = List.of();
            selectedMaterialsAvailable = false;
            return;
        }
        materialAvailability = TownMaterialHelper.getAvailability(f_96541_.f_91074_.m_150109_(), recipe, queueQuantity);
        selectedMaterialsAvailable = !materialAvailability.isEmpty() || recipe.getIngredients().isEmpty();
        for (TownMaterialHelper.MaterialAvailability status : materialAvailability) {
            if (!status.satisfied()) { selectedMaterialsAvailable = false; break; }
        }
    }

    /**
     * Every call checks the database version. Every 10th call re-reads the inventory, since it can
     * change without any packet. Every 20th call asks the server for new state, so on call 20 both
     * happen.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        localTicks++;
        if (recipeVersion != BlacksmithRecipeDatabase.getClientVersion()) rebuildRecipes();
        if (localTicks % 10 == 0) { updateMaterialAvailability(); refreshButtons(); }
        if (localTicks % 20 == 0) PacketBlacksmithAction.refresh(workstationPos);
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Looks only in visibleRecipes, so a recipe hidden by the search counts as unselected.
     */
    private BlacksmithRecipe getSelectedRecipe() {
        if (selectedRecipeId == null) return null;
        for (BlacksmithRecipe recipe : visibleRecipes) if (recipe.getId().equals(selectedRecipeId)) return recipe;
        return null;
    }

    private boolean containsVisibleRecipe(ResourceLocation id) {
        if (id == null) return false;
        for (BlacksmithRecipe recipe : visibleRecipes) {
            if (recipe.getId().equals(id)) return true;
        }
        return false;
    }

    /**
     * All three gates must pass: enough prosperity, enough worker level, and every required
     * research entry present.
     */
    private boolean isUnlocked(BlacksmithRecipe recipe) {
        return recipe != null && state.getProsperity() >= recipe.getRequiredProsperity() && state.getWorkerLevel() >= recipe.getRequiredWorkerLevel() && research.containsAll(recipe.getRequiredResearch());
    }

    /**
     * With 12 visible recipes the offset can reach 5. With 7 or fewer it stays 0.
     */
    private int maxRecipeScroll() { return Math.max(0, visibleRecipes.size() - VISIBLE_RECIPE_ROWS); }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int left = (f_96543_ - PANEL_W) / 2; int top = (f_96544_ - PANEL_H) / 2;
        int listX = left + 10; int listY = top + LIST_Y_OFFSET; int listH = VISIBLE_RECIPE_ROWS * RECIPE_ROW_H;
        if (mouseX < listX || mouseX >= listX + LIST_W || mouseY < listY || mouseY >= listY + listH) return super.m_6050_(mouseX, mouseY, delta);
        if (visibleRecipes.size() <= VISIBLE_RECIPE_ROWS) return true;
        recipeScroll = Mth.m_14045_(recipeScroll - (int) Math.signum(delta), 0, maxRecipeScroll());
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int left = (f_96543_ - PANEL_W) / 2; int top = (f_96544_ - PANEL_H) / 2;
            int listX = left + 10; int listY = top + LIST_Y_OFFSET; int listH = VISIBLE_RECIPE_ROWS * RECIPE_ROW_H;
            int queueX = left + QUEUE_X_OFFSET; int queueY = top + QUEUE_Y_OFFSET;
            if (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= listY && mouseY < listY + listH) {
                int row = (int) ((mouseY - listY) / RECIPE_ROW_H);
                int index = recipeScroll + row;
                if (index >= 0 && index < visibleRecipes.size()) {
                    selectedRecipeId = visibleRecipes.get(index).getId();
                    updateMaterialAvailability();
                    refreshButtons();
                    return true;
                }
            }
            // The "X" column at the right edge of each queue row cancels that order
            if (mouseX >= queueX + QUEUE_W - 14 && mouseX < queueX + QUEUE_W && mouseY >= queueY && mouseY < queueY + state.getQueue().size() * QUEUE_ROW_H) {
                // The order to cancel is sent by its order id, not by its row number.
                int index = (int) ((mouseY - queueY) / QUEUE_ROW_H);
                if (index >= 0 && index < state.getQueue().size()) {
                    PacketBlacksmithAction.cancel(workstationPos, state.getQueue().get(index).getOrderId());
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int left = (f_96543_ - PANEL_W) / 2; int top = (f_96544_ - PANEL_H) / 2;
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, 0xE0101010);
        g.m_280509_(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xE0202020);
        renderHeader(g, left, top);
        renderRecipeList(g, left, top, mouseX, mouseY);
        renderRecipeDetails(g, left, top);
        renderQueue(g, left, top);
        renderWorkStatus(g, left, top);
        renderMessage(g, left, top);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        renderTooltips(g, left, top, mouseX, mouseY);
    }

    private void renderHeader(GuiGraphics g, int left, int top) {
        int townX = left + 10; int workerX = left + 105;
        g.m_280056_(f_96547_, "Blacksmith", townX, top + 10, 0xFFFFFF, false);
        g.m_280056_(f_96547_, "Prosperity: " + state.getProsperity(), townX, top + 22, 0xB0B0B0, false);
        g.m_280056_(f_96547_, "Worker Lv. " + state.getWorkerLevel(), workerX, top + 10, 0xFFFFFF, false);
        g.m_280056_(f_96547_, "Weight: " + state.getWorkerWeight(), workerX, top + 22, 0xB0B0B0, false);
    }

    private void renderRecipeList(GuiGraphics g, int left, int top, int mouseX, int mouseY) {
        int listX = left + 10; int listY = top + LIST_Y_OFFSET;
        g.m_280509_(listX - 2, listY - 2, listX + LIST_W, listY + VISIBLE_RECIPE_ROWS * RECIPE_ROW_H + 2, 0xC0080808);
        for (int row = 0; row < VISIBLE_RECIPE_ROWS; row++) {
            int index = recipeScroll + row;
            // Stops at the end of the list, so when there are fewer than 7 recipes the rows below
            // stay empty.
            if (index >= visibleRecipes.size()) break;
            BlacksmithRecipe recipe = visibleRecipes.get(index);
            int y = listY + row * RECIPE_ROW_H;
            boolean selected = recipe.getId().equals(selectedRecipeId);
            boolean hovered = mouseX >= listX && mouseX < listX + LIST_W && mouseY >= y && mouseY < y + RECIPE_ROW_H;
            if (selected) g.m_280509_(listX, y, listX + LIST_W - 2, y + RECIPE_ROW_H - 1, 0xA0505050);
            else if (hovered) g.m_280509_(listX, y, listX + LIST_W - 2, y + RECIPE_ROW_H - 1, 0x80404040);
            ItemStack output = recipe.getOutput();
            g.m_280480_(output, listX + 2, y + 2);
            // Truncated to 30 px less than the list width to leave room for the 16 px icon and the
            // padding.
            String name = f_96547_.m_92834_(output.m_41786_().getString(), LIST_W - 30);
            g.m_280056_(f_96547_, name, listX + 22, y + 6, 0xFFFFFF, false);
        }
        if (visibleRecipes.isEmpty()) {
            // Tells an empty search result apart from having no unlocked recipes.
            String text = searchText.isBlank() ? "No recipes currently available." : "No matching recipes.";
            g.m_280056_(f_96547_, f_96547_.m_92834_(text, LIST_W - 10), listX + 6, listY + 8, 0xA0A0A0, false);
        }
    }

    /**
     * Shows up to 5 materials, and any others are counted in a "+N more" line. Availability is
     * taken at the same position as the ingredient. An ingredient with no display item is not
     * drawn but still uses a row and a position.
     */
    private void renderRecipeDetails(GuiGraphics g, int left, int top) {
        BlacksmithRecipe recipe = getSelectedRecipe();
        int x = left + DETAIL_X_OFFSET; int y = top + 44;
        if (recipe == null) { g.m_280056_(f_96547_, "Select a recipe.", x, y, 0xA0A0A0, false); return; }
        g.m_280056_(f_96547_, "Materials", x, y, 0xFFFFFF, false);
        y += 14;
        int shown = 0;
        for (BlacksmithRecipe.Material material : recipe.getIngredients()) {
            if (shown >= 5) break;
            ItemStack[] choices = material.getIngredient().m_43908_();
            ItemStack display = choices.length == 0 ? ItemStack.f_41583_ : choices[0];
            if (!display.m_41619_()) {
                g.m_280480_(display, x, y - 3);
                TownMaterialHelper.MaterialAvailability availability = shown < materialAvailability.size() ? materialAvailability.get(shown) : null;
                boolean available = availability != null && availability.satisfied();
                int have = availability == null ? 0 : availability.available();
                // Without availability data the required count is computed here. For example, 3
                // per item at quantity 4 gives 12.
                int required = availability == null ? material.getCount() * queueQuantity : availability.required();
                String text = (available ? "✓ " : "✗ ") + have + "/" + required + " " + display.m_41786_().getString();
                text = f_96547_.m_92834_(text, QUEUE_W - 38);
                g.m_280056_(f_96547_, text, x + 20, y + 1, available ? 0x80FF80 : 0xFF8080, false);
            }
            y += 18; shown++;
        }
        if (recipe.getIngredients().size() > shown) { g.m_280056_(f_96547_, "+" + (recipe.getIngredients().size() - shown) + " more", x + 20, y, 0xA0A0A0, false); y += 12; }
        y += 4;
        // The time per item depends on the worker level in the current state.
        int workTicks = recipe.getWorkTicks(state.getWorkerLevel());
        g.m_280056_(f_96547_, "Each: " + formatTime(workTicks), x, y, 0xD0D0D0, false);
        g.m_280056_(f_96547_, "Qty: " + queueQuantity, x + 27, top + 173, 0xFFFFFF, false);
    }

    /**
     * Always draws 8 row backgrounds, with entries filling the first rows. Only the first entry
     * shows progress, and the rest show "Waiting".
     */
    private void renderQueue(GuiGraphics g, int left, int top) {
        int x = left + QUEUE_X_OFFSET; int y = top + 38;
        g.m_280056_(f_96547_, "Queue " + state.getQueue().size() + "/8", x, y, 0xFFFFFF, false); y = top + QUEUE_Y_OFFSET;
        List<PacketBlacksmithState.QueueEntry> queue = state.getQueue();
        for (int i = 0; i < 8; i++) {
            int rowY = y + i * QUEUE_ROW_H;
            g.m_280509_(x, rowY, x + QUEUE_W, rowY + QUEUE_ROW_H - 1, 0x70202020);
            if (i < queue.size()) {
                PacketBlacksmithState.QueueEntry entry = queue.get(i);
                ItemStack output = entry.getOutput();
                g.m_280480_(output, x + 2, rowY + 2);
                String name = f_96547_.m_92834_(output.m_41786_().getString(), QUEUE_W - 56);
                g.m_280056_(f_96547_, name, x + 21, rowY + 2, 0xFFFFFF, false);
                if (i == 0) {
                    int progress = entry.getProgressTicks();
                    // While work can go on, ticks since the last packet are added. For example,
                    // 150 of 400 plus 10 local ticks gives 160 * 100 / 400 = 40%, and the result
                    // is capped at 100.
                    if (state.canWork() && !state.isOutputBlocked() && entry.getRequiredTicks() > 0) progress += Math.max(0, localTicks - lastStateTick);
                    // A floor of 1 keeps a zero requirement from dividing by zero.
                    int required = Math.max(1, entry.getRequiredTicks());
                    int percent = Math.min(100, Math.round(progress * 100.0F / required));
                    g.m_280056_(f_96547_, state.isOutputBlocked() ? "Output full" : percent + "%", x + 21, rowY + 11, state.isOutputBlocked() ? 0xFF8080 : 0xA0A0A0, false);
                } else {
                    g.m_280056_(f_96547_, "Waiting", x + 21, rowY + 11, 0xA0A0A0, false);
                }
                g.m_280056_(f_96547_, "X", x + QUEUE_W - 11, rowY + 6, 0xFF8080, false);
            }
        }
        // Completed outputs are shown against a maximum of 16.
        int completed = state.getCompletedOutputs().size();
        g.m_280056_(f_96547_, "Completed: " + completed + "/16", x, top + 216, completed > 0 ? 0x80FF80 : 0xA0A0A0, false);
    }

    /**
     * The checks run in priority order: an empty queue first, then invalid workplace, then no
     * food, then full output, and only then canWork.
     */
    private void renderWorkStatus(GuiGraphics g, int left, int top) {
        int x = left + 10; int y = top + 220;
        String status;
        if (state.getQueue().isEmpty()) status = state.getCompletedOutputs().isEmpty() ? "Idle" : "Finished items ready";
        else if (!state.isWorkplaceValid()) status = "Paused: Workplace invalid";
        else if (state.getWorkerWeight() <= 0) status = "Paused: Worker needs food";
        else if (state.isOutputBlocked()) status = "Paused: Output storage full";
        else if (state.canWork()) status = "Working";
        else status = "Paused";
        g.m_280056_(f_96547_, status, x, y, 0xFFFFFF, false);

        if (!state.getQueue().isEmpty()) {
            PacketBlacksmithState.QueueEntry current = state.getQueue().get(0);
            if (current.getRequiredTicks() > 0) {
                // A 140 px bar, with progress capped at the requirement. For example, 300 of 600
                // ticks fills 70 px and leaves 300 ticks, shown as "15s".
                int barX = left + 10; int barY = top + 238; int barW = 140; int barH = 6;
                int progress = current.getProgressTicks();
                if (state.canWork() && !state.isOutputBlocked()) progress += Math.max(0, localTicks - lastStateTick);
                progress = Math.min(progress, current.getRequiredTicks());
                float ratio = (float) progress / (float) current.getRequiredTicks();
                int filled = Math.round(barW * ratio);
                g.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF303030);
                g.m_280509_(barX, barY, barX + filled, barY + barH, 0xFFB07030);
                int remaining = Math.max(0, current.getRequiredTicks() - progress);
                g.m_280056_(f_96547_, formatTime(remaining), barX + barW + 5, barY - 1, 0xD0D0D0, false);
            }
        }
    }

    /**
     * The message is wrapped to the box width minus 8 px of padding, and at most 3 lines are
     * drawn, 9 px apart.
     */
    private void renderMessage(GuiGraphics g, int left, int top) {
        if (state.getMessage().isEmpty()) return;
        int boxX = left + DETAIL_X_OFFSET; int boxY = top + 218; int boxW = 110; int boxH = 32;
        g.m_280509_(boxX, boxY, boxX + boxW, boxY + boxH, 0xA0101010);
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(state.getMessage()), boxW - 8);
        int maxLines = Math.min(3, lines.size());
        for (int i = 0; i < maxLines; i++) g.m_280649_(f_96547_, lines.get(i), boxX + 4, boxY + 3 + i * 9, 0xFFCCCC, false);
    }

    /**
     * A list row's tooltip returns early, so it wins over the queue. Queue tooltips appear only
     * over the 18 px icon column of filled rows.
     */
    private void renderTooltips(GuiGraphics g, int left, int top, int mouseX, int mouseY) {
        int listX = left + 10; int listY = top + LIST_Y_OFFSET;
        if (mouseX >= listX && mouseX < listX + LIST_W && mouseY >= listY && mouseY < listY + VISIBLE_RECIPE_ROWS * RECIPE_ROW_H) {
            int row = (mouseY - listY) / RECIPE_ROW_H; int index = recipeScroll + row;
            if (index >= 0 && index < visibleRecipes.size()) { g.m_280153_(f_96547_, visibleRecipes.get(index).getOutput(), mouseX, mouseY); return; }
        }
        int queueX = left + QUEUE_X_OFFSET; int queueY = top + QUEUE_Y_OFFSET;
        if (mouseX >= queueX && mouseX < queueX + 18 && mouseY >= queueY && mouseY < queueY + state.getQueue().size() * QUEUE_ROW_H) {
            int index = (mouseY - queueY) / QUEUE_ROW_H;
            if (index >= 0 && index < state.getQueue().size()) g.m_280153_(f_96547_, state.getQueue().get(index).getOutput(), mouseX, mouseY);
        }
    }

    /**
     * Rounds up to whole seconds at 20 ticks per second. 1 and 20 ticks both give "1s", 21 gives
     * "2s", and 1300 gives 65 s, which is "1m 5s".
     */
    private static String formatTime(int ticks) {
        int seconds = Math.max(0, (ticks + 19) / 20);
        if (seconds < 60) return seconds + "s";
        int minutes = seconds / 60;
        int remaining = seconds % 60;
        return minutes + "m " + remaining + "s";
    }
}
