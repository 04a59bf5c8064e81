/*
 * Holds one farmer station's work state: the farmland tiles it tends, a seed reserve per crop, a
 * queue of paid nursery orders and up to MAX_OUTPUT_STACKS output stacks. scan claims farmland
 * around the station and deposit fills the seed reserves. Each tickField call visits one field in
 * round-robin order and either plants from the reserve or harvests a mature crop. tickNursery
 * advances only the head of the order queue. Harvests and finished orders pass canStore before
 * store, and players take the output back with collect; save and load round-trip all of this state
 * through NBT.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.cyan.digimobs.block.town.TownJobTile;
import mod.cyan.digimobs.block.town.TownRecord;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Mutable state owned by one job tile; the view methods hand callers copies of stacks rather than
 * the stored ones.
 */
public final class FarmerJob {
    /**
     * MAX_FIELDS and MAX_ORDERS also cap what load restores, WORK_RADIUS is the horizontal radius
     * of the disc that scan searches, and MAX_OUTPUT_STACKS is the slot limit that canStore
     * enforces.
     */
    public static final int MAX_FIELDS = 32, MAX_ORDERS = 8, MAX_OUTPUT_STACKS = 16, WORK_RADIUS = 10;

    /**
     * Field capacity by station level is 16 below level 15, 24 from 15 to 29 and 32 from 30 up;
     * for example, level 20 gives 24. The top tier equals MAX_FIELDS.
     */
    public static int capacity(int lv) { return lv >= 30 ? 32 : lv >= 15 ? 24 : 16; }

    /**
     * One claimed farmland tile; the crop grows in the block directly above pos.
     */
    private record Field(BlockPos pos, ResourceLocation crop) {}
    /**
     * Per-crop summary built by fieldView: planted counts tiles whose plant block is this crop,
     * mature counts those ready to harvest, and seeds is the current reserve.
     */
    public record FieldView(ResourceLocation cropId, int assigned, int planted, int mature, int seeds) {}
    public record OrderView(int id, ResourceLocation idKey, ItemStack output, int progress, int required) {}
    /**
     * Returned from a tick when a harvest or an order finishes, carrying the rewards for the
     * caller to apply.
     */
    public record Completion(ResourceLocation id, int workerExp, long prosperityReward) {}

    private final List<Field> fields = new ArrayList<>(MAX_FIELDS);
    /**
     * Deposit fills this to 64 and harvests refill it up to 32. Planting takes one seed per empty
     * field, and tickField and returnSeeds remove an entry once its stack is empty.
     */
    private final Map<ResourceLocation, ItemStack> seeds = new HashMap<>();
    /**
     * First in, first out; tickNursery only ever works on index 0.
     */
    private final List<Order> orders = new ArrayList<>(MAX_ORDERS);
    private final List<ItemStack> outputs = new ArrayList<>(MAX_OUTPUT_STACKS);
    /**
     * Round-robin index into fields, taken modulo the list size at each tickField and reset
     * whenever fields is cleared.
     */
    private int cursor;
    /**
     * Next order id; load raises it past every restored id so new orders do not reuse one.
     */
    private int nextId = 1;

    public boolean hasAny() { return !fields.isEmpty() || !seeds.isEmpty() || !orders.isEmpty() || !outputs.isEmpty(); }
    /**
     * Also true with no fields when the head order's output would still fit in the output slots.
     */
    public boolean hasWork() { return !fields.isEmpty() || canAdvanceNursery(); }
    public boolean hasOutput() { return !outputs.isEmpty(); }
    public int assignedCount() { return fields.size(); }
    /**
     * Returns 0 for a crop with no reserve, because the empty stack has a count of 0.
     */
    public int seeds(ResourceLocation crop) { return seeds.getOrDefault(crop, ItemStack.f_41583_).m_41613_(); }

    public List<OrderView> queueView() {
        var out = new ArrayList<OrderView>(orders.size());
        // The output is copied so callers cannot change the order's own stack.
        for (var o : orders) out.add(new OrderView(o.id, o.cropId, o.output.m_41777_(), o.progress, o.target));
        return out;
    }

    public List<ItemStack> outputView() { return copy(outputs); }

    /**
     * A field whose crop has no server catalog entry, or whose plant block is not loaded, still
     * counts as assigned but not as planted. Results come from a HashMap, so the list order is
     * unspecified.
     */
    public List<FieldView> fieldView(ServerLevel level) {
        // Per crop: assigned fields, growing plants, mature plants
        var counts = new HashMap<ResourceLocation, int[]>();
        for (var field : fields) {
            var c = counts.computeIfAbsent(field.crop, ignored -> new int[3]);
            ++c[0];
            var definition = FarmerCatalog.getServer(field.crop);
            if (definition == null || !level.m_46805_(field.pos.m_7494_())) continue;
            var plant = level.m_8055_(field.pos.m_7494_());
            if (!isGrowing(definition, plant)) continue;
            ++c[1];
            // Maturity is only checked for growing plants, so mature never exceeds planted.
            if (isMature(level, field.pos.m_7494_(), definition, plant)) ++c[2];
        }
        var out = new ArrayList<FieldView>();
        for (var e : counts.entrySet()) {
            var c = e.getValue();
            // Seed counts come from the shared per-crop reserve, not from the individual fields.
            out.add(new FieldView(e.getKey(), c[0], c[1], c[2], seeds(e.getKey())));
        }
        return out;
    }

    /**
     * Claims at most capacity(level2) minus the fields already held and returns how many it added.
     * Nothing is claimed when the crop is unknown, is not a field crop, or is locked for this town
     * at this level.
     */
    public int scan(ServerLevel level, TownRecord record, BlockPos anchor, ResourceLocation crop, int level2) {
        var definition = FarmerCatalog.getServer(crop);
        if (record == null || definition == null || !definition.field() || !definition.unlocked(record, level2)) return 0;
        int added = 0, limit = capacity(level2);
        int available = limit - fields.size();
        if (available <= 0) return 0;
        // Farmland already claimed by this or another farmer station
        var used = new HashSet<Long>();
        // This station's own fields and those of every other farmer station in the town are
        // excluded, so no tile is claimed twice.
        for (var f : fields) used.add(f.pos.m_121878_());
        for (long raw : record.getJobBlocks()) {
            var pos = BlockPos.m_122022_(raw);
            // The anchor is skipped because it is this station, whose fields are already in used.
            if (pos.equals(anchor) || !level.m_46805_(pos) || !(level.m_7702_(pos) instanceof TownJobTile tile) || !tile.isFarmer()) continue;
            for (var field : tile.farmer().fields) used.add(field.pos.m_121878_());
        }
        // The search runs layer by layer from two below the anchor to two above, then along x,
        // then z. Every loop stops once the free capacity is used up.
        for (int y = -2; y <= 2 && added < available; ++y)
            for (int x = -WORK_RADIUS; x <= WORK_RADIUS && added < available; ++x)
                for (int z = -WORK_RADIUS; z <= WORK_RADIUS && added < available; ++z) {
                    // Keeps a disc of radius WORK_RADIUS: x=6, z=8 gives 36+64=100 and is kept,
                    // while x=7, z=8 gives 113 and is skipped.
                    if (x * x + z * z > WORK_RADIUS * WORK_RADIUS) continue;
                    var soil = anchor.m_7918_(x, y, z);
                    var plant = soil.m_7494_();
                    // The soil must be farmland inside the town's bounds, with its plant block
                    // loaded and not already claimed.
                    if (!record.contains(soil) || !level.m_46805_(plant) || used.contains(soil.m_121878_()) || !level.m_8055_(soil).m_60713_(Blocks.f_50093_)) continue;
                    var state = level.m_8055_(plant);
                    // The tile above must be air or already hold this crop, so tiles growing other
                    // plants are never taken over.
                    if (!state.m_60795_() && !isGrowing(definition, state)) continue;
                    // An immutable copy of the position is stored, since the field outlives this
                    // loop.
                    fields.add(new Field(soil.m_7949_(), crop));
                    used.add(soil.m_121878_()); ++added;
                }
        return added;
    }

    /**
     * The cursor is reset together with the list, so the next tickField starts at index 0.
     */
    public void clearFields() { fields.clear(); cursor = 0; }

    /**
     * Moves matching seeds from the player's 36 main inventory slots into the reserve, filling it
     * to at most 64, and returns the count moved. It returns 0 for unknown or non-field crops and
     * when the existing reserve holds a different item. For example, a reserve of 50 with player
     * stacks of 10 and 20 takes 10, then 4.
     */
    public int deposit(ServerPlayer player, ResourceLocation crop) {
        var definition = FarmerCatalog.getServer(crop);
        if (definition == null || !definition.field()) return 0;
        var reserve = seeds.getOrDefault(crop, ItemStack.f_41583_);
        if (!reserve.m_41619_() && !reserve.m_150930_(definition.seed())) return 0;
        int available = 64 - reserve.m_41613_();
        if (available <= 0) return 0;
        int moved = 0;
        for (int i = 0; i < 36 && moved < available; ++i) {
            var stack = player.m_150109_().m_8020_(i);
            if (!stack.m_150930_(definition.seed())) continue;
            int take = Math.min(available - moved, stack.m_41613_());
            if (take <= 0) continue;
            // In creative mode the player's stack is left unchanged and the loop ends after the
            // first matching stack.
            if (!player.m_150110_().f_35937_) stack.m_41774_(take);
            moved += take;
            if (player.m_150110_().f_35937_) break;
        }
        if (moved > 0) {
            if (reserve.m_41619_()) reserve = new ItemStack(definition.seed(), moved);
            else reserve.m_41769_(moved);
            seeds.put(crop, reserve);
            // Sends the changed inventory to the client.
            player.f_36095_.m_38946_();
        }
        return moved;
    }

    /**
     * Returns 0 while any field is assigned, so the reserve cannot be emptied under active fields.
     * Each reserve is offered to the player's inventory: the part that fits leaves the reserve and
     * the rest stays.
     */
    public int returnSeeds(ServerPlayer player) {
        if (!fields.isEmpty()) return 0;
        int returned = 0;
        for (var it = seeds.entrySet().iterator(); it.hasNext();) {
            var e = it.next();
            var stack = e.getValue();
            var copy = stack.m_41777_();
            player.m_150109_().m_36054_(copy);
            // Adding to the inventory shrinks the copy by the amount it accepted, so the
            // difference is what moved.
            int moved = stack.m_41613_() - copy.m_41613_();
            if (moved > 0) { stack.m_41774_(moved); returned += moved; }
            if (stack.m_41619_()) it.remove();
        }
        if (returned > 0) player.f_36095_.m_38946_();
        return returned;
    }

    /**
     * Field crops are refused because they are grown through scan and tickField. The payment is
     * kept as copies of its non-empty stacks and handed back by cancel or drainForRemoval.
     */
    public boolean queue(FarmerCatalog.Entry entry, List<ItemStack> payment, int level) {
        if (entry == null || entry.field() || payment == null || orders.size() >= MAX_ORDERS) return false;
        orders.add(new Order(nextId++, entry, payment, level));
        return true;
    }

    /**
     * Removes the order with this id and returns copies of its reserved payment, or null when no
     * order has that id. Any progress is discarded.
     */
    @Nullable public List<ItemStack> cancel(int id) {
        for (int i = 0; i < orders.size(); ++i) {
            var order = orders.get(i);
            if (order.id != id) continue;
            orders.remove(i);
            return copy(order.reserved);
        }
        return null;
    }

    /**
     * A full output blocks the whole queue, since later orders wait behind the head.
     */
    public boolean canAdvanceNursery() {
        return !orders.isEmpty() && canStore(List.of(orders.get(0).output));
    }

    @Nullable public Completion tickNursery() {
        if (!canAdvanceNursery()) return null;
        var order = orders.get(0);
        // Each call adds 20 progress, capped at the target; a target of 100 finishes on the fifth
        // call.
        order.progress = Math.min(order.target, order.progress + 20);
        if (order.progress < order.target) return null;
        store(order.output.m_41777_());
        orders.remove(0);
        return new Completion(order.cropId, order.workerExp, order.prosperity);
    }

    /**
     * Visits one field per call and advances the cursor even when the visit ends early, so a
     * stalled field does not block the others. It returns a Completion only for a harvest;
     * planting and every failed check return null.
     */
    @Nullable public Completion tickField(ServerLevel level, TownRecord record, int level2) {
        if (fields.isEmpty()) return null;
        var field = fields.get(cursor++ % fields.size());
        var definition = FarmerCatalog.getServer(field.crop);
        if (definition == null || !definition.unlocked(record, level2)) return null;
        var soil = field.pos;
        var plant = soil.m_7494_();
        if (!record.contains(soil) || !level.m_46805_(plant) || !level.m_8055_(soil).m_60713_(Blocks.f_50093_)) return null;
        var state = level.m_8055_(plant);
        // An air tile is replanted with one seed from the reserve, using the plant's default state
        // and update flag 3 so neighbours and clients see the change.
        if (state.m_60795_()) {
            var reserve = seeds.getOrDefault(field.crop, ItemStack.f_41583_);
            if (reserve.m_41619_()) return null;
            level.m_7731_(plant, definition.plant().m_49966_(), 3);
            reserve.m_41774_(1);
            if (reserve.m_41619_()) seeds.remove(field.crop);
            return null;
        }
        // Plants that are still immature, or that are not this crop, are left alone.
        if (!isGrowing(definition, state) || !isMature(level, plant, definition, state)) return null;
        var harvest = plant;
        // Stem crops are harvested at the attached fruit, not the stem
        if (definition.plant() instanceof StemBlock) {
            if (!state.m_60713_(definition.attached())) return null;
            // The attached stem faces its fruit, so the harvest position is one step in that
            // direction.
            harvest = plant.m_121945_(state.m_61143_(AttachedStemBlock.f_48830_));
            if (!record.contains(harvest) || !level.m_46805_(harvest) || !level.m_8055_(harvest).m_60713_(definition.fruit())) return null;
        }
        var harvestState = level.m_8055_(harvest);
        // The drops are copied so the seed share can be taken out without touching the originals.
        var drops = copy(Block.m_49869_(harvestState, level, harvest, level.m_7702_(harvest)));
        // previous keeps the reserve size for rollback, and taken tracks the size as drops move
        // into it.
        int previous = seeds(field.crop), taken = previous;
        // Keep seeds from the drops for replanting, up to 32 in reserve
        if (!(definition.plant() instanceof StemBlock) && taken < 32) {
            for (var drop : drops) {
                if (!drop.m_150930_(definition.seed())) continue;
                // Only enough to reach 32 is taken. With 30 in reserve and a drop of 3 seeds, 2 go
                // to the reserve and 1 stays in the drops.
                int amount = Math.min(32 - taken, drop.m_41613_());
                if (amount <= 0) continue;
                var reserve = seeds.getOrDefault(field.crop, ItemStack.f_41583_);
                if (reserve.m_41619_()) reserve = new ItemStack(definition.seed(), amount);
                else reserve.m_41769_(amount);
                seeds.put(field.crop, reserve);
                taken += amount;
                drop.m_41774_(amount);
            }
        }
        // Drop stacks fully moved into the reserve are removed before the fit check.
        drops.removeIf(ItemStack::m_41619_);
        if (!canStore(drops)) {
            // Undo the seed reservation when the harvest does not fit
            if (previous == 0) seeds.remove(field.crop);
            else seeds.put(field.crop, new ItemStack(definition.seed(), previous));
            return null;
        }
        // The block is removed only after the fit check passes, so a harvest is never lost. A crop
        // tile becomes air and is replanted on a later visit, while a stem stays in place and only
        // its fruit is taken.
        level.m_7731_(harvest, Blocks.f_50016_.m_49966_(), 3);
        for (var drop : drops) store(drop);
        return new Completion(field.crop, definition.workerExp(), definition.prosperityReward());
    }

    /**
     * A stem crop counts as growing both as a bare stem and in its attached form; an entry with no
     * attached block uses air as that block.
     */
    private static boolean isGrowing(FarmerCatalog.Entry def, BlockState state) {
        return state.m_60713_(def.plant()) || (def.attached() != Blocks.f_50016_ && state.m_60713_(def.attached()));
    }

    /**
     * A crop block is mature at its final age. Any other plant is mature only in its attached
     * form, with its fruit block loaded at the position the stem faces.
     */
    private static boolean isMature(ServerLevel level, BlockPos plant, FarmerCatalog.Entry def, BlockState state) {
        if (def.plant() instanceof CropBlock crop) return state.m_60713_(def.plant()) && crop.m_52307_(state);
        if (!state.m_60713_(def.attached())) return false;
        var fruit = plant.m_121945_(state.m_61143_(AttachedStemBlock.f_48830_));
        return level.m_46805_(fruit) && level.m_8055_(fruit).m_60713_(def.fruit());
    }

    // Simulates storing the stacks in a copy of the output slots
    private boolean canStore(List<ItemStack> input) {
        // Works on copies, so outputs is left unchanged. It merges in the same order as store: it
        // first tops up matching stacks, then opens new stacks of at most the maximum stack size.
        var copies = copy(outputs);
        for (var stack : input) {
            if (stack.m_41619_()) continue;
            var remainder = stack.m_41777_();
            for (var slot : copies) {
                if (!ItemStack.m_150942_(slot, remainder)) continue;
                int add = Math.min(remainder.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41769_(add); remainder.m_41774_(add);
                if (remainder.m_41619_()) break;
            }
            while (!remainder.m_41619_()) {
                // Example: with one free slot, 100 items of a 64-per-stack item need two new
                // stacks, so the result is false.
                if (copies.size() >= MAX_OUTPUT_STACKS) return false;
                int take = Math.min(remainder.m_41613_(), remainder.m_41741_());
                var split = remainder.m_41777_();
                split.m_41764_(take);
                copies.add(split);
                remainder.m_41774_(take);
            }
        }
        return true;
    }

    /**
     * Places items the same way canStore simulates but with no slot limit, so callers run canStore
     * first.
     */
    private void store(ItemStack input) {
        if (input.m_41619_()) return;
        var remainder = input.m_41777_();
        for (var slot : outputs) {
            if (!ItemStack.m_150942_(slot, remainder)) continue;
            int add = Math.min(remainder.m_41613_(), slot.m_41741_() - slot.m_41613_());
            slot.m_41769_(add); remainder.m_41774_(add);
            if (remainder.m_41619_()) return;
        }
        while (!remainder.m_41619_()) {
            var slot = remainder.m_41777_();
            int take = Math.min(remainder.m_41613_(), remainder.m_41741_());
            slot.m_41764_(take); outputs.add(slot); remainder.m_41774_(take);
        }
    }

    /**
     * Moves output into the player's inventory in slot order, removes emptied slots and returns
     * the number of items moved. It stops at the first slot that does not fit completely.
     */
    public int collect(ServerPlayer player) {
        int moved = 0;
        for (int i = 0; i < outputs.size();) {
            var slot = outputs.get(i);
            var copy = slot.m_41777_();
            player.m_150109_().m_36054_(copy);
            int taken = slot.m_41613_() - copy.m_41613_();
            if (taken > 0) { moved += taken; slot.m_41774_(taken); }
            if (slot.m_41619_()) {
                outputs.remove(i);
            } else {
                ++i;
            }
            if (taken == 0 || !copy.m_41619_()) break;
        }
        if (moved > 0) player.f_36095_.m_38946_();
        return moved;
    }

    /**
     * Empties the job when its block is removed, returning copies of the output, every order's
     * reserved payment and each seed reserve; nextId is kept.
     */
    public List<ItemStack> drainForRemoval() {
        var out = copy(outputs);
        for (var order : orders) out.addAll(copy(order.reserved));
        for (var seed : seeds.values()) out.add(seed.m_41777_());
        fields.clear(); seeds.clear(); orders.clear(); outputs.clear(); cursor = 0;
        return out;
    }

    /**
     * Field positions are stored as packed longs and crops as id strings, while stacks use their
     * standard NBT form.
     */
    public CompoundTag save() {
        var root = new CompoundTag();
        root.m_128405_("Cursor", cursor); root.m_128405_("NextId", nextId);
        var list = new ListTag();
        for (var field : fields) {
            var tag = new CompoundTag();
            tag.m_128356_("Pos", field.pos.m_121878_()); tag.m_128359_("Crop", field.crop.toString());
            list.add(tag);
        }
        root.m_128365_("Fields", list);
        list = new ListTag();
        for (var entry : seeds.entrySet()) {
            var tag = new CompoundTag();
            tag.m_128359_("Crop", entry.getKey().toString());
            tag.m_128365_("Item", entry.getValue().m_41739_(new CompoundTag()));
            list.add(tag);
        }
        root.m_128365_("Seeds", list);
        list = new ListTag();
        for (var order : orders) {
            var tag = new CompoundTag();
            tag.m_128405_("Id", order.id); tag.m_128405_("Progress", order.progress);
            tag.m_128405_("Required", order.target); tag.m_128405_("Exp", order.workerExp);
            tag.m_128356_("Prosperity", order.prosperity); tag.m_128359_("Project", order.cropId.toString());
            tag.m_128365_("Product", order.output.m_41739_(new CompoundTag()));
            var materials = new ListTag();
            for (var material : order.reserved) materials.add(material.m_41739_(new CompoundTag()));
            tag.m_128365_("Materials", materials); list.add(tag);
        }
        root.m_128365_("Queue", list);
        list = new ListTag();
        for (var stack : outputs) list.add(stack.m_41739_(new CompoundTag()));
        root.m_128365_("Output", list);
        return root;
    }

    /**
     * Clears the current state first, then restores up to MAX_FIELDS fields and seed entries,
     * MAX_ORDERS orders with up to 64 materials each, and MAX_OUTPUT_STACKS outputs. Entries with
     * unparsable ids or empty stacks are skipped. Numbers are clamped: cursor is at least 0,
     * nextId and order ids at least 1, and targets at least 20.
     */
    public void load(CompoundTag root) {
        fields.clear(); seeds.clear(); orders.clear(); outputs.clear();
        cursor = Math.max(0, root.m_128451_("Cursor")); nextId = Math.max(1, root.m_128451_("NextId"));
        var fieldTags = root.m_128437_("Fields", 10);
        for (int i = 0; i < Math.min(MAX_FIELDS, fieldTags.size()); ++i) {
            var tag = fieldTags.m_128728_(i); var crop = ResourceLocation.m_135820_(tag.m_128461_("Crop"));
            if (crop != null) fields.add(new Field(BlockPos.m_122022_(tag.m_128454_("Pos")), crop));
        }
        var seedTags = root.m_128437_("Seeds", 10);
        for (int i = 0; i < Math.min(MAX_FIELDS, seedTags.size()); ++i) {
            var tag = seedTags.m_128728_(i); var crop = ResourceLocation.m_135820_(tag.m_128461_("Crop"));
            var stack = ItemStack.m_41712_(tag.m_128469_("Item")); if (crop != null && !stack.m_41619_()) seeds.put(crop, stack);
        }
        var orderTags = root.m_128437_("Queue", 10);
        for (int i = 0; i < Math.min(MAX_ORDERS, orderTags.size()); ++i) {
            var tag = orderTags.m_128728_(i); var project = ResourceLocation.m_135820_(tag.m_128461_("Project"));
            var product = ItemStack.m_41712_(tag.m_128469_("Product")); if (project == null || product.m_41619_()) continue;
            var order = new Order(); order.id = Math.max(1, tag.m_128451_("Id")); order.cropId = project; order.output = product;
            order.progress = Math.max(0, tag.m_128451_("Progress")); order.target = Math.max(20, tag.m_128451_("Required"));
            order.workerExp = Math.max(0, tag.m_128451_("Exp")); order.prosperity = Math.max(0L, tag.m_128454_("Prosperity"));
            order.reserved = new ArrayList<>();
            var materials = tag.m_128437_("Materials", 10);
            for (int j = 0; j < Math.min(64, materials.size()); ++j) {
                var material = ItemStack.m_41712_(materials.m_128728_(j)); if (!material.m_41619_()) order.reserved.add(material);
            }
            // Raising nextId here keeps new ids unique even when the stored NextId is too low.
            orders.add(order); nextId = Math.max(nextId, order.id + 1);
        }
        var outputTags = root.m_128437_("Output", 10);
        for (int i = 0; i < Math.min(MAX_OUTPUT_STACKS, outputTags.size()); ++i) {
            var stack = ItemStack.m_41712_(outputTags.m_128728_(i)); if (!stack.m_41619_()) outputs.add(stack);
        }
    }

    /**
     * Empty stacks are left out of the copy.
     */
    private static List<ItemStack> copy(List<ItemStack> source) {
        var out = new ArrayList<ItemStack>(source.size());
        for (var stack : source) if (!stack.m_41619_()) out.add(stack.m_41777_());
        return out;
    }

    /**
     * Fields are mutable so that load can fill them one by one through the private constructor.
     */
    private static final class Order {
        int id, progress, target, workerExp; long prosperity; ResourceLocation cropId; ItemStack output; List<ItemStack> reserved;
        /**
         * The target, rewards and output are fixed at queue time from the entry and the level; the
         * output and payment are held as copies.
         */
        Order(int id, FarmerCatalog.Entry entry, List<ItemStack> payment, int level) {
            this.id = id; cropId = entry.id(); target = entry.workTicks(level); workerExp = entry.workerExp();
            prosperity = entry.prosperityReward(); output = entry.output().m_41777_(); reserved = FarmerJob.copy(payment);
        }
        private Order() {}
    }
}
