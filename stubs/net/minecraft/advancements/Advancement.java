// Stand-in for Minecraft's Advancement: an id with named criteria and which of them must be met (one of each group).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;

public class Advancement {
    private final ResourceLocation id;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.criteria = Collections.unmodifiableMap(new LinkedHashMap<>(criteria));
        this.requirements = requirements;
    }

    /** Reads an advancement file: "criteria" (name to {"trigger", "conditions"}) and optional "requirements" (default: all criteria). */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        Map<String, Criterion> criteria = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : GsonHelper.m_13930_(json, "criteria").entrySet()) {
            JsonObject c = GsonHelper.m_13918_(e.getValue(), "criterion");
            criteria.put(e.getKey(), new Criterion(new ResourceLocation(GsonHelper.m_13906_(c, "trigger")), GsonHelper.m_13841_(c, "conditions", new JsonObject())));
        }
        if (criteria.isEmpty()) throw new JsonSyntaxException("Advancement criteria cannot be empty");
        List<String[]> groups = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : GsonHelper.m_13933_(json, "requirements")) {
                // A group that is not an array throws Gson's IllegalStateException here, not the
                // JsonSyntaxException that Minecraft's reader gives.
                JsonArray names = group.getAsJsonArray();
                String[] g = new String[names.size()];
                for (int i = 0; i < g.length; i++) {
                    g[i] = names.get(i).getAsString();
                    if (!criteria.containsKey(g[i])) throw new JsonSyntaxException("Unknown required criterion '" + g[i] + "'");
                }
                groups.add(g);
            }
        } else {
            for (String name : criteria.keySet()) groups.add(new String[] { name });
        }
        // A criterion that no requirement group names is accepted here, while Minecraft rejects
        // the file for it; Minecraft also reads display, rewards and parent, which are ignored
        // here.
        return new Advancement(id, criteria, groups.toArray(new String[0][]));
    }

    /** getId */
    public ResourceLocation m_138327_() { return id; }
    /** getCriteria */
    public Map<String, Criterion> m_138325_() { return criteria; }
    /** getRequirements */
    public String[][] m_138329_() { return requirements; }

    @Override
    public String toString() { return "Advancement{" + id + "}"; }
}
