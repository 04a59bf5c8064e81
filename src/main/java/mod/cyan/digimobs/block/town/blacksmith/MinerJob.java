/*
 * Keeps a miner's queue of up to eight orders and up to sixteen output stacks, and advances the
 * order at the head on each tick call. tick looks up the head order's resource in MinerResources
 * and checks three things: whether it is unlocked for the town, whether the town has reserves, and
 * whether the largest possible yield fits in the output. An order that fails any check is rotated
 * to the back. A finished cycle rolls a yield, draws it from the town reserve through
 * TownSavedData, stores it and returns a Completion. collect and drainForRemoval empty the output,
 * while save and load persist the orders, the output and the next order id.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.town.TownRecord;
import mod.cyan.digimobs.block.town.TownSavedData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Player-directed cycle queue with a capped number of output stacks.
 */
public final class MinerJob {
    /**
     * Caps the queue both in add and in load.
     */
    public static final int MAX_ORDERS = 8;
    /**
     * Number of output slots that canStore counts free space against; load also keeps no more than
     * this many stacks.
     */
    public static final int MAX_OUTPUT_STACKS = 16;
    /**
     * Upper bound for cycles requested in add and for remaining counts restored in load.
     */
    public static final int MAX_CYCLES = 64;

    /** Immutable display projection of a queued order. */
    public record QueueView(int id, ResourceLocation resourceId, int remaining, int progress, boolean continuous) {
    }

    /** Result of a completed mining cycle. */
    public record Completion(MinerResources.Resource resource, int count) {
    }

    private final List<Order> orders = new ArrayList<>(MAX_ORDERS);
    private final List<ItemStack> output = new ArrayList<>(MAX_OUTPUT_STACKS);
    /**
     * Starts at 1 and grows with each add. load raises it past every loaded id, so new orders skip
     * ids that are already queued.
     */
    private int nextOrderId = 1;

    public boolean hasOrders() { return !orders.isEmpty(); }

    public boolean hasOutput() { return !output.isEmpty(); }

    /**
     * tick never counts a continuous order down, so the order stays queued until it is cancelled
     * or drained.
     */
    public boolean hasContinuousOrder() {
        for (Order order : orders) {
            if (order.continuous) {
                return true;
            }
        }
        return false;
    }

    public List<QueueView> queueView() {
        List<QueueView> views = new ArrayList<>(orders.size());
        for (Order order : orders) {
            views.add(new QueueView(order.id, order.resourceId, order.remaining, order.progress, order.continuous));
        }
        return views;
    }

    public List<ItemStack> outputView() {
        List<ItemStack> views = new ArrayList<>(output.size());
        for (ItemStack stack : output) {
            views.add(stack.m_41777_());
        }
        return views;
    }

    /**
     * Returns false for a null id, for cycles outside 1..MAX_CYCLES, for a full queue, or for an
     * id the server catalog does not know. Continuous orders store remaining as 1 because tick
     * never decrements them.
     */
    public boolean add(ResourceLocation resourceId, int requestedCycles, boolean continuous) {
        if (resourceId == null || requestedCycles < 1 || requestedCycles > MAX_CYCLES || orders.size() >= MAX_ORDERS) {
            return false;
        }
        if (MinerResources.getServer(resourceId) == null) {
            return false;
        }
        int id = nextOrderId++;
        // When nextOrderId++ passes Integer.MAX_VALUE it wraps to a negative value; resetting it
        // to 1 keeps ids positive.
        if (nextOrderId <= 0) {
            nextOrderId = 1;
        }
        orders.add(new Order(id, resourceId, continuous ? 1 : requestedCycles, continuous));
        return true;
    }

    public boolean cancel(int orderId) {
        // Returns false when no order has this id. Any progress the removed order had made is
        // discarded.
        return orders.removeIf(order -> order.id == orderId);
    }

    public void cancelAll() {
        orders.clear();
    }

    /** @return true when no queued order's maximum yield fits in the output bins, or the bins are full. */
    public boolean isOutputBlocked() {
        if (orders.isEmpty()) {
            return output.size() >= MAX_OUTPUT_STACKS;
        }
        for (Order order : orders) {
            MinerResources.Resource resource = MinerResources.getServer(order.resourceId);
            if (resource != null && canStore(new ItemStack(resource.output(), resource.maxYield()))) {
                return false;
            }
        }
        return true;
    }

    /** Whether at least one queued order is unlocked, has reserves left and fits in the output bins. */
    public boolean canAdvance(TownRecord town, int workerLevel) {
        if (town == null || orders.isEmpty()) {
            return false;
        }
        for (Order order : orders) {
            MinerResources.Resource resource = MinerResources.getServer(order.resourceId);
            if (resource == null || !resource.unlocked(town, workerLevel)) {
                continue;
            }
            if (!resource.unlimited() && town.getMiningReserve(resource) <= 0) {
                continue;
            }
            if (canStore(new ItemStack(resource.output(), resource.maxYield()))) {
                return true;
            }
        }
        return false;
    }

    /** @return completed cycle, or {@code null} while work/waiting/reserves are in progress. */
    @Nullable
    public Completion tick(ServerLevel level, TownSavedData towns, TownRecord town, int workerLevel) {
        if (orders.isEmpty() || town == null) {
            return null;
        }
        int attempts = 0;
        // The bound on attempts means each order is tried at most once per call. A lone order that
        // fails a check returns null instead of being rotated onto itself.
        while (attempts++ < orders.size()) {
            Order order = orders.get(0);
            MinerResources.Resource resource = MinerResources.getServer(order.resourceId);
            if (resource == null || !resource.unlocked(town, workerLevel)) {
                if (orders.size() <= 1) {
                    return null;
                }
                orders.add(orders.remove(0));
                continue;
            }
            if (!resource.unlimited() && town.getMiningReserve(resource) <= 0) {
                // An exhausted finite reserve gets a survey attempt first. The reserve is read
                // again afterwards because the survey may have refilled it.
                towns.attemptMiningSurvey(level, town.getId(), resource);
                if (town.getMiningReserve(resource) <= 0) {
                    if (orders.size() <= 1) {
                        return null;
                    }
                    orders.add(orders.remove(0));
                    continue;
                }
            }
            if (!canStore(new ItemStack(resource.output(), resource.maxYield()))) {
                if (orders.size() <= 1) {
                    return null;
                }
                orders.add(orders.remove(0));
                continue;
            }
            // Progress grows by 20 per call and is capped at the required amount. For example,
            // workTicks of 1600 takes 80 calls. Because the cap holds progress at the required
            // amount, a failure further down is retried on the very next call.
            int required = resource.workTicks(workerLevel);
            order.progress = Math.min(required, order.progress + 20);
            if (order.progress < required) {
                return null;
            }
            // The roll is uniform over minYield..maxYield: with min 2 and max 5 the bound is 4,
            // giving 2..5. A finite resource is then capped at what is left, so a reserve of 3
            // yields at most 3.
            int amount = resource.minYield()
                    + level.f_46441_.m_188503_(resource.maxYield() - resource.minYield() + 1);
            if (!resource.unlimited()) {
                amount = Math.min(amount, town.getMiningReserve(resource));
            }
            if (amount <= 0 || !canStore(new ItemStack(resource.output(), amount))) {
                return null;
            }
            // Output is stored only when the reserve gave up exactly the rolled amount. Otherwise
            // nothing is stored and progress stays full.
            if (!resource.unlimited()
                    && towns.consumeMiningReserve(level, town.getId(), resource, amount) != amount) {
                return null;
            }
            store(new ItemStack(resource.output(), amount));
            order.progress = 0;
            // A continuous order moves to the back when others are waiting, so they get turns. A
            // counted order stays at the head until its remaining count reaches zero.
            if (order.continuous) {
                if (orders.size() > 1) {
                    orders.add(orders.remove(0));
                }
            } else if (--order.remaining <= 0) {
                orders.remove(0);
            }
            return new Completion(resource, amount);
        }
        return null;
    }

    /**
     * Reduces the incoming amount by the spare room in each output stack that m_150942_ matches,
     * then lets the unused slots absorb the rest. Example: 10 incoming and one match with 6 spare
     * leaves 4, which fits if a free slot exists and the incoming per-slot figure is at least 4.
     */
    private boolean canStore(ItemStack incoming) {
        int remaining = incoming.m_41613_();
        for (ItemStack stack : output) {
            if (!ItemStack.m_150942_(stack, incoming)) {
                continue;
            }
            remaining -= Math.max(0, stack.m_41741_() - stack.m_41613_());
            if (remaining <= 0) {
                return true;
            }
        }
        int freeStacks = MAX_OUTPUT_STACKS - output.size();
        return remaining <= freeStacks * incoming.m_41741_();
    }

    /**
     * Fills output in the same order canStore counts it: matching stacks first, then new stacks.
     * It does not check the slot cap itself; tick calls canStore with the same amount beforehand.
     */
    private void store(ItemStack incoming) {
        int remaining = incoming.m_41613_();
        for (ItemStack stack : output) {
            if (!ItemStack.m_150942_(stack, incoming)) {
                continue;
            }
            int amount = Math.min(remaining, stack.m_41741_() - stack.m_41613_());
            stack.m_41769_(amount);
            remaining -= amount;
            if (remaining <= 0) {
                return;
            }
        }
        while (remaining > 0) {
            int amount = Math.min(remaining, incoming.m_41741_());
            ItemStack copy = incoming.m_41777_();
            copy.m_41764_(amount);
            output.add(copy);
            remaining -= amount;
        }
    }

    /** Withdraw as much output as fits in the collecting player's inventory and return the moved count. */
    public int collect(ServerPlayer player) {
        int movedTotal = 0;
        int index = 0;
        // index advances only when the current stack survives, so removing a stack does not skip
        // the next one.
        while (index < output.size()) {
            ItemStack stack = output.get(index);
            ItemStack attempt = stack.m_41777_();
            player.m_150109_().m_36054_(attempt);
            int moved = stack.m_41613_() - attempt.m_41613_();
            if (moved > 0) {
                stack.m_41774_(moved);
                movedTotal += moved;
            }
            if (stack.m_41619_()) {
                output.remove(index);
            } else {
                ++index;
            }
            // Stops after a stack that moved nothing or was not fully taken, leaving later stacks
            // for another collect.
            if (moved <= 0 || !attempt.m_41619_()) {
                break;
            }
        }
        // The player's container is notified only when something actually moved.
        if (movedTotal > 0) {
            player.f_36095_.m_38946_();
        }
        return movedTotal;
    }

    /**
     * Returns the output in the form outputView gives it, then clears output and orders together,
     * so queued progress is discarded as well.
     */
    public List<ItemStack> drainForRemoval() {
        List<ItemStack> staged = outputView();
        output.clear();
        orders.clear();
        return staged;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("NextId", nextOrderId);
        ListTag orderList = new ListTag();
        for (Order order : orders) {
            CompoundTag orderTag = new CompoundTag();
            orderTag.m_128405_("Id", order.id);
            // The resource id is written as text; load parses it back and skips entries that fail
            // to parse.
            orderTag.m_128359_("Resource", order.resourceId.toString());
            orderTag.m_128405_("Remaining", order.remaining);
            orderTag.m_128405_("Progress", order.progress);
            orderTag.m_128379_("Continuous", order.continuous);
            orderList.add(orderTag);
        }
        tag.m_128365_("Orders", orderList);
        ListTag outputList = new ListTag();
        for (ItemStack stack : output) {
            CompoundTag stackTag = new CompoundTag();
            stack.m_41739_(stackTag);
            outputList.add(stackTag);
        }
        tag.m_128365_("Output", outputList);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Clears both lists first, so loading replaces the current state instead of merging into
        // it.
        orders.clear();
        output.clear();
        nextOrderId = Math.max(1, tag.m_128451_("NextId"));
        ListTag orderList = tag.m_128437_("Orders", 10);
        for (int i = 0; i < Math.min(orderList.size(), MAX_ORDERS); ++i) {
            CompoundTag orderTag = orderList.m_128728_(i);
            ResourceLocation resourceId = ResourceLocation.m_135820_(orderTag.m_128461_("Resource"));
            if (resourceId == null) {
                continue;
            }
            int id = Math.max(1, orderTag.m_128451_("Id"));
            // remaining is clamped to 1..MAX_CYCLES and progress to 0..240000, which is the
            // largest base_work_ticks that MinerResources accepts.
            Order order = new Order(id, resourceId, Math.max(1, Math.min(MAX_CYCLES, orderTag.m_128451_("Remaining"))),
                    orderTag.m_128471_("Continuous"));
            order.progress = Math.max(0, Math.min(240000, orderTag.m_128451_("Progress")));
            orders.add(order);
            nextOrderId = Math.max(nextOrderId, id + 1);
        }
        ListTag outputList = tag.m_128437_("Output", 10);
        for (int i = 0; i < Math.min(outputList.size(), MAX_OUTPUT_STACKS); ++i) {
            ItemStack stack = ItemStack.m_41712_(outputList.m_128728_(i));
            if (!stack.m_41619_()) {
                output.add(stack);
            }
        }
    }

    /**
     * Mutable per-order state. progress counts toward workTicks, and remaining means nothing for
     * continuous orders.
     */
    private static final class Order {
        int id;
        ResourceLocation resourceId;
        int remaining;
        int progress;
        boolean continuous;

        Order(int id, ResourceLocation resourceId, int remaining, boolean continuous) {
            this.id = id;
            this.resourceId = resourceId;
            this.remaining = remaining;
            this.continuous = continuous;
        }
    }
}
