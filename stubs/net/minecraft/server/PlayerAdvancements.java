// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress, kept in <world>/advancements/<uuid>.json.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

/**
 * Maps each advancement to its progress. The constructor fills the map from the JSON file, and
 * m_135991_ writes it back, keeping only advancements with at least one criterion met.
 */
public class PlayerAdvancements {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    private final File file;
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();

    /** Loads the player's file, keeping the progress of advancements that are still loaded. */
    public PlayerAdvancements(File file, ServerAdvancementManager manager, ServerPlayer player) {
        this.file = file;
        this.player = player;
        if (!file.isFile()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                Advancement advancement = e.getValue().isJsonObject() ? manager.m_136041_(new ResourceLocation(e.getKey())) : null;
                // Ids of advancements that are no longer loaded are skipped silently here, while
                // the game logs a warning for each one it ignores.
                if (advancement == null) {
                    continue;
                }
                AdvancementProgress p = m_135996_(advancement);
                JsonObject criteria = e.getValue().getAsJsonObject().getAsJsonObject("criteria");
                if (criteria != null) {
                    for (Map.Entry<String, JsonElement> c : criteria.entrySet()) {
                        p.setObtained(c.getKey(), new SimpleDateFormat(DATE_FORMAT).parse(c.getValue().getAsString()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ParseException e) {
            throw new IllegalStateException("Bad advancement date in " + file, e);
        }
    }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.m_8198_(a.m_138325_(), a.m_138329_());
            return p;
        });
    }

    /** award: meets the criterion; when that completes the advancement, AdvancementEarnEvent is posted. False when already met. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) {
            return false;
        }
        if (!wasDone && p.m_8193_()) {
            // Completing an advancement here only posts the event, whereas the game's award also
            // grants the advancement's rewards and may announce it in chat.
            MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        }
        return true;
    }

    /** save */
    public void m_135991_() {
        JsonObject root = new JsonObject();
        progress.forEach((advancement, p) -> {
            JsonObject criteria = new JsonObject();
            for (String name : p.m_8220_()) {
                criteria.addProperty(name, new SimpleDateFormat(DATE_FORMAT).format(p.getObtained(name)));
            }
            if (criteria.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.add("criteria", criteria);
                entry.addProperty("done", p.m_8193_());
                root.add(advancement.m_138327_().toString(), entry);
            }
        });
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
