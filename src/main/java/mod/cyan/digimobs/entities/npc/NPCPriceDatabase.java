package mod.cyan.digimobs.entities.npc;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import mod.cyan.digimobs.Digimobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Datapack-driven NPC dialogue prices.
 *
 * <p>Files live at {@code data/<namespace>/npc/prices/<anything>.json} and use
 * the shape:</p>
 * <pre>
 * {
 *   "prices": [
 *     { "item": "minecraft:iron_ingot", "buy": 20, "sell": 5 },
 *     { "item": "digimobs:bit", "buy": 100, "sell": 25 }
 *   ]
 * }
 * </pre>
 *
 * <p>Prices are stored per item with separate buy/sell values; either may be -1 for
 * "not offered". A file that fails to parse is logged and skipped.</p>
 */
public class NPCPriceDatabase extends SimpleJsonResourceReloadListener {

	/**
	 * The static accessors read and write this single shared instance.
	 */
	public static final NPCPriceDatabase INSTANCE = new NPCPriceDatabase();

	/** Immutable buy/sell quote. {@code -1} means "not offered in this direction". */
	public static final class Price {
		public final int buy;
		public final int sell;

		public Price(int buy, int sell) {
			this.buy = buy;
			this.sell = sell;
		}
	}

	private final Map<ResourceLocation, Price> prices = new HashMap<>();

	private volatile int version = 0;

	public NPCPriceDatabase() {
		super(new GsonBuilder().create(), "npc/prices");
	}

	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> jsonMap, ResourceManager resourceManager, ProfilerFiller profiler) {
		// A reload rebuilds the whole set, so items from removed files do not linger.
		prices.clear();

		for (Map.Entry<ResourceLocation, JsonElement> entry : jsonMap.entrySet()) {
			try {
				JsonObject root = GsonHelper.convertToJsonObject(entry.getValue(), "data");
				// If several files price the same item, whichever is processed last wins. The
				// catch covers the whole file, so entries put before a failing entry stay loaded.
				for (JsonElement el : GsonHelper.getAsJsonArray(root, "prices")) {
					JsonObject priceJson = el.getAsJsonObject();
					ResourceLocation itemId = ResourceLocation.parse(GsonHelper.getAsString(priceJson, "item"));
					// A missing buy or sell value defaults to -1, meaning not offered in that
					// direction.
					int buy = GsonHelper.getAsInt(priceJson, "buy", -1);
					int sell = GsonHelper.getAsInt(priceJson, "sell", -1);
					prices.put(itemId, new Price(buy, sell));
				}
			} catch (Exception ex) {
				Digimobs.LOGGER.error("Failed to load NPC price file {}", entry.getKey(), ex);
			}
		}

		// The version is bumped even when every file failed to parse.
		version++;
	}

	/** Look up a price quote by item id. Returns {@code null} if the item has no NPC price. */
	public static Price get(ResourceLocation itemId) {
		return INSTANCE.prices.get(itemId);
	}

	/** Version of the currently-loaded price set. Bumped on every reload. */
	public static int getVersion() {
		return INSTANCE.version;
	}

	/** Snapshot of the current prices for network sync. The returned map is immutable. */
	public static Map<ResourceLocation, Price> snapshot() {
		// A copy is returned, so a later reload or network apply does not change a snapshot
		// already taken.
		return Map.copyOf(INSTANCE.prices);
	}

	/** Apply a price set received from the server on the client side. */
	public static void applyFromNetwork(int version, Map<ResourceLocation, Price> incoming) {
		// Clear first so entries no longer sent by the server don't linger.
		INSTANCE.prices.clear();
		INSTANCE.prices.putAll(incoming);
		// The client takes the server's version as given instead of incrementing its own.
		INSTANCE.version = version;
	}
}
