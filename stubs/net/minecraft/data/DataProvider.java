// Stand-in for Minecraft's DataProvider: one generator of data files, and the game's stable JSON layout.
package net.minecraft.data;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

public interface DataProvider {
    /** "type" first, then "parent", then the other keys in alphabetical order, at every level. */
    Comparator<String> KEY_COMPARATOR = Comparator.comparingInt((String key) -> Map.of("type", 0, "parent", 1).getOrDefault(key, 2))
            .thenComparing(Comparator.naturalOrder());

    CompletableFuture<?> run(CachedOutput output);

    String getName();

    /** Writes the JSON with two-space indents and its keys in KEY_COMPARATOR order. */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        try {
            StringWriter text = new StringWriter();
            JsonWriter writer = new JsonWriter(text);
            // Nulls are not turned off here, so a key with a null value is written out, while the
            // game's writer drops such keys.
            writer.setIndent("  ");
            write(writer, json);
            writer.close();
            output.writeIfNeeded(path, text.toString().getBytes(StandardCharsets.UTF_8));
            // Writes the file before returning an already completed future, while the game's
            // saveStable writes on a background executor and logs an IOException instead of
            // throwing it.
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to save file to " + path, e);
        }
    }

    private static void write(JsonWriter writer, JsonElement json) throws IOException {
        if (json instanceof JsonObject object) {
            writer.beginObject();
            for (String key : object.keySet().stream().sorted(KEY_COMPARATOR).toList()) {
                writer.name(key);
                write(writer, object.get(key));
            }
            writer.endObject();
        } else if (json instanceof JsonArray array) {
            writer.beginArray();
            for (JsonElement e : array) {
                write(writer, e);
            }
            writer.endArray();
        } else if (json.isJsonNull()) {
            writer.nullValue();
        } else if (json.getAsJsonPrimitive().isBoolean()) {
            writer.value(json.getAsBoolean());
        } else if (json.getAsJsonPrimitive().isNumber()) {
            writer.value(json.getAsNumber());
        } else {
            writer.value(json.getAsString());
        }
    }
}
