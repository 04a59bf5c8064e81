// Stand-in for Minecraft's RegistryDataLoader: fills the data-driven registries from data/<ns>/<registry>/*.json on each data reload (here: damage types).
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageType;

public class RegistryDataLoader implements PreparableReloadListener {
    @Override
    public void onReload(ResourceManager manager) {
        String dir = "damage_type";
        manager.m_214159_(dir, id -> id.m_135815_().endsWith(".json")).forEach((file, opener) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring(dir.length() + 1, path.length() - ".json".length()));
            if (BuiltInRegistries.DAMAGE_TYPE.m_7804_(id)) {
                return;
            }
            try (Reader reader = new InputStreamReader(opener.open(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                BuiltInRegistries.DAMAGE_TYPE.register(id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read damage type " + file, e);
            }
        });
    }
}
