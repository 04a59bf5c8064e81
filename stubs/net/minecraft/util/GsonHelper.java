// Stand-in for Minecraft's GsonHelper: typed reads of JSON members, with defaults or with errors naming the member.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    private static JsonElement member(JsonObject json, String name, String expected) {
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find " + expected);
        return json.get(name);
    }

    private static JsonPrimitive primitive(JsonElement e, String name, String expected, boolean wantString, boolean wantNumber, boolean wantBool) {
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (wantString && p.isString() || wantString && !wantNumber && !wantBool && (p.isNumber() || p.isBoolean())
                    || wantNumber && p.isNumber() || wantBool && p.isBoolean()) return p;
        }
        throw new JsonSyntaxException("Expected " + name + " to be " + expected + ", was " + type(e));
    }

    private static String type(JsonElement e) {
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? "a number (" + p + ")" : p.isBoolean() ? "a boolean" : "a string";
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String name) {
        return primitive(member(json, name, "a string"), name, "a string", true, false, false).getAsString();
    }

    /** getAsString with a default */
    public static String m_13851_(JsonObject json, String name, String fallback) {
        return json.has(name) ? primitive(json.get(name), name, "a string", true, false, false).getAsString() : fallback;
    }

    public static String getAsString(JsonObject json, String name) { return m_13906_(json, name); }

    /** getAsBoolean with a default */
    public static boolean m_13855_(JsonObject json, String name, boolean fallback) {
        // Only a JSON boolean is accepted here, whereas the game takes any primitive and reads it
        // through Gson, so the string "true" gives true there.
        return json.has(name) ? primitive(json.get(name), name, "a Boolean", false, false, true).getAsBoolean() : fallback;
    }

    /** getAsInt with a default */
    public static int m_13824_(JsonObject json, String name, int fallback) {
        return json.has(name) ? primitive(json.get(name), name, "a Int", false, true, false).getAsInt() : fallback;
    }

    public static int getAsInt(JsonObject json, String name, int fallback) { return m_13824_(json, name, fallback); }

    /** getAsLong with a default */
    public static long m_13828_(JsonObject json, String name, long fallback) {
        return json.has(name) ? primitive(json.get(name), name, "a Long", false, true, false).getAsLong() : fallback;
    }

    /** convertToJsonObject */
    public static JsonObject m_13918_(JsonElement e, String name) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + type(e));
    }

    public static JsonObject convertToJsonObject(JsonElement e, String name) { return m_13918_(e, name); }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String name) {
        return m_13918_(member(json, name, "a JsonObject"), name);
    }

    /** getAsJsonObject with a default */
    public static JsonObject m_13841_(JsonObject json, String name, JsonObject fallback) {
        return json.has(name) ? m_13918_(json.get(name), name) : fallback;
    }

    /** getAsJsonArray */
    public static JsonArray m_13933_(JsonObject json, String name) {
        JsonElement e = member(json, name, "a JsonArray");
        if (e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + type(e));
    }

    public static JsonArray getAsJsonArray(JsonObject json, String name) { return m_13933_(json, name); }
}
