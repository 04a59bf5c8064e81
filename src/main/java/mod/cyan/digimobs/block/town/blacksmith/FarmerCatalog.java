/*
 * Loads farmer definitions from JSON data files under "npc/town/farmer" and validates each one
 * into an immutable Entry, kept in a server map beside the re-serialized JSON text of every
 * accepted file. syncData hands that text out, and receive parses it again with the same parse
 * method into a separate client map, so both sides apply identical limits and defaults. An entry
 * is either a field crop (seed plus crop or stem block) or a cultivation recipe (output plus
 * ingredients). Entry decides whether a town may use it and how long the work takes at a worker
 * level.
 */
package mod.cyan.digimobs.block.town.blacksmith;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.block.town.TownRecord;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraftforge.registries.ForgeRegistries;

public final class FarmerCatalog extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();
    public static final FarmerCatalog INSTANCE = new FarmerCatalog();
    /**
     * Files beyond this count are dropped. On the server the kept set is the first 128 in sorted
     * id order; on the client it follows the incoming map's iteration order.
     */
    public static final int MAX_ENTRIES = 128;
    /**
     * Measured on the compact text Gson writes back out, not on the original file bytes.
     */
    public static final int MAX_JSON_LENGTH = 16 * 1024;
    /**
     * Each volatile map is swapped whole for an immutable copy, so readers see either the old
     * catalog or the new one, never a half-built map.
     */
    private static volatile Map<ResourceLocation, Entry> server = Map.of();
    private static volatile Map<ResourceLocation, Entry> client = Map.of();
    /**
     * Holds the same keys as server, because an id is added to both maps only after it parses
     * successfully.
     */
    private static volatile Map<ResourceLocation, String> rawServer = Map.of();

    private FarmerCatalog() { super(GSON, "npc/town/farmer"); }

    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Entry> entries = new HashMap<>(); Map<ResourceLocation, String> raw = new HashMap<>();
        // Sorting by the id string makes the MAX_ENTRIES cut deterministic whatever order the
        // resource manager supplies.
        List<Map.Entry<ResourceLocation, JsonElement>> ordered = new ArrayList<>(files.entrySet()); ordered.sort(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString)));
        // The cap is checked before parsing, so files that fail are logged, skipped and do not use
        // up a slot. The stored text is the re-serialized object, which is what clients later
        // parse.
        for (Map.Entry<ResourceLocation, JsonElement> file : ordered) { if (entries.size() >= MAX_ENTRIES) break; try { JsonObject json = GsonHelper.m_13918_(file.getValue(), "farmer definition"); String text = GSON.toJson(json); if (text.length() > MAX_JSON_LENGTH) throw new IllegalArgumentException("Farmer JSON too long"); Entry entry = parse(file.getKey(), json); entries.put(file.getKey(), entry); raw.put(file.getKey(), text); } catch (Exception e) { Digimobs.LOGGER.error("Invalid Farmer definition {}", file.getKey(), e); } }
        // Published only after the loop, so a reload never exposes a partially filled catalog.
        server = Map.copyOf(entries); rawServer = Map.copyOf(raw); Digimobs.LOGGER.info("Loaded {} Farmer definitions", server.size());
    }

    // Reload entry point of the parent listener; forwards to apply.
    @Override protected void m_5787_(Map<ResourceLocation, JsonElement> o, ResourceManager manager, ProfilerFiller filler) { apply(o, manager, filler); }

    private static Entry parse(ResourceLocation id, JsonObject json) {
        // A missing "kind" means "field"; any value other than "field" or "cultivation" rejects
        // the file.
        String kind = GsonHelper.m_13851_(json, "kind", "field"); boolean field = "field".equals(kind); if (!field && !"cultivation".equals(kind)) throw new IllegalArgumentException("Unknown Farmer kind: " + kind);
        // The name falls back to the id's path, and the category defaults to "Fields" or
        // "Cultivation" depending on the kind.
        String name = GsonHelper.m_13851_(json, "name", id.m_135815_()), category = GsonHelper.m_13851_(json, "category", field?"Fields":"Cultivation"), description = GsonHelper.m_13851_(json, "description", "");
        if (name.length() > 80 || category.length() > 40 || description.length() > 256) throw new IllegalArgumentException("Farmer text too long");
        // These are placeholders that requiredItem and requiredBlock refuse, so the side not used
        // by the entry's kind keeps them.
        Item seed = Items.f_41852_; Block plant = Blocks.f_50016_, attached = Blocks.f_50016_, fruit = Blocks.f_50016_; ItemStack output = ItemStack.f_41583_; List<TownMaterialHelper.Material> materials = new ArrayList<>();
        // Only a stem plant needs "attached_plant" and "fruit"; a crop leaves them as
        // placeholders. In the cultivation branch, output and ingredient counts are clamped to
        // 1..64, and 1 to 8 non-empty ingredients are required.
        if (field) { seed = requiredItem(GsonHelper.m_13906_(json, "seed")); plant = requiredBlock(GsonHelper.m_13906_(json, "plant")); if (!(plant instanceof CropBlock) && !(plant instanceof StemBlock)) throw new IllegalArgumentException("Field plant must be a CropBlock or StemBlock: " + id); if (plant instanceof StemBlock) { attached = requiredBlock(GsonHelper.m_13906_(json, "attached_plant")); fruit = requiredBlock(GsonHelper.m_13906_(json, "fruit")); } }
        else { Item item = requiredItem(GsonHelper.m_13906_(json, "output")); output = new ItemStack(item, Mth.m_14045_(GsonHelper.m_13824_(json, "count", 1), 1, 64)); JsonArray ingredients = GsonHelper.m_13933_(json, "ingredients"); if (ingredients.size() == 0 || ingredients.size() > 8) throw new IllegalArgumentException("Cultivation requires 1-8 ingredients"); for (JsonElement element : ingredients) { JsonObject ingredientJson = GsonHelper.m_13918_(element, "ingredient"); Ingredient ingredient = Ingredient.m_43917_(ingredientJson); if (ingredient.m_43947_()) throw new IllegalArgumentException("Empty cultivation ingredient"); materials.add(new TownMaterialHelper.Material(ingredient, Mth.m_14045_(GsonHelper.m_13824_(ingredientJson, "count", 1), 1, 64))); } }
        // Research gates are optional, and at most 32 are allowed. A malformed id throws, and so
        // does a non-primitive element, through getAsString.
        List<ResourceLocation> research = new ArrayList<>(); JsonArray required = json.has("required_research") ? GsonHelper.m_13933_(json, "required_research") : new JsonArray(); if (required.size() > 32) throw new IllegalArgumentException("Too many research gates"); for (JsonElement element : required) { ResourceLocation key = ResourceLocation.m_135820_(element.getAsString()); if (key == null) throw new IllegalArgumentException("Invalid research ID"); research.add(key); }
        // Out-of-range numbers are clamped rather than rejected. For example, base_work_ticks 5
        // becomes 20, required_level 0 becomes 1, and a negative prosperity becomes 0.
        return new Entry(id,name,category,description,field,seed,plant,attached,fruit,output,Mth.m_14045_(GsonHelper.m_13824_(json,"required_level",1),1,100),Math.max(0L,GsonHelper.m_13828_(json,"required_prosperity",0L)),research,Mth.m_14045_(GsonHelper.m_13824_(json,"base_work_ticks",2400),20,24_000*10),Mth.m_14045_(GsonHelper.m_13824_(json,"exp",1),0,100_000),Math.max(0L,GsonHelper.m_13828_(json,"prosperity_reward",0L)),materials);
    }

    /**
     * Separate messages distinguish an id that is malformed or unregistered from one that resolves
     * to the placeholder item; requiredBlock mirrors this for blocks.
     */
    private static Item requiredItem(String key) { ResourceLocation id = ResourceLocation.m_135820_(key); if (id != null && ForgeRegistries.ITEMS.containsKey(id)) { Item item = ForgeRegistries.ITEMS.getValue(id); if (item != null && item != Items.f_41852_) return item; throw new IllegalArgumentException("Empty item: " + key); } throw new IllegalArgumentException("Unknown item: " + key); }
    private static Block requiredBlock(String key) { ResourceLocation id = ResourceLocation.m_135820_(key); if (id != null && ForgeRegistries.BLOCKS.containsKey(id)) { Block block = ForgeRegistries.BLOCKS.getValue(id); if (block != null && block != Blocks.f_50016_) return block; throw new IllegalArgumentException("Empty block: " + key); } throw new IllegalArgumentException("Unknown block: " + key); }
    /**
     * A null id returns null instead of reaching Map.get.
     */
    @Nullable public static Entry getServer(ResourceLocation id){return id==null?null:server.get(id);} @Nullable public static Entry getClient(ResourceLocation id){return id==null?null:client.get(id);}
    public static Collection<Entry> allServer(){return server.values();} public static Collection<Entry> allClient(){return client.values();} public static Map<ResourceLocation,String> syncData(){return rawServer;}
    /**
     * Client-side copy of the loading logic. Bad entries are logged at warn level without the
     * exception, and the whole client map is replaced even when every entry fails.
     */
    public static void receive(Map<ResourceLocation,String> raw){Map<ResourceLocation,Entry>entries=new HashMap<>();for(Map.Entry<ResourceLocation,String>item:raw.entrySet()){if(entries.size()>=MAX_ENTRIES)break;try{entries.put(item.getKey(),parse(item.getKey(),JsonParser.parseString(item.getValue()).getAsJsonObject()));}catch(Exception e){Digimobs.LOGGER.warn("Ignoring invalid Farmer catalog entry {}",item.getKey());}}client=Map.copyOf(entries);}

    public record Entry(ResourceLocation id,String name,String category,String description,boolean field,Item seed,Block plant,
                        Block attached,Block fruit,ItemStack output,int requiredLevel,long requiredProsperity,List<ResourceLocation> requiredResearch,
                        int baseWorkTicks,int workerExp,long prosperityReward,List<TownMaterialHelper.Material>materials){
        /**
         * The lists and the output stack are copied, so later changes to the caller's objects do
         * not reach the entry. List.copyOf also rejects null elements.
         */
        public Entry{requiredResearch=List.copyOf(requiredResearch);materials=List.copyOf(materials);output=output.m_41777_();}
        /**
         * A null town is always locked. Otherwise level, prosperity and all research gates must
         * all pass.
         */
        public boolean unlocked(TownRecord town,int level){return town!=null&&level>=requiredLevel&&town.getProsperity()>=requiredProsperity&&town.hasAllResearch(requiredResearch);}
        /**
         * Level is clamped to 1..100 and divides the base time by 1 + level/100. For example, base
         * 2400 at level 50 gives ceil(2400/1.5) = 1600, and at level 100 gives 1200. The result
         * never drops below 20.
         */
        public int workTicks(int level){return Math.max(20,(int)Math.ceil(baseWorkTicks/(1.0+Mth.m_14045_(level,1,100)/100.0)));}
        /**
         * Returns a fresh stack each call, so callers cannot alter the stored output.
         */
        public ItemStack display(){return field?new ItemStack(seed):output.m_41777_();}
    }
}
