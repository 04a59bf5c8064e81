/*
 * Reorders the slots of a bank's current page by a chosen key. sortCurrentPage copies each slot
 * into an Entry, and createEntry fills that entry's text or numeric key from the stack's NBT or
 * from field-guide JSON for the species. Entries are ordered by item category, then by whether a
 * key was found, then by the key, then by original slot. The sorted copies are written back with
 * replaceRange. SortType and Stat give UI labels, cycle with next(), and fall back to a default on
 * unknown names.
 */
package mod.cyan.digimobs.block.digibank;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.item.VPetItem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class BankSorter {
    private BankSorter() {
    }

    public enum SortType {
        NAME("A-Z"),
        LEVEL("Level"),
        STAGE("Stage"),
        STAT("Stat"),
        ATTRIBUTE("Attribute"),
        FIELD("Field"),
        ELEMENT("Element");

        private static final SortType[] VALUES = values();

        private final String label;

        SortType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * The index wraps around, so next() on the last constant returns the first, for example
         * ELEMENT to NAME.
         */
        public SortType next() {
            return VALUES[(ordinal() + 1) % VALUES.length];
        }

        /**
         * valueOf throws on null or unknown names, and both cases map to NAME, so a stale saved
         * name still gives a usable sort.
         */
        public static SortType fromName(String name) {
            try {
                return SortType.valueOf(name);
            } catch (Exception ignored) {
                return NAME;
            }
        }
    }

    public enum Stat {
        AGE("Age"),
        HP("HP"),
        MAX_HP("Max HP"),
        ENERGY("EG"),
        MAX_ENERGY("Max EG"),
        ATTACK("ATK"),
        DEFENSE("DEF"),
        SPECIAL_ATTACK("S.ATK"),
        SPECIAL_DEFENSE("S.DEF"),
        SPEED("Speed"),
        LUCK("Luck"),
        BOND("Bond"),
        WEIGHT("Weight");

        private static final Stat[] VALUES = values();

        private final String label;

        Stat(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public Stat next() {
            return VALUES[(ordinal() + 1) % VALUES.length];
        }

        public static Stat fromName(String name) {
            try {
                return Stat.valueOf(name);
            } catch (Exception ignored) {
                return AGE;
            }
        }
    }

    /**
     * The page starts at page × PAGE_SIZE, so page 2 begins at slot 2 × PAGE_SIZE. Each slot is
     * copied before sorting, so the list handed to replaceRange holds fresh stacks.
     */
    public static void sortCurrentPage(BankInventory inv, SortType sortType, Stat stat, boolean descending) {
        int start = inv.getPage() * BigInventory.PAGE_SIZE;
        List<Entry> entries = new ArrayList<>(BigInventory.PAGE_SIZE);
        for (int i = 0; i < BigInventory.PAGE_SIZE; i++) {
            entries.add(createEntry(inv.m_8020_(start + i).m_41777_(), i, sortType, stat));
        }

        Comparator<Entry> valueComparator;
        // Only LEVEL, STAGE and STAT compare numerically. The other types compare the text key,
        // which NAME lower-cases so that case is ignored.
        if (sortType == SortType.LEVEL || sortType == SortType.STAGE || sortType == SortType.STAT) {
            valueComparator = Comparator.comparingDouble(Entry::numberKey);
        } else {
            valueComparator = Comparator.comparing(Entry::textKey);
        }
        // Only the value comparison is reversed. Category order, the placement of entries without
        // a value, and the slot tie-break stay ascending, so empty slots stay at the end even in
        // descending order.
        if (descending)
            valueComparator = valueComparator.reversed();

        // The original index breaks ties. Two entries with equal keys at slots 5 and 2 come out as
        // 2 then 5 in both directions.
        entries.sort(Comparator.comparingInt(Entry::category)
                .thenComparingInt(entry -> entry.hasValue() ? 0 : 1)
                .thenComparing(valueComparator)
                .thenComparingInt(Entry::originalIndex));

        List<ItemStack> replacements = new ArrayList<>(BigInventory.PAGE_SIZE);
        for (Entry entry : entries)
            replacements.add(entry.stack());
        inv.replaceRange(start, replacements);
    }

    /**
     * Stacks outside category 0, and those without a tag, get no value and neutral keys, so they
     * keep their relative slot order within their category.
     */
    private static Entry createEntry(ItemStack stack, int originalIndex, SortType sortType, Stat stat) {
        int category = getCategory(stack);
        if (category != 0)
            return new Entry(stack, originalIndex, category, false, "", 0.0D);
        CompoundTag root = stack.m_41783_();
        if (root == null)
            return new Entry(stack, originalIndex, category, false, "", 0.0D);
        // Missing compounds read back as empty tags, so the lookups below return false, 0 or ""
        // instead of failing.
        CompoundTag mobTag = root.m_128469_("digimon");
        CompoundTag stats = mobTag.m_128469_("Stats");
        return switch (sortType) {
            case NAME -> {
                String name = getName(root);
                yield new Entry(stack, originalIndex, category, !name.isBlank(), name.toLowerCase(java.util.Locale.ROOT), 0.0D);
            }
            case LEVEL -> {
                boolean hasValue = stats.m_128441_("Level");
                yield new Entry(stack, originalIndex, category, hasValue, "", hasValue ? stats.m_128451_("Level") : 0.0D);
            }
            case STAGE -> {
                // An egg is recognised by its mobid and ranked at order 0 without any JSON lookup.
                // Any other stack takes its form from the species data.
                String form = "digimobs:digiegg".equals(root.m_128461_("mobid")) ? "egg" : getJsonValue(root, "form");
                int order = getStageOrder(form);
                // An unrecognised or missing form gives -1. That entry has no value and its key is
                // clamped to 0.
                yield new Entry(stack, originalIndex, category, order >= 0, "", Math.max(order, 0));
            }
            case STAT -> {
                double value = getStatValue(root, mobTag, stats, stat);
                // NaN marks a missing stat. The key is replaced with 0 because hasValue already
                // places such entries after those with a value.
                yield new Entry(stack, originalIndex, category, !Double.isNaN(value), "", Double.isNaN(value) ? 0.0D : value);
            }
            case ATTRIBUTE -> {
                String value = getJsonValue(root, "attribute");
                yield new Entry(stack, originalIndex, category, !value.isBlank(), value, 0.0D);
            }
            case FIELD -> {
                String value = getJsonValue(root, "field");
                yield new Entry(stack, originalIndex, category, !value.isBlank(), value, 0.0D);
            }
            case ELEMENT -> {
                String value = getJsonValue(root, "element");
                yield new Entry(stack, originalIndex, category, !value.isBlank(), value, 0.0D);
            }
        };
    }

    /**
     * Returns NaN when the base key is absent. Energy and the combat stats add their Bonus
     * counterpart, which reads 0 when missing, so Attack 40 plus BonusAttack 5 gives 45. HP tries
     * the root "health" first, then the mob tag's "Health".
     */
    private static double getStatValue(CompoundTag root, CompoundTag mobTag, CompoundTag stats, Stat stat) {
        return switch (stat) {
            case AGE -> stats.m_128441_("DigimonAge") ? stats.m_128451_("DigimonAge") : Double.NaN;
            case HP -> root.m_128441_("health") ? root.m_128457_("health") : (mobTag.m_128441_("Health") ? mobTag.m_128457_("Health") : Double.NaN);
            case MAX_HP -> root.m_128441_("maxhealth") ? root.m_128457_("maxhealth") : Double.NaN;
            case ENERGY -> stats.m_128441_("Energy") ? stats.m_128451_("Energy") : Double.NaN;
            case MAX_ENERGY -> stats.m_128441_("MaxEnergy") ? stats.m_128451_("MaxEnergy") + stats.m_128451_("BonusEnergy") : Double.NaN;
            case ATTACK -> stats.m_128441_("Attack") ? stats.m_128451_("Attack") + stats.m_128451_("BonusAttack") : Double.NaN;
            case DEFENSE -> stats.m_128441_("Defense") ? stats.m_128451_("Defense") + stats.m_128451_("BonusDefense") : Double.NaN;
            case SPECIAL_ATTACK -> stats.m_128441_("SpecialAttack") ? stats.m_128451_("SpecialAttack") + stats.m_128451_("BonusSpecialAttack") : Double.NaN;
            case SPECIAL_DEFENSE -> stats.m_128441_("SpecialDefense") ? stats.m_128451_("SpecialDefense") + stats.m_128451_("BonusSpecialDefense") : Double.NaN;
            case SPEED -> stats.m_128441_("Speed") ? stats.m_128451_("Speed") + stats.m_128451_("BonusSpeed") : Double.NaN;
            case LUCK -> stats.m_128441_("Luck") ? stats.m_128451_("Luck") + stats.m_128451_("BonusLuck") : Double.NaN;
            case BOND -> stats.m_128441_("Bond") ? stats.m_128451_("Bond") : Double.NaN;
            case WEIGHT -> stats.m_128441_("Weight") ? stats.m_128451_("Weight") : Double.NaN;
        };
    }

    /**
     * Tries each name in turn: the root name, then Nickname, Name and Digimon from the nested tag,
     * then internalname. A result that is still blank counts as no value.
     */
    private static String getName(CompoundTag root) {
        String name = root.m_128461_("name");
        if (!name.isBlank())
            return name;
        CompoundTag digimon = root.m_128469_("digimon").m_128469_("Digimon");
        name = digimon.m_128461_("Nickname");
        if (!name.isBlank())
            return name;
        name = digimon.m_128461_("Name");
        if (!name.isBlank())
            return name;
        name = digimon.m_128461_("Digimon");
        if (!name.isBlank())
            return name;
        return root.m_128461_("internalname");
    }

    /**
     * The value is lower-cased. A missing species or key gives "", which counts as no value, so
     * such entries sort after those with a value.
     */
    private static String getJsonValue(CompoundTag root, String name) {
        JsonObject data = getSpeciesData(root);
        if (data != null && data.has(name))
            return data.getAsJsonPrimitive(name).getAsString().toLowerCase(java.util.Locale.ROOT);
        return "";
    }

    private static JsonObject getSpeciesData(CompoundTag root) {
        String id = getSpeciesId(root);
        if (id.isBlank())
            return null;
        return FieldGuideDatabase.getData(id);
    }

    /**
     * Takes internalname first, then the nested Digimon string, then the mobid with the
     * "digimobs:" prefix removed. The generic ids digimon, digiegg and npc are skipped, while
     * "digimobs:xyz" gives "xyz".
     */
    private static String getSpeciesId(CompoundTag root) {
        String id = root.m_128461_("internalname");
        if (id.isBlank())
            id = root.m_128469_("digimon").m_128469_("Digimon").m_128461_("Digimon");
        if (id.isBlank()) {
            String mobId = root.m_128461_("mobid");
            if (mobId.startsWith("digimobs:") && !mobId.equals("digimobs:digimon") && !mobId.equals("digimobs:digiegg") && !mobId.equals("digimobs:npc"))
                id = mobId.substring("digimobs:".length());
        }
        return id.toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * Underscores, hyphens and spaces are stripped and the text upper-cased, so "In-Training" and
     * "in_training" both become INTRAINING, order 2.
     */
    private static int getStageOrder(String form) {
        if (form == null || form.isBlank())
            return -1;
        return switch (form.replace("_", "").replace("-", "").replace(" ", "").toUpperCase(java.util.Locale.ROOT)) {
            case "EGG" -> 0;
            case "BABY" -> 1;
            case "INTRAINING" -> 2;
            case "ROOKIE" -> 3;
            case "CHAMPION" -> 4;
            case "ARMOR" -> 5;
            case "HYBRID" -> 6;
            case "ULTIMATE" -> 7;
            case "MEGA" -> 8;
            case "SUPERULTIMATE" -> 9;
            case "DIGITALENTITY" -> 10;
            case "UNKNOWN" -> 11;
            default -> -1;
        };
    }

    /**
     * Lower categories sort first: 0 is any tagged stack with a "digimon" compound, 1 a VPet
     * without one, 2 any other item, and 3 an empty slot.
     */
    private static int getCategory(ItemStack stack) {
        if (stack.m_41619_())
            return 3;
        if (stack.m_41782_() && stack.m_41783_().m_128441_("digimon"))
            return 0;
        if (stack.m_41720_() instanceof VPetItem) {
            return 1;
        }
        return 2;
    }

    private record Entry(ItemStack stack, int originalIndex, int category, boolean hasValue, String textKey, double numberKey) {
    }
}
