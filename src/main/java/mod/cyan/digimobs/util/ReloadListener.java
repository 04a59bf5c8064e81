/*
 * Loads each JSON object from the data directory named at construction into FieldGuideDatabase,
 * keyed by its bare file name, and replaces the previous contents on every reload. After the map
 * is filled, apply also reloads the fractal drops, passes the id list to RealizeCommand and
 * validates the evolution requirements, so those steps see the fresh data. The parent's reload
 * hook m_5787_ routes straight into apply.
 */
package mod.cyan.digimobs.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import mod.cyan.digimobs.commands.RealizeCommand;
import mod.cyan.digimobs.datagen.FractalDropRegistry;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.entities.setup.webs.EvolutionRequirements;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public class ReloadListener extends SimpleJsonResourceReloadListener {
	/**
	 * Holds the map from the most recent reload, or null before the first one.
	 */
	public Map<ResourceLocation, JsonElement> jsonMap;

	public ReloadListener(Gson gson, String listener) {
		super(gson, listener);
	}

	protected void apply(Map<ResourceLocation, JsonElement> map, ResourceManager resourceManager, ProfilerFiller filler) {
		this.jsonMap = map;
		// Clearing first means entries whose files were removed from the data packs vanish instead
		// of lingering.
		FieldGuideDatabase.getData().clear();
		FractalDropRegistry.loadDropsFromJson(resourceManager);
		for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
			ResourceLocation resourceLocation = entry.getKey();
			JsonElement jsonElement = entry.getValue();
			// Arrays and primitive values at the top level of a file are skipped silently.
			if (!jsonElement.isJsonObject()) {
				continue;
			}
			String fileName = getFileNameFromResourceLocation(resourceLocation);
			// Keys drop the namespace and folders, so two files with the same name collide and the
			// one met later in the map's iteration overwrites the other.
			FieldGuideDatabase.getData().put(fileName, jsonElement.getAsJsonObject());
		}
		// Runs only after the map is fully rebuilt, so both steps see the complete new data.
		RealizeCommand.setDigimonIds(FieldGuideDatabase.getAllIds());
		EvolutionRequirements.validateDatabase();
	}


	private String getFileNameFromResourceLocation(ResourceLocation resourceLocation) {
		String path = resourceLocation.m_135815_();
		int lastSlashIndex = path.lastIndexOf('/');
		// "rookies/agumon.json" becomes "agumon.json" here and "agumon" after the suffix check; a
		// path without a slash is kept whole.
		String fileName = lastSlashIndex != -1 ? path.substring(lastSlashIndex + 1) : path;
		// Remove the ".json" extension
		if (fileName.endsWith(".json")) {
			fileName = fileName.substring(0, fileName.length() - 5);
		}
		return fileName;
	}

	// Reload hook of the parent listener; delegates to apply.
	@Override
	protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller filler) {
		apply(map, manager, filler);
	}
}
