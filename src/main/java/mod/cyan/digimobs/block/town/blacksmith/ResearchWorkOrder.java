/*
 * Holds a first-in, first-out queue of up to four research orders. Each order carries a project
 * id, a tick requirement fixed when it was queued, and copies of the materials reserved for it.
 * Only the head order progresses: advance adds ticks to it and, once the requirement is met,
 * removes it and returns a Completion. Materials come back as fresh copies on completion, on
 * cancel by order id, or when the whole queue is drained. save and load round-trip the queue and
 * its id counter through NBT.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class ResearchWorkOrder {
    /**
     * Limits both new orders in queue and the number of orders restored by load.
     */
    public static final int MAX_QUEUE = 4;
    public record QueueView(int orderId, ResourceLocation projectId, int progressTicks, int requiredTicks) {}
    /**
     * Rewards are read from the Project passed to advance at completion time, not stored in the
     * order.
     */
    public record Completion(ResourceLocation projectId, int workerExp, long prosperityReward, boolean repeatable, List<ItemStack> reservedMaterials) {}
    private final List<Order> queue = new ArrayList<>(MAX_QUEUE); private int nextId = 1;
    public boolean hasQueuedOrders() { return !queue.isEmpty(); }
    public int size() { return queue.size(); }
    /**
     * Checks every queued order, not just the one in progress.
     */
    public boolean contains(ResourceLocation projectId) { for (Order order : queue) if (order.projectId.equals(projectId)) return true; return false; }
    public List<QueueView> getQueueViews() { List<QueueView> views = new ArrayList<>(queue.size()); for (Order order : queue) views.add(new QueueView(order.id, order.projectId, order.progress, order.requiredTicks)); return views; }
    @Nullable public ResourceLocation getCurrentProjectId() { return queue.isEmpty() ? null : queue.get(0).projectId; }
    public int getProgressTicks() { return queue.isEmpty() ? 0 : queue.get(0).progress; }
    /**
     * Returns false without queuing on null arguments or a full queue. The work time is computed
     * from the level once, here, so later level changes do not alter queued orders.
     */
    public boolean queue(ResearchProjects.Project project, List<ItemStack> materials, int level) {
        if (project == null || materials == null || queue.size() >= MAX_QUEUE) return false;
        // Order ids stay positive even after the counter wraps around
        int id = nextId++; if (nextId < 1) nextId = 1;
        queue.add(new Order(id, project.id(), project.getWorkTicks(level), materials)); return true;
    }
    /**
     * Returns null and adds no progress unless the passed project is the head order's project.
     * Progress is capped at the requirement, so surplus ticks are discarded rather than carried to
     * the next order. For example, 1590 of 1600 plus 20 ticks finishes at 1600.
     */
    @Nullable public Completion advance(int ticks, ResearchProjects.Project current) {
        if (queue.isEmpty() || ticks <= 0 || current == null) return null;
        Order order = queue.get(0); if (!order.projectId.equals(current.id())) return null;
        order.progress = Math.min(order.requiredTicks, order.progress + ticks); if (order.progress < order.requiredTicks) return null;
        Completion completion = new Completion(current.id(), current.workerExp(), current.prosperityReward(), current.repeatable(), copy(order.materials));
        queue.remove(0); return completion;
    }

    /**
     * Any queued order can be cancelled, including the one in progress. Its progress is lost, and
     * null means no order had that id.
     */
    @Nullable public List<ItemStack> cancel(int orderId) {
        for (int i = 0; i < queue.size(); i++) if (queue.get(i).id == orderId) return copy(queue.remove(i).materials);
        return null;
    }

    /**
     * Empties the queue but leaves the id counter alone, so ids are not reused afterwards.
     */
    public List<ItemStack> drainForRemoval() {
        List<ItemStack> all = new ArrayList<>(); for (Order order : queue) all.addAll(copy(order.materials));
        queue.clear(); return all;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag(); tag.m_128405_("NextId", nextId); ListTag list = new ListTag();
        for (Order order : queue) list.add(order.save()); tag.m_128365_("Queue", list); return tag;
    }

    public void load(CompoundTag tag) {
        // Existing orders are discarded first. The counter is kept at 1 or above, and only
        // compound entries are read. Invalid orders are skipped, and any beyond MAX_QUEUE are
        // dropped.
        queue.clear(); nextId = Math.max(1, tag.m_128451_("NextId")); ListTag list = tag.m_128437_("Queue", 10);
        for (int i = 0; i < list.size() && queue.size() < MAX_QUEUE; i++) { Order order = Order.load(list.m_128728_(i)); if (order != null) queue.add(order); }
    }

    /**
     * Returns fresh copies and drops empty stacks, so callers never hold the stacks stored in an
     * order.
     */
    private static List<ItemStack> copy(List<ItemStack> stacks) { List<ItemStack> copied = new ArrayList<>(); for (ItemStack stack : stacks) if (!stack.m_41619_()) copied.add(stack.m_41777_()); return copied; }

    private static final class Order {
        private final int id; private final ResourceLocation projectId; private final int requiredTicks; private final List<ItemStack> materials; private int progress;
        /**
         * The requirement is floored at 20 ticks, the same floor Project.getWorkTicks uses.
         */
        private Order(int id, ResourceLocation projectId, int requiredTicks, List<ItemStack> materials) { this.id = id; this.projectId = projectId; this.requiredTicks = Math.max(20, requiredTicks); this.materials = copy(materials); }
        private CompoundTag save() { CompoundTag tag = new CompoundTag(); tag.m_128405_("Id", id); tag.m_128359_("Project", projectId.toString()); tag.m_128405_("Required", requiredTicks); tag.m_128405_("Progress", progress); ListTag list = new ListTag(); for (ItemStack stack : materials) { CompoundTag item = new CompoundTag(); stack.m_41739_(item); list.add(item); } tag.m_128365_("Materials", list); return tag; }
        /**
         * Rejects a missing or invalid project id, or an id below 1. Empty stacks are dropped.
         * Progress is limited only after the constructor has floored the requirement, so saved
         * Required 5 and Progress 50 load as 20 and 20, and that order finishes on its next
         * advance.
         */
        @Nullable private static Order load(CompoundTag tag) { ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Project")); if (id == null || tag.m_128451_("Id") < 1) return null; List<ItemStack> materials = new ArrayList<>(); ListTag list = tag.m_128437_("Materials", 10); for (int i = 0; i < list.size(); i++) { ItemStack stack = ItemStack.m_41712_(list.m_128728_(i)); if (!stack.m_41619_()) materials.add(stack); } Order order = new Order(tag.m_128451_("Id"), id, tag.m_128451_("Required"), materials); order.progress = Mth.m_14045_(tag.m_128451_("Progress"), 0, order.requiredTicks); return order; }
    }
}
