/*
 * Keeps a blacksmith's work queue of at most MAX_QUEUE orders and a buffer of finished output
 * stacks, and saves and loads both as NBT tags. Only the head of the queue makes progress: a
 * caller queues orders, calls ensureCurrentStarted to fix the head's tick cost from the worker
 * level, then calls advance repeatedly. When the head reaches its required ticks, its result is
 * merged into completedOutputs and the order is dropped. A head whose result would not fit in the
 * output buffer stalls until callers drain outputs through the take or consume methods. cancel and
 * drainForBlockRemoval hand back the materials reserved for orders.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class BlacksmithWorkOrder {
    /**
     * Limits both queue() and load; a batch that would go past it is refused whole, and extra
     * saved orders are dropped on load.
     */
    public static final int MAX_QUEUE = 8;

    /**
     * Counts separate entries in completedOutputs, not items; canStoreOutput and load both keep
     * the list at or under this size.
     */
    public static final int MAX_OUTPUT_STACKS = 16;

    private final List<Order> queue = new ArrayList<>(MAX_QUEUE);
    private final List<ItemStack> completedOutputs = new ArrayList<>(MAX_OUTPUT_STACKS);
    /**
     * Starts at 1 and returns to 1 on clear or when the counter overflows.
     */
    private int nextOrderId = 1;

    public boolean isActive() {
        return !queue.isEmpty();
    }

    public boolean hasQueuedOrders() {
        return !queue.isEmpty();
    }

    public boolean hasOutput() {
        return !completedOutputs.isEmpty();
    }

    public int getQueueSize() {
        return queue.size();
    }

    public int getRemainingQueueSlots() {
        return MAX_QUEUE - queue.size();
    }

    public int getCompletedOutputStacks() {
        return completedOutputs.size();
    }

    public int getCurrentOrderId() {
        return queue.isEmpty() ? -1 : queue.get(0).orderId;
    }

    @Nullable
    public ResourceLocation getRecipeId() {
        return queue.isEmpty() ? null : queue.get(0).recipeId;
    }

    public int getProgressTicks() {
        return queue.isEmpty() ? 0 : queue.get(0).progressTicks;
    }

    public int getRequiredTicks() {
        return queue.isEmpty() ? 0 : queue.get(0).requiredTicks;
    }

    /**
     * Fraction of the head order done, capped at 1; for example 50 of 200 ticks gives 0.25, and an
     * unstarted head (requiredTicks 0) gives 0.
     */
    public float getProgress() {
        if (queue.isEmpty()) {
            return 0f;
        }
        Order order = queue.get(0);
        if (order.requiredTicks <= 0) {
            return 0f;
        }
        return Math.min(1f, (float) order.progressTicks / order.requiredTicks);
    }

    public ItemStack getOutput() {
        return completedOutputs.isEmpty() ? ItemStack.f_41583_ : completedOutputs.get(0).m_41777_();
    }

    public List<ItemStack> getCompletedOutputs() {
        List<ItemStack> result = new ArrayList<>(completedOutputs.size());
        for (ItemStack stack : completedOutputs) {
            result.add(stack.m_41777_());
        }
        return result;
    }

    public List<QueueView> getQueueViews() {
        List<QueueView> result = new ArrayList<>(queue.size());
        for (Order order : queue) {
            result.add(new QueueView(order.orderId, order.recipeId, order.pendingResult,
                    order.progressTicks, order.requiredTicks));
        }
        return result;
    }

    /**
     * Adds one order per reservation list, all sharing the recipe, or none at all: with 6 queued
     * and 3 lists, 6 + 3 = 9 exceeds 8 and nothing is added.
     */
    public boolean queue(BlacksmithRecipe recipe, List<List<ItemStack>> reservations) {
        if (recipe == null || reservations == null || reservations.isEmpty()) {
            return false;
        }
        if (queue.size() + reservations.size() > MAX_QUEUE) {
            return false;
        }
        for (List<ItemStack> reserved : reservations) {
            queue.add(new Order(nextOrderId(), recipe, reserved));
        }
        return true;
    }

    /**
     * Only sets the cost once; a head that already has requiredTicks above 0, including one
     * restored by load, keeps its value and progress.
     */
    public void ensureCurrentStarted(int workerLevel) {
        if (queue.isEmpty()) {
            return;
        }
        Order order = queue.get(0);
        if (order.requiredTicks > 0) {
            return;
        }
        int level = Math.max(1, Math.min(100, workerLevel));
        // The level is clamped to 1..100 and divides base ticks by 1 + level/100, with a floor of
        // 20; base 200 at level 50 gives ceil(200 / 1.5) = 134, at level 100 gives 100.
        order.requiredTicks = Math.max(20, (int) Math.ceil(order.baseWorkTicks / (1.0D + (level / 100.0D))));
        order.progressTicks = 0;
    }

    public boolean canAdvanceCurrent() {
        if (queue.isEmpty()) {
            return false;
        }
        // Checks only output room, not whether the head has been started with
        // ensureCurrentStarted.
        return canStoreOutput(queue.get(0).pendingResult);
    }

    public boolean isOutputBlocked() {
        return !queue.isEmpty() && !canStoreOutput(queue.get(0).pendingResult);
    }

    /**
     * Returns a Completion only on the call that finishes the head order; otherwise null,
     * including when the head is unstarted or its result has no room.
     */
    @Nullable
    public Completion advance(int ticks) {
        if (queue.isEmpty() || ticks <= 0) {
            return null;
        }
        Order order = queue.get(0);
        if (order.requiredTicks <= 0 || !canStoreOutput(order.pendingResult)) {
            return null;
        }

        // Progress is clamped to requiredTicks, so surplus ticks are not carried over to the next
        // order.
        order.progressTicks = Math.min(order.requiredTicks, order.progressTicks + ticks);
        if (order.progressTicks < order.requiredTicks) {
            return null;
        }

        // If storing fails, progress stays at the full value and the next advance call retries the
        // store.
        if (!storeCompletedOutput(order.pendingResult)) {
            return null;
        }

        Completion completion = new Completion(order.recipeId, order.workerExpReward, order.prosperityReward);
        // The order is removed only after its result is stored, so its rewards are reported
        // exactly once.
        queue.remove(0);
        return completion;
    }

    /**
     * Finds the order by id anywhere in the queue and returns its reserved materials, or null when
     * no order has that id; cancelling the head discards its progress, and the new head must be
     * started again.
     */
    @Nullable
    public List<ItemStack> cancel(int orderId) {
        for (int i = 0; i < queue.size(); i++) {
            Order order = queue.get(i);
            if (order.orderId == orderId) {
                List<ItemStack> refund = copyStacks(order.reservedMaterials);
                queue.remove(i);
                return refund;
            }
        }
        return null;
    }

    /**
     * Hands back the stored stack object itself rather than the m_41777_ result that getOutput
     * returns.
     */
    public ItemStack takeFirstCompletedOutput() {
        if (completedOutputs.isEmpty()) {
            return ItemStack.f_41583_;
        }
        return completedOutputs.remove(0);
    }

    /**
     * Removes the first entry when amount reaches its m_41613_ value, otherwise lowers that entry
     * by amount; amounts of 0 or below do nothing.
     */
    public void consumeFirstCompletedOutput(int amount) {
        if (amount <= 0 || completedOutputs.isEmpty()) {
            return;
        }
        ItemStack first = completedOutputs.get(0);
        if (amount >= first.m_41613_()) {
            completedOutputs.remove(0);
        } else {
            first.m_41774_(amount);
        }
    }

    public List<ItemStack> takeCompletedOutputs() {
        List<ItemStack> result = copyStacks(completedOutputs);
        completedOutputs.clear();
        return result;
    }

    /**
     * Collects reserved materials from every queued order plus all finished outputs, then resets
     * the whole state.
     */
    public List<ItemStack> drainForBlockRemoval() {
        List<ItemStack> result = new ArrayList<>();
        for (Order order : queue) {
            result.addAll(copyStacks(order.reservedMaterials));
        }
        result.addAll(copyStacks(completedOutputs));
        clear();
        return result;
    }

    public void clear() {
        queue.clear();
        completedOutputs.clear();
        nextOrderId = 1;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("NextOrderId", nextOrderId);

        ListTag queueTag = new ListTag();
        for (Order order : queue) {
            queueTag.add(order.save());
        }
        tag.m_128365_("Queue", queueTag);

        ListTag outputTag = new ListTag();
        for (ItemStack stack : completedOutputs) {
            if (stack.m_41619_()) {
                continue;
            }
            CompoundTag itemTag = new CompoundTag();
            stack.m_41739_(itemTag);
            outputTag.add(itemTag);
        }
        tag.m_128365_("Outputs", outputTag);
        return tag;
    }

    /**
     * State is cleared first, so loading replaces rather than merges; a tag without the queue list
     * goes through loadLegacy.
     */
    public void load(CompoundTag tag) {
        clear();
        // 9 = list tag; without a queue list the data is in the older single-order format
        if (!tag.m_128425_("Queue", 9)) {
            loadLegacy(tag);
            return;
        }

        // A missing or non-positive id counter restarts at 1.
        nextOrderId = Math.max(1, tag.m_128451_("NextOrderId"));
        ListTag queueTag = tag.m_128437_("Queue", 10);
        // Orders that Order.load rejects are skipped, and reading stops once MAX_QUEUE orders are
        // kept.
        for (int i = 0; i < queueTag.size() && queue.size() < MAX_QUEUE; i++) {
            Order order = Order.load(queueTag.m_128728_(i));
            if (order != null) {
                queue.add(order);
            }
        }

        ListTag outputTag = tag.m_128437_("Outputs", 10);
        for (int i = 0; i < outputTag.size() && completedOutputs.size() < MAX_OUTPUT_STACKS; i++) {
            ItemStack stack = ItemStack.m_41712_(outputTag.m_128728_(i));
            if (!stack.m_41619_()) {
                completedOutputs.add(stack);
            }
        }
    }

    /**
     * Rebuilds at most one order and one output stack; the order is kept only with a recipe id, a
     * pending result that is not m_41619_ and a positive required tick count.
     */
    private void loadLegacy(CompoundTag tag) {
        if (tag.m_128425_("Recipe", 8)) {
            ResourceLocation recipeId = ResourceLocation.m_135820_(tag.m_128461_("Recipe"));
            ItemStack pendingResult = tag.m_128425_("PendingResult", 10)
                    ? ItemStack.m_41712_(tag.m_128469_("PendingResult"))
                    : ItemStack.f_41583_;
            int requiredTicks = Math.max(0, tag.m_128451_("Required"));
            if (recipeId != null && !pendingResult.m_41619_() && requiredTicks > 0) {
                Order order = new Order();
                order.orderId = nextOrderId++;
                order.recipeId = recipeId;
                order.progressTicks = Math.max(0, tag.m_128451_("Progress"));
                order.requiredTicks = requiredTicks;
                // The older data holds no base cost, so the saved required ticks stand in and the
                // order keeps its restored cost.
                order.baseWorkTicks = requiredTicks;
                order.workerExpReward = Math.max(0, tag.m_128451_("WorkerExpReward"));
                order.prosperityReward = Math.max(0L, tag.m_128454_("ProsperityReward"));
                order.pendingResult = pendingResult;
                ListTag materials = tag.m_128437_("Materials", 10);
                for (int i = 0; i < materials.size(); i++) {
                    ItemStack stack = ItemStack.m_41712_(materials.m_128728_(i));
                    if (!stack.m_41619_()) {
                        order.reservedMaterials.add(stack);
                    }
                }
                queue.add(order);
            }
        }
        if (tag.m_128425_("Output", 10)) {
            ItemStack output = ItemStack.m_41712_(tag.m_128469_("Output"));
            if (!output.m_41619_()) {
                completedOutputs.add(output);
            }
        }
    }

    /**
     * Returns the current id and moves the counter on; once the increment overflows past
     * Integer.MAX_VALUE to a negative value, numbering restarts at 1.
     */
    private int nextOrderId() {
        int id = nextOrderId++;
        if (nextOrderId <= 0) {
            nextOrderId = 1;
        }
        return id;
    }

    /**
     * First subtracts the spare room in existing entries that m_150942_ matches with the stack,
     * then checks whether what is left fits in free entries.
     */
    private boolean canStoreOutput(ItemStack stack) {
        if (stack.m_41619_()) {
            return true;
        }
        int remaining = stack.m_41613_();
        for (ItemStack existing : completedOutputs) {
            if (!ItemStack.m_150942_(existing, stack)) {
                continue;
            }
            // Room per entry is m_41741_ minus m_41613_, never below 0.
            remaining -= Math.max(0, existing.m_41741_() - existing.m_41613_());
            if (remaining <= 0) {
                return true;
            }
        }
        int freeSlots = MAX_OUTPUT_STACKS - completedOutputs.size();
        if (freeSlots <= 0) {
            return false;
        }
        int maxStack = Math.max(1, stack.m_41741_());
        // Ceiling division: 10 left with a limit of 4 needs (10 + 3) / 4 = 3 free entries.
        int requiredSlots = (remaining + maxStack - 1) / maxStack;
        return requiredSlots <= freeSlots;
    }

    /**
     * Calls canStoreOutput first, so it either places the whole stack or changes nothing and
     * returns false.
     */
    private boolean storeCompletedOutput(ItemStack stack) {
        if (!canStoreOutput(stack)) {
            return false;
        }
        ItemStack remaining = stack.m_41777_();

        for (ItemStack existing : completedOutputs) {
            if (remaining.m_41619_()) {
                break;
            }
            if (!ItemStack.m_150942_(existing, remaining)) {
                continue;
            }
            int room = existing.m_41741_() - existing.m_41613_();
            if (room <= 0) {
                continue;
            }
            int amount = Math.min(room, remaining.m_41613_());
            existing.m_41769_(amount);
            remaining.m_41774_(amount);
        }

        // Splits what is left into new entries of at most m_41741_ each; canStoreOutput has
        // already checked that enough entries are free.
        while (!remaining.m_41619_()) {
            int amount = Math.min(remaining.m_41613_(), remaining.m_41741_());
            ItemStack added = remaining.m_41777_();
            added.m_41764_(amount);
            completedOutputs.add(added);
            remaining.m_41774_(amount);
        }
        return true;
    }

    /**
     * Skips stacks for which m_41619_ is true and passes the rest through m_41777_ into a new
     * list.
     */
    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        List<ItemStack> result = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_()) {
                result.add(stack.m_41777_());
            }
        }
        return result;
    }

    public record Completion(ResourceLocation recipeId, int workerExpReward, long prosperityReward) {}

    /**
     * Both the constructor and the output accessor pass the stack through m_41777_, on the way in
     * and on the way out.
     */
    public record QueueView(int orderId, ResourceLocation recipeId, ItemStack output,
                            int progressTicks, int requiredTicks) {
        public QueueView {
            output = output.m_41777_();
        }

        @Override
        public ItemStack output() {
            return output.m_41777_();
        }
    }

    private static final class Order {
        private int orderId;
        private ResourceLocation recipeId;
        private int progressTicks;
        private int requiredTicks;
        /**
         * baseWorkTicks is the recipe's cost before the worker-level scaling; requiredTicks stays
         * 0 until ensureCurrentStarted sets it, which marks an unstarted order.
         */
        private int baseWorkTicks;
        private int workerExpReward;
        private long prosperityReward;
        private ItemStack pendingResult = ItemStack.f_41583_;
        private final List<ItemStack> reservedMaterials = new ArrayList<>();

        private Order() {}

        private Order(int orderId, BlacksmithRecipe recipe, List<ItemStack> reserved) {
            this.orderId = orderId;
            this.recipeId = recipe.getId();
            this.baseWorkTicks = recipe.getBaseWorkTicks();
            this.workerExpReward = recipe.getWorkerExp();
            this.prosperityReward = recipe.getProsperityReward();
            this.pendingResult = recipe.getOutput();
            if (reserved != null) {
                for (ItemStack stack : reserved) {
                    if (!stack.m_41619_()) {
                        this.reservedMaterials.add(stack.m_41777_());
                    }
                }
            }
        }

        /**
         * Stores both the scaled and the base cost so a reload keeps a started order's cost and
         * progress.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("OrderId", orderId);
            tag.m_128359_("Recipe", recipeId.toString());
            tag.m_128405_("Progress", progressTicks);
            tag.m_128405_("Required", requiredTicks);
            tag.m_128405_("BaseWorkTicks", baseWorkTicks);
            tag.m_128405_("WorkerExpReward", workerExpReward);
            tag.m_128356_("ProsperityReward", prosperityReward);

            CompoundTag resultTag = new CompoundTag();
            pendingResult.m_41739_(resultTag);
            tag.m_128365_("PendingResult", resultTag);

            ListTag materialsTag = new ListTag();
            for (ItemStack stack : reservedMaterials) {
                if (stack.m_41619_()) {
                    continue;
                }
                CompoundTag materialTag = new CompoundTag();
                stack.m_41739_(materialTag);
                materialsTag.add(materialTag);
            }
            tag.m_128365_("Materials", materialsTag);
            return tag;
        }

        @Nullable
        private static Order load(CompoundTag tag) {
            ResourceLocation recipeId = ResourceLocation.m_135820_(tag.m_128461_("Recipe"));
            ItemStack pendingResult = tag.m_128425_("PendingResult", 10)
                    ? ItemStack.m_41712_(tag.m_128469_("PendingResult"))
                    : ItemStack.f_41583_;
            if (recipeId == null || pendingResult.m_41619_()) {
                return null;
            }

            Order order = new Order();
            order.orderId = Math.max(1, tag.m_128451_("OrderId"));
            order.recipeId = recipeId;
            order.progressTicks = Math.max(0, tag.m_128451_("Progress"));
            order.requiredTicks = Math.max(0, tag.m_128451_("Required"));
            // Same 20-tick floor that ensureCurrentStarted applies to the scaled cost.
            order.baseWorkTicks = Math.max(20, tag.m_128451_("BaseWorkTicks"));
            order.workerExpReward = Math.max(0, tag.m_128451_("WorkerExpReward"));
            order.prosperityReward = Math.max(0L, tag.m_128454_("ProsperityReward"));
            order.pendingResult = pendingResult;

            ListTag materialsTag = tag.m_128437_("Materials", 10);
            for (int i = 0; i < materialsTag.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(materialsTag.m_128728_(i));
                if (!stack.m_41619_()) {
                    order.reservedMaterials.add(stack);
                }
            }
            return order;
        }
    }
}
