package mod.cyan.digimobs.client.gui.fieldguide;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.util.Rules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.lwjgl.glfw.GLFW;

public class DTerminalFieldGuideScreen extends Screen {
    private static final int PAD = 8;
    private static final int TITLE_Y = 8;
    private static final int SEARCH_Y = 26;
    private static final int GRID_Y = 44;
    private static final int CELL_PAD = 6;
    private static final int TAB_HEIGHT = 30;
    private static final int ROW_HEIGHT = 32;
    private static final int TEXT_HEIGHT = 10;

    private static final int COLOR_LABEL = 0xFFBBD6F2;
    private static final int COLOR_TEXT = 0xFFE0E6ED;
    private static final int COLOR_MUTED = 0xFF9DAFC2;

    private enum Page { OVERVIEW, HABITAT, EVOLUTIONS }
    private record EvolutionPath(String from, String to, String kind, List<String> requirements) {}
    private record EvolutionRow(EvolutionPath path, List<FormattedCharSequence> details) {}
    private record SpawnRow(String biome, String rarity, List<FormattedCharSequence> details) {}

    private int cell = 56;
    private int leftWidth = 320;
    private final int gridColumns = 5;

    private final FieldGuideData.FieldGuideDataSource source;
    private final FieldGuideData data = new FieldGuideData();
    private final List<FieldGuideData.Entry> viewEntries = new ArrayList<>();
    private final List<FormattedCharSequence> cachedDesc = new ArrayList<>();
    private final List<FormattedCharSequence> cachedBiomes = new ArrayList<>();
    private final List<SpawnRow> spawnRows = new ArrayList<>();
    private final List<EvolutionRow> outgoingRows = new ArrayList<>();
    private final List<EvolutionRow> incomingRows = new ArrayList<>();
    private final Map<String, List<EvolutionPath>> outgoingIndex = new HashMap<>();
    private final Map<String, List<EvolutionPath>> incomingIndex = new HashMap<>();
    private final Set<String> knownSpecies = new HashSet<>();
    private final Set<String> listedSpecies = new HashSet<>();

    private int selectedIndex = -1;
    private int hoveredIndex = -1;
    private int expandedSpawn = -1;
    private int expandedEvolution = -1;
    private float gridScroll = 0f;
    private float rightScroll = 0f;
    private int rightMaxScroll = 0;

    private Page page = Page.OVERVIEW;
    private EditBox searchBox;
    private String searchText = "";

    public DTerminalFieldGuideScreen(FieldGuideData.FieldGuideDataSource source) {
        super(Component.m_237113_("Field Guide"));
        this.source = Objects.requireNonNull(source);
    }

    @Override
    protected void m_7856_() {
        data.clear();
        source.fill(data, f_96541_.f_91074_);
        applySpriteSpawnFilter();
        computeLayout();
        indexSpecies();
        buildEvolutionIndex();
        int searchWidth = Math.min(150, leftWidth - 12);
        searchBox = new EditBox(f_96547_, PAD + leftWidth - 6 - searchWidth, SEARCH_Y, searchWidth, 14, Component.m_237119_());
        searchBox.m_94182_(true);
        searchBox.m_94186_(true);
        searchBox.m_94199_(64);
        searchBox.m_94144_(searchText);
        searchBox.m_94151_(value -> {
            searchText = value;
            rebuildView();
        });
        m_142416_(searchBox);
        m_264313_(searchBox);
        rebuildView();
    }

    private void computeLayout() {
        int total = f_96543_ - PAD * 3;
        leftWidth = Mth.m_14045_(total - (int) (f_96543_ * 0.40f), 260, 380);
        int inner = leftWidth - 36;
        int maxByWidth = Math.max(24, inner / gridColumns);
        int maxByHeight = Math.max(24, (f_96544_ - GRID_Y - PAD - TAB_HEIGHT) / 4);
        cell = Mth.m_14045_(Math.min(maxByWidth, maxByHeight), 40, 64);
    }

    private void applySpriteSpawnFilter() {
        if (f_96541_.f_91073_ == null || Rules.enableSpriteSpawns(f_96541_.f_91073_)) return;
        // Without sprite spawns, drop species whose only scale entry is the sprite one
        data.entries.removeIf(candidate -> {
            JsonObject root = FieldGuideDatabase.getData(candidate.id());
            if (root == null || !root.has("scale") || !root.get("scale").isJsonObject()) return false;
            JsonObject scale = root.getAsJsonObject("scale");
            return scale.has("spr") && scale.size() == 1;
        });
        data.discoveredCount = 0;
        data.registeredCount = 0;
        for (FieldGuideData.Entry entry : data.entries) {
            if (entry.discovered()) data.discoveredCount++;
            if (entry.registered()) data.registeredCount++;
        }
    }

    private void indexSpecies() {
        listedSpecies.clear();
        knownSpecies.clear();
        boolean creative = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_7500_();
        for (FieldGuideData.Entry entry : data.entries) {
            listedSpecies.add(entry.id());
            if (creative || entry.discovered() || entry.registered()) knownSpecies.add(entry.id());
        }
    }

    private void buildEvolutionIndex() {
        outgoingIndex.clear();
        incomingIndex.clear();
        for (String id : FieldGuideDatabase.getAllIds()) {
            if (FieldGuideDatabase.isNotDigimon(id)) continue;
            JsonObject root = FieldGuideDatabase.getData(id);
            if (root == null) continue;
            List<EvolutionPath> paths = parseEvolutionPaths(id, root);
            if (paths.isEmpty()) continue;
            outgoingIndex.put(id, List.copyOf(paths));
            for (EvolutionPath path : paths) {
                incomingIndex.computeIfAbsent(path.to(), ignored -> new ArrayList<>()).add(path);
            }
        }
    }

    private List<EvolutionPath> parseEvolutionPaths(String sourceId, JsonObject root) {
        List<EvolutionPath> result = new ArrayList<>();
        Set<String> dedupe = new HashSet<>();
        JsonObject evolutions = objectAt(root, "evolutions");
        if (evolutions != null) {
            for (Map.Entry<String, JsonElement> entry : evolutions.entrySet()) {
                String key = entry.getKey().toLowerCase(Locale.ROOT);
                JsonElement value = entry.getValue();
                if (value.isJsonObject() && isSpecies(key)) {
                    addEvolution(result, dedupe, sourceId, key, "Normal", describeRequirements(value.getAsJsonObject(), null));
                } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && !key.startsWith("default_")) {
                    String target = value.getAsString().toLowerCase(Locale.ROOT);
                    if (!isSpecies(target)) continue;
                    String kind = key.startsWith("digimental_") ? "Armor - " + prettyWords(key.substring("digimental_".length())) :
                            key.startsWith("spirit_") ? "Spirit - " + prettyWords(key.substring("spirit_".length())) :
                            switch (key) {
                                case "mode_change" -> "Mode Change";
                                case "death" -> "Death Evolution";
                                case "failure" -> "Failure Evolution";
                                case "black_variant" -> "Black Variant";
                                default -> "";
                            };
                    if (!kind.isEmpty()) addEvolution(result, dedupe, sourceId, target, kind, List.of("Special evolution. Additional conditions may apply."));
                }
            }
        }
        JsonObject jogress = objectAt(root, "jogress");
        if (jogress != null) {
            for (Map.Entry<String, JsonElement> entry : jogress.entrySet()) {
                String target = entry.getKey().toLowerCase(Locale.ROOT);
                if (!isSpecies(target) || !entry.getValue().isJsonObject()) continue;
                JsonObject spec = entry.getValue().getAsJsonObject();
                String partner = stringAt(spec, "partner", "");
                List<String> details = new ArrayList<>();
                details.add("Partner: " + (partner.isBlank() ? "Not specified" : speciesName(partner)));
                details.add("Jogress evolution. Additional conditions may apply.");
                addEvolution(result, dedupe, sourceId, target, "Jogress", details);
            }
        }
        return result;
    }

    private void addEvolution(List<EvolutionPath> output, Set<String> dedupe, String from, String to, String kind, List<String> requirements) {
        if (dedupe.add(from + '\u0000' + to + '\u0000' + kind)) output.add(new EvolutionPath(from, to, kind, List.copyOf(requirements)));
    }

    private boolean isSpecies(String id) {
        return id != null && !id.isBlank() && FieldGuideDatabase.getData(id) != null && !FieldGuideDatabase.isNotDigimon(id);
    }

    private void rebuildView() {
        String previousId = selectedIndex >= 0 && selectedIndex < viewEntries.size() ? viewEntries.get(selectedIndex).id() : null;
        viewEntries.clear();
        String query = searchText == null ? "" : searchText.strip().toLowerCase(Locale.ROOT);
        for (FieldGuideData.Entry entry : data.entries) {
            if (!query.isEmpty()
                    && !entry.id().contains(query)
                    && !speciesName(entry.id()).toLowerCase(Locale.ROOT).contains(query)) continue;
            viewEntries.add(entry);
        }
        selectedIndex = -1;
        if (previousId != null) {
            for (int i = 0; i < viewEntries.size(); i++) {
                if (viewEntries.get(i).id().equals(previousId) && knownSpecies.contains(previousId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (selectedIndex == -1) {
            for (int i = 0; i < viewEntries.size(); i++) {
                if (knownSpecies.contains(viewEntries.get(i).id())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        hoveredIndex = -1;
        gridScroll = 0f;
        resetDetails();
        rebuildRightCache();
    }

    private void resetDetails() {
        rightScroll = 0f;
        rightMaxScroll = 0;
        expandedSpawn = -1;
        expandedEvolution = -1;
    }

    private void rebuildRightCache() {
        cachedDesc.clear();
        cachedBiomes.clear();
        spawnRows.clear();
        outgoingRows.clear();
        incomingRows.clear();
        if (selectedIndex < 0 || selectedIndex >= viewEntries.size()) return;
        FieldGuideData.Entry entry = viewEntries.get(selectedIndex);
        if (!knownSpecies.contains(entry.id())) return;

        int panelW = Math.max(90, f_96543_ - (PAD + leftWidth + PAD) - PAD - 16);
        int overviewWidth = Math.max(85, (int) (panelW * 0.60f));
        for (String biome : entry.spawnBiomes()) {
            cachedBiomes.addAll(f_96547_.m_92923_(Component.m_237113_("• " + prettyBiomeName(biome)), overviewWidth));
        }
        cachedDesc.addAll(f_96547_.m_92923_(Component.m_237115_(entry.id().replace("mon", "") + ".desc"), overviewWidth));

        JsonObject root = FieldGuideDatabase.getData(entry.id());
        JsonObject spawning = objectAt(root, "spawning");
        if (spawning != null) {
            for (Map.Entry<String, JsonElement> biome : spawning.entrySet()) {
                if (!biome.getValue().isJsonObject()) continue;
                JsonObject settings = biome.getValue().getAsJsonObject();
                String rarity = prettyWords(stringAt(settings, "rarity", "Unspecified"));
                List<String> lines = new ArrayList<>();
                lines.add("Time: " + displayJson(settings.get("time"), "Any"));
                lines.add("Weather: " + displayJson(settings.get("weather"), "Any"));
                lines.add("Layer: " + displayJson(settings.get("layer"), "Automatic placement"));
                lines.add("Wild levels: " + levelRange(settings.get("levelrange")));
                lines.add("Relative weight: " + stringAt(settings, "weight", "50 (default)"));
                spawnRows.add(new SpawnRow(biome.getKey(), rarity, wrap(lines, panelW - 14)));
            }
            spawnRows.sort(Comparator.comparing(row -> prettyBiomeName(row.biome())));
        }
        for (EvolutionPath path : outgoingIndex.getOrDefault(entry.id(), List.of())) {
            outgoingRows.add(new EvolutionRow(path, wrap(path.requirements(), panelW - 14)));
        }
        for (EvolutionPath path : incomingIndex.getOrDefault(entry.id(), List.of())) {
            incomingRows.add(new EvolutionRow(path, wrap(path.requirements(), panelW - 14)));
        }
        incomingRows.sort(Comparator.comparing(row -> speciesName(row.path().from())));
    }

    private List<FormattedCharSequence> wrap(List<String> lines, int maxWidth) {
        List<FormattedCharSequence> output = new ArrayList<>();
        for (String line : lines) output.addAll(f_96547_.m_92923_(Component.m_237113_(line), Math.max(70, maxWidth)));
        return output;
    }

    private static JsonObject objectAt(JsonObject root, String key) {
        return root != null && root.has(key) && root.get(key).isJsonObject() ? root.getAsJsonObject(key) : null;
    }

    private static String stringAt(JsonObject root, String key, String fallback) {
        return root != null && root.has(key) && root.get(key).isJsonPrimitive() ? root.get(key).getAsString() : fallback;
    }

    private static String displayJson(JsonElement element, String fallback) {
        if (element == null || element.isJsonNull()) return fallback;
        if (element.isJsonArray()) {
            List<String> values = new ArrayList<>();
            for (JsonElement value : element.getAsJsonArray()) if (value.isJsonPrimitive()) values.add(prettyWords(value.getAsString()));
            return values.isEmpty() ? fallback : String.join(", ", values);
        }
        return element.isJsonPrimitive() ? prettyWords(element.getAsString()) : fallback;
    }

    private static String levelRange(JsonElement element) {
        if (element == null || !element.isJsonArray()) return "Unspecified";
        JsonArray array = element.getAsJsonArray();
        return array.size() >= 2 && array.get(0).isJsonPrimitive() && array.get(1).isJsonPrimitive()
                ? array.get(0).getAsString() + " - " + array.get(1).getAsString()
                : "Unspecified";
    }

    private static List<String> describeRequirements(JsonObject requirements, String supplemental) {
        List<String> lines = new ArrayList<>();
        if (requirements != null) {
            for (Map.Entry<String, JsonElement> entry : requirements.entrySet()) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) continue;
                String label = switch (key) {
                    case "level" -> "Level";
                    case "health" -> "Max HP";
                    case "energy" -> "Energy";
                    case "attack" -> "Attack";
                    case "defense" -> "Defense";
                    case "special_attack" -> "Special Attack";
                    case "special_defense" -> "Special Defense";
                    case "speed" -> "Speed";
                    case "luck" -> "Luck";
                    case "age" -> "Age";
                    case "weight" -> "Weight";
                    case "bond" -> "Bond";
                    case "insect_plant_exp" -> "Insect/Plant EXP";
                    case "aquan_exp" -> "Aquan EXP";
                    case "has_not_unlocked" -> "Must not have unlocked";
                    case "required_rookie" -> "Required Rookie";
                    case "biome" -> "Biome";
                    case "temperature" -> "Minimum temperature";
                    case "temperature_less_than" -> "Maximum temperature";
                    case "time" -> "Time";
                    case "attack_greater_than_special_attack" -> "Attack > Special Attack (threshold)";
                    case "special_attack_greater_than_attack" -> "Special Attack > Attack (threshold)";
                    default -> prettyWords(key);
                };
                String rendered = displayJson(value, value.toString());
                if (key.endsWith("_less_than")) lines.add(label + ": up to " + rendered);
                else if (key.equals("has_not_unlocked") || key.equals("required_rookie")) lines.add(label + ": " + prettyWords(rendered));
                else if (key.startsWith("item") && key.endsWith("_req")) lines.add("Listed item - " + label + ": " + rendered);
                else if (key.equals("biome") || key.equals("time")) lines.add(label + ": " + rendered);
                else if (key.equals("attack_greater_than_special_attack") || key.equals("special_attack_greater_than_attack")) lines.add(label + ": " + rendered);
                else lines.add(label + ": " + rendered + "+");
            }
        }
        if (supplemental != null && !supplemental.isBlank()) lines.add(supplemental);
        if (lines.isEmpty()) lines.add("No additional stat requirements listed.");
        return lines;
    }

    private static String prettyWords(String text) {
        if (text == null || text.isBlank()) return "";
        String[] tokens = text.replace('_', ' ').split(" ");
        StringBuilder output = new StringBuilder();
        for (String token : tokens) {
            if (token.isBlank()) continue;
            if (output.length() != 0) output.append(' ');
            output.append(Character.toUpperCase(token.charAt(0)));
            if (token.length() > 1) output.append(token.substring(1));
        }
        return output.toString();
    }

    private String prettyBiomeName(String biome) {
        if (biome == null || biome.isBlank()) return "Unknown biome";
        int colon = biome.indexOf(':');
        String name = prettyWords(colon == -1 ? biome : biome.substring(colon + 1));
        return colon >= 0 && !biome.startsWith("minecraft:") ? name + " (" + biome.substring(0, colon) + ")" : name;
    }

    private String speciesName(String id) {
        if (id == null || id.isBlank()) return "Unknown";
        String translated = Component.m_237115_("entity.digimobs." + id.toLowerCase(Locale.ROOT)).getString();
        return translated.startsWith("entity.digimobs.") ? prettyWords(id) : translated;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        hoveredIndex = hitIndex(mouseX, mouseY);
        int rightX = PAD + leftWidth + PAD;
        int rightWidth = Math.max(0, f_96543_ - rightX - PAD);

        graphics.m_280056_(f_96547_, "Field Guide", PAD, TITLE_Y, 0xFFFFFFFF, false);
        String counts = "Discovered: " + data.discoveredCount + " / Registered: " + data.registeredCount;
        graphics.m_280056_(f_96547_, counts, (f_96543_ - f_96547_.m_92895_(counts)) / 2, TITLE_Y,
                0xFFCFAF3C, false);
        graphics.m_280509_(PAD, GRID_Y - 4, PAD + leftWidth, f_96544_ - PAD, 0x66000000);
        clip(graphics, PAD, GRID_Y, leftWidth, f_96544_ - GRID_Y - PAD);
        drawGrid(graphics, PAD, GRID_Y, mouseX, mouseY);
        unclip();
        drawLeftScrollbar(graphics);

        graphics.m_280509_(rightX, GRID_Y - 4, rightX + rightWidth, f_96544_ - PAD, 0x66000000);
        drawTabs(graphics, rightX, GRID_Y, rightWidth);
        int contentTop = GRID_Y + TAB_HEIGHT;
        int contentHeight = Math.max(0, f_96544_ - contentTop - PAD);
        switch (page) {
            case OVERVIEW -> renderOverview(graphics, rightX, contentTop, rightWidth, contentHeight);
            case HABITAT -> renderHabitat(graphics, rightX, contentTop, rightWidth, contentHeight);
            case EVOLUTIONS -> renderEvolutions(graphics, rightX, contentTop, rightWidth, contentHeight);
        }
        if (searchBox != null) searchBox.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawTabs(GuiGraphics graphics, int x, int y, int width) {
        int available = Math.max(0, width - PAD * 2);
        int tabWidth = available / 3;
        String[] labels = {"Overview", "Habitat", "Evolutions"};
        for (int i = 0; i < 3; i++) {
            int tx = x + PAD + tabWidth * i;
            int tw = i == 2 ? available - tabWidth * 2 : tabWidth;
            if (tw <= 0) continue;
            boolean active = page.ordinal() == i;
            graphics.m_280509_(tx, y + 3, tx + tw - 2, y + TAB_HEIGHT - 7, active ? 0xAA29628D : 0x88202530);
            String text = f_96547_.m_92834_(labels[i], Math.max(1, tw - 6));
            graphics.m_280056_(f_96547_, text, tx + (tw - f_96547_.m_92895_(text)) / 2, y + 9, active ? 0xFFFFFFFF : COLOR_MUTED, false);
        }
    }

    private void drawGrid(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        int rowHeight = cell + CELL_PAD;
        int startRow = (int) gridScroll / rowHeight;
        int drawY = y - ((int) gridScroll % rowHeight);
        int index = startRow * gridColumns;
        for (int row = 0; drawY < f_96544_ - PAD && index < viewEntries.size(); row++, drawY += rowHeight) {
            int drawX = x + CELL_PAD;
            for (int column = 0; column < gridColumns && index < viewEntries.size(); column++, index++, drawX += rowHeight) {
                FieldGuideData.Entry entry = viewEntries.get(index);
                // 0 = unknown, 1 = discovered (silhouette), 2 = registered or creative
                int state = f_96541_.f_91074_ != null && f_96541_.f_91074_.m_7500_() ? 2
                        : entry.registered() ? 2
                        : entry.discovered() ? 1 : 0;
                graphics.m_280509_(drawX - 1, drawY - 1, drawX + cell + 1, drawY + cell + 1, 0x33000000);
                graphics.m_280509_(drawX, drawY, drawX + cell, drawY + cell, 0xAA0C0F14);
                if (state == 0) {
                    graphics.m_280509_(drawX + 3, drawY + 3, drawX + cell - 3, drawY + cell - 7, 0xFF000000);
                    graphics.m_280056_(f_96547_, "?", drawX + cell / 2 - 2, drawY + cell / 2 - 5, 0xFFFFFFFF, false);
                } else {
                    RenderSystem.enableBlend();
                    if (state == 1) graphics.m_280246_(0f, 0f, 0f, 1f);
                    graphics.m_280163_(entry.icon(), drawX + 3, drawY + 3, 0, 0, cell - 6, cell - 10, cell - 6, cell - 10);
                    if (state == 1) graphics.m_280246_(1f, 1f, 1f, 1f);
                    RenderSystem.disableBlend();
                }
                if (entry.tamedBefore()) graphics.m_280163_(source.digiviceBadge(), drawX + cell - 14, drawY + cell - 14, 0, 0, 12, 12, 12, 12);
                if (index == selectedIndex || index == hoveredIndex) {
                    int color = index == selectedIndex ? 0xFF3FA7FF : 0x88FFC12C;
                    graphics.m_280656_(drawX - 2, drawX + cell + 1, drawY - 2, color);
                    graphics.m_280656_(drawX - 2, drawX + cell + 1, drawY + cell + 1, color);
                    graphics.m_280315_(drawX - 2, drawY - 2, drawY + cell + 1, color);
                    graphics.m_280315_(drawX + cell + 1, drawY - 2, drawY + cell + 1, color);
                }
            }
        }
    }

    private void drawLeftScrollbar(GuiGraphics graphics) {
        int viewport = f_96544_ - GRID_Y - PAD;
        int total = Mth.m_14167_(viewEntries.size() / (float) gridColumns) * (cell + CELL_PAD);
        if (total <= viewport) return;
        int trackX = PAD + leftWidth - 4;
        int barH = Math.max(16, (int) (viewport * ((float) viewport / total)));
        int maxScroll = total - viewport;
        int barY = GRID_Y + (int) ((viewport - barH) * gridScroll / maxScroll);
        graphics.m_280509_(trackX, barY, trackX + 3, barY + barH, 0x66FFFFFF);
    }

    private FieldGuideData.Entry selection() {
        return selectedIndex >= 0 && selectedIndex < viewEntries.size() ? viewEntries.get(selectedIndex) : null;
    }

    private boolean renderEmpty(GuiGraphics graphics, int x, int y) {
        FieldGuideData.Entry entry = selection();
        if (entry != null && knownSpecies.contains(entry.id())) return false;
        graphics.m_280056_(f_96547_, entry == null ? "Select a Digimon." : "Unknown Digimon", x + PAD, y + PAD,
                COLOR_MUTED, false);
        return true;
    }

    private void renderOverview(GuiGraphics graphics, int x, int y, int width, int height) {
        if (renderEmpty(graphics, x, y)) return;
        FieldGuideData.Entry entry = selection();
        int left = x + PAD;
        String name = speciesName(entry.id());
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(name, width - 16), left, y + PAD, 0xFFFFFFFF, false);
        int dy = y + PAD + 18;
        dy = drawInlineStatsRow(graphics, left, dy, x + width - PAD,
                "Level", safeStatValue(entry.level()), "Attribute", safeStatValue(entry.attribute()));
        dy = drawInlineStatsRow(graphics, left, dy, x + width - PAD,
                "Element", safeStatValue(entry.element()), "Field", safeStatValue(entry.field()));
        LinkedHashSet<String> hd = uniqueNames(entry.hdModeler(), entry.hdTexturer(), entry.hdAnimator());
        LinkedHashSet<String> sd = uniqueNames(entry.sdModeler(), entry.sdTexturer(), entry.sdAnimator());
        if (!hd.isEmpty() || !sd.isEmpty() || notEmpty(entry.spriter())) {
            graphics.m_280056_(f_96547_, "Credits:", left, dy, 0xFFBDAF6B, false);
            dy += TEXT_HEIGHT;
            if (!hd.isEmpty()) dy = drawCredit(graphics, left, dy, "HD", hd, width - 16);
            if (!sd.isEmpty()) dy = drawCredit(graphics, left, dy, "SD", sd, width - 16);
            if (notEmpty(entry.spriter())) dy = drawCredit(graphics, left, dy, "Sprite", new LinkedHashSet<>(List.of(entry.spriter())), width - 16);
        }
        dy += 3;
        graphics.m_280509_(left, dy, x + width - PAD, dy + 1, 0x22FFFFFF);
        dy += 7;

        boolean compact = width < 320;
        int modelW = compact ? 0 : Math.min((int) (width * 0.32f), (int) (height * 0.38f));
        int modelH = (int) (modelW * 0.80f);
        if (!compact) {
            int modelX = x + width - PAD - modelW;
            graphics.m_280509_(modelX, dy, modelX + modelW, dy + modelH, 0x33000000);
            Entity model = source.createClientEntityFor(entry.id(), f_96541_.f_91073_);
            if (model instanceof LivingEntity living) {
                living.f_19797_++;
                if (living instanceof Mob mob) mob.m_21557_(true);
                living.m_20334_(0.0, 0.0, 0.0);
                living.f_20883_ = 210f;
                living.f_20884_ = 210f;
                living.m_146922_(210f);
                living.f_19859_ = 210f;
                living.m_146926_(-10f);
                living.f_19860_ = -10f;
                RenderSystem.enableDepthTest();
                renderEntityFit(graphics, modelX + modelW / 2, dy + modelH - 6, modelW, modelH, living, 210f, -10f);
                RenderSystem.disableDepthTest();
            }
            dy += modelH + 6;
        }

        int availableH = y + height - PAD - dy;
        if (availableH <= 0) return;
        int textWidth = compact ? width - 16 : Math.max(80, width - modelW - 24);
        int contentHeight = (cachedBiomes.isEmpty() ? 0 : 18 + cachedBiomes.size() * 9)
                + (cachedDesc.isEmpty() ? 0 : 10 + cachedDesc.size() * 9);
        rightMaxScroll = Math.max(0, contentHeight - availableH);
        rightScroll = Mth.m_14036_(rightScroll, 0f, rightMaxScroll);
        clip(graphics, left, dy, textWidth, availableH);
        int textY = dy - (int) rightScroll;
        if (!cachedBiomes.isEmpty()) {
            graphics.m_280056_(f_96547_, "Spawnable Biomes:", left, textY, COLOR_LABEL, false);
            textY += 10;
            for (FormattedCharSequence line : cachedBiomes) {
                graphics.m_280649_(f_96547_, line, left + 6, textY, COLOR_TEXT, false);
                textY += 9;
            }
            textY += 8;
        }
        if (!cachedDesc.isEmpty()) {
            graphics.m_280056_(f_96547_, "Description:", left, textY, COLOR_LABEL, false);
            textY += 10;
            for (FormattedCharSequence line : cachedDesc) {
                graphics.m_280649_(f_96547_, line, left, textY, COLOR_TEXT, false);
                textY += 9;
            }
        }
        unclip();
        drawRightScrollbar(graphics, x + width - 5, dy, availableH, contentHeight);
    }

    private LinkedHashSet<String> uniqueNames(String... names) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (String name : names) if (notEmpty(name)) result.add(name);
        return result;
    }

    private int drawCredit(GuiGraphics graphics, int x, int y, String kind, Set<String> names, int maxWidth) {
        String text = kind + ": " + String.join(", ", names);
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(text, maxWidth), x, y, COLOR_TEXT, false);
        return y + TEXT_HEIGHT;
    }

    private int drawInlineStatsRow(GuiGraphics graphics, int x, int y, int right,
                                   String leftLabel, String leftValue, String rightLabel, String rightValue) {
        int nextX = drawInlineStat(graphics, x, y, right, leftLabel, leftValue);
        drawInlineStat(graphics, nextX + 10, y, right, rightLabel, rightValue);
        return y + TEXT_HEIGHT;
    }

    private int drawInlineStat(GuiGraphics graphics, int x, int y, int right,
                               String label, String value) {
        if (value == null || value.isEmpty()) return x;
        String text = label + ": " + value;
        int width = f_96547_.m_92895_(text);
        if (x + width > right) return x;
        graphics.m_280056_(f_96547_, label + ":", x, y, 0xFFBDAF6B, false);
        graphics.m_280056_(f_96547_, value, x + f_96547_.m_92895_(label + ":") + 4, y, COLOR_TEXT, false);
        return x + width;
    }

    private static boolean notEmpty(String s) { return s != null && !s.isEmpty(); }

    private String safeStatValue(String key) {
        return key == null || key.isEmpty() ? "" : Component.m_237115_(key + ".stat").getString();
    }

    private void renderHabitat(GuiGraphics graphics, int x, int y, int width, int height) {
        if (renderEmpty(graphics, x, y)) return;
        int rowTotal = 0;
        for (int i = 0; i < spawnRows.size(); i++) rowTotal += spawnHeight(i);
        int contentHeight = 32 + 12 + Math.max(16, rowTotal);
        rightMaxScroll = Math.max(0, contentHeight - height);
        rightScroll = Mth.m_14036_(rightScroll, 0f, rightMaxScroll);
        clip(graphics, x + PAD, y, Math.max(1, width - PAD * 2), Math.max(1, height));
        int cursor = y + PAD - (int) rightScroll;
        graphics.m_280056_(f_96547_, "Natural Spawning (" + spawnRows.size() + " biomes)", x + PAD, cursor, COLOR_LABEL, false);
        cursor += 11;
        graphics.m_280056_(f_96547_, f_96547_.m_92834_("Rarity and weight are not encounter percentages.", width - PAD * 2),
                x + PAD, cursor, COLOR_MUTED, false);
        cursor += 17;
        if (spawnRows.isEmpty()) graphics.m_280056_(f_96547_, "No natural spawn entries configured.", x + PAD, cursor, COLOR_MUTED, false);
        for (int i = 0; i < spawnRows.size(); i++) {
            SpawnRow row = spawnRows.get(i);
            int rowH = spawnHeight(i);
            if (cursor + rowH >= y && cursor <= y + height) {
                graphics.m_280509_(x + PAD, cursor, x + width - PAD, cursor + rowH - 2, i == expandedSpawn ? 0x663C5368 : 0x55212C39);
                String rarity = row.rarity();
                int rarityWidth = Math.min(f_96547_.m_92895_(rarity), width / 3);
                graphics.m_280056_(f_96547_, f_96547_.m_92834_(prettyBiomeName(row.biome()), Math.max(35, width - PAD * 3 - rarityWidth - 8)),
                        x + PAD + 4, cursor + 5, COLOR_TEXT, false);
                graphics.m_280056_(f_96547_, f_96547_.m_92834_(rarity, rarityWidth),
                        x + width - PAD - rarityWidth - 4, cursor + 5, rarityColor(rarity), false);
                graphics.m_280056_(f_96547_, f_96547_.m_92834_(i == expandedSpawn ? "Click to collapse" : "Click for conditions", width - PAD * 3),
                        x + PAD + 4, cursor + 18, COLOR_MUTED, false);
                if (i == expandedSpawn) {
                    int lineY = cursor + 32;
                    for (FormattedCharSequence line : row.details()) {
                        graphics.m_280649_(f_96547_, line, x + PAD + 7, lineY, COLOR_TEXT, false);
                        lineY += TEXT_HEIGHT;
                    }
                }
            }
            cursor += rowH;
        }
        unclip();
        drawRightScrollbar(graphics, x + width - 5, y, height, contentHeight);
    }

    private int rarityColor(String rarity) {
        return switch (rarity.toLowerCase(Locale.ROOT)) {
            case "common" -> 0xFF82CF92;
            case "uncommon" -> 0xFF78B6EF;
            case "rare" -> 0xFFE8C470;
            case "ultra rare" -> 0xFFDA9BDF;
            default -> COLOR_MUTED;
        };
    }

    private int spawnHeight(int index) { return ROW_HEIGHT + (expandedSpawn == index ? spawnRows.get(index).details().size() * 10 + 8 : 0); }

    private void renderEvolutions(GuiGraphics graphics, int x, int y, int width, int height) {
        if (renderEmpty(graphics, x, y)) return;
        int contentHeight = 38 + evolutionGroupHeight(outgoingRows, 0) + 18 + evolutionGroupHeight(incomingRows, outgoingRows.size());
        rightMaxScroll = Math.max(0, contentHeight - height);
        rightScroll = Mth.m_14036_(rightScroll, 0f, rightMaxScroll);
        clip(graphics, x + PAD, y, Math.max(1, width - PAD * 2), Math.max(1, height));
        int cursor = y + PAD - (int) rightScroll;
        graphics.m_280056_(f_96547_, "Evolution Paths", x + PAD, cursor, COLOR_LABEL, false);
        cursor += 22;
        cursor = drawEvolutionGroup(graphics, outgoingRows, 0, "Possible Evolutions", x, cursor, width, y, height, true);
        cursor += 18;
        drawEvolutionGroup(graphics, incomingRows, outgoingRows.size(), "Evolves From", x, cursor, width, y, height, false);
        unclip();
        drawRightScrollbar(graphics, x + width - 5, y, height, contentHeight);
    }

    private int evolutionGroupHeight(List<EvolutionRow> rows, int startIndex) {
        if (rows.isEmpty()) return 18;
        int total = 18;
        for (int i = 0; i < rows.size(); i++) total += evolutionHeight(rows.get(i), startIndex + i);
        return total;
    }

    private int evolutionHeight(EvolutionRow row, int globalIndex) {
        return ROW_HEIGHT + (expandedEvolution == globalIndex ? row.details().size() * 10 + 26 : 0);
    }

    private int drawEvolutionGroup(GuiGraphics graphics, List<EvolutionRow> rows, int startIndex,
                                   String heading, int x, int cursor, int width, int top, int height, boolean forward) {
        graphics.m_280056_(f_96547_, heading + " (" + rows.size() + ")", x + PAD, cursor, COLOR_LABEL, false);
        cursor += 18;
        if (rows.isEmpty()) {
            graphics.m_280056_(f_96547_, "No paths listed.", x + PAD + 4, cursor, COLOR_MUTED, false);
            return cursor;
        }
        for (int i = 0; i < rows.size(); i++) {
            EvolutionRow row = rows.get(i);
            int globalIndex = startIndex + i;
            int rowH = evolutionHeight(row, globalIndex);
            if (cursor + rowH >= top && cursor <= top + height) {
                graphics.m_280509_(x + PAD, cursor, x + width - PAD, cursor + rowH - 2,
                        globalIndex == expandedEvolution ? 0x663C5368 : 0x55212C39);
                String id = forward ? row.path().to() : row.path().from();
                String name = speciesName(id) + (knownSpecies.contains(id) ? "" : " (undiscovered)");
                graphics.m_280056_(f_96547_, f_96547_.m_92834_((forward ? "> " : "< ") + name, width - PAD * 3),
                        x + PAD + 4, cursor + 5, COLOR_TEXT, false);
                graphics.m_280056_(f_96547_, f_96547_.m_92834_(row.path().kind() + (globalIndex == expandedEvolution ? "  - expanded" : "  - click for requirements"), width - PAD * 3),
                        x + PAD + 4, cursor + 18, COLOR_MUTED, false);
                if (globalIndex == expandedEvolution) {
                    int lineY = cursor + ROW_HEIGHT;
                    for (FormattedCharSequence line : row.details()) {
                        graphics.m_280649_(f_96547_, line, x + PAD + 7, lineY, COLOR_TEXT, false);
                        lineY += TEXT_HEIGHT;
                    }
                    graphics.m_280056_(f_96547_, knownSpecies.contains(id) && listedSpecies.contains(id) ? "[ View this Digimon ]" : "[ Discover to view ]",
                            x + PAD + 7, lineY + 5, COLOR_LABEL, false);
                }
            }
            cursor += rowH;
        }
        return cursor;
    }

    private void drawRightScrollbar(GuiGraphics graphics, int x, int y, int viewport, int total) {
        if (viewport <= 0 || total <= viewport || rightMaxScroll <= 0) return;
        int barH = Math.max(16, (int) (viewport * ((float) viewport / total)));
        int barY = y + (int) ((viewport - barH) * rightScroll / rightMaxScroll);
        graphics.m_280509_(x, barY, x + 3, barY + barH, 0x88FFFFFF);
    }

    @Override
    public void m_94757_(double mouseX, double mouseY) { hoveredIndex = hitIndex(mouseX, mouseY); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (searchBox != null && searchBox.m_6375_(mouseX, mouseY, button)) {
            m_7522_(searchBox);
            return true;
        }
        int index = hitIndex(mouseX, mouseY);
        if (index >= 0 && index < viewEntries.size()) {
            if (knownSpecies.contains(viewEntries.get(index).id())) {
                selectedIndex = index;
                resetDetails();
                rebuildRightCache();
            }
            return true;
        }
        int rightX = PAD + leftWidth + PAD;
        int rightWidth = f_96543_ - rightX - PAD;
        if (mouseX < rightX || mouseX >= rightX + rightWidth || mouseY < GRID_Y || mouseY >= f_96544_ - PAD) return false;
        if (mouseY < GRID_Y + TAB_HEIGHT) {
            int inner = Math.max(1, rightWidth - PAD * 2);
            int relativeX = (int) mouseX - rightX - PAD;
            if (relativeX >= 0 && relativeX < inner) {
                Page chosen = Page.values()[Math.min(2, relativeX * 3 / inner)];
                if (chosen != page) {
                    page = chosen;
                    resetDetails();
                }
            }
            return true;
        }
        if (selection() == null || !knownSpecies.contains(selection().id())) return true;
        if (page == Page.HABITAT) return clickHabitat(mouseY);
        if (page == Page.EVOLUTIONS) return clickEvolution(mouseY);
        return true;
    }

    private boolean clickHabitat(double mouseY) {
        // First row sits below the heading and the hint line
        int cursor = GRID_Y + TAB_HEIGHT + PAD + 28 - (int) rightScroll;
        for (int i = 0; i < spawnRows.size(); i++) {
            int rowH = spawnHeight(i);
            if (mouseY >= cursor && mouseY < cursor + rowH) {
                expandedSpawn = expandedSpawn == i ? -1 : i;
                return true;
            }
            cursor += rowH;
        }
        return true;
    }

    private boolean clickEvolution(double mouseY) {
        // First row sits below the page title and the first group heading
        int cursor = GRID_Y + TAB_HEIGHT + PAD + 40 - (int) rightScroll;
        int index = 0;
        for (EvolutionRow row : outgoingRows) {
            if (clickEvolutionRow(row, index, mouseY, cursor, true)) return true;
            cursor += evolutionHeight(row, index++);
        }
        cursor += 36;
        for (EvolutionRow row : incomingRows) {
            if (clickEvolutionRow(row, index, mouseY, cursor, false)) return true;
            cursor += evolutionHeight(row, index++);
        }
        return true;
    }

    private boolean clickEvolutionRow(EvolutionRow row, int index, double mouseY, int rowY, boolean forward) {
        int height = evolutionHeight(row, index);
        if (mouseY < rowY || mouseY >= rowY + height) return false;
        if (expandedEvolution == index && mouseY >= rowY + ROW_HEIGHT + row.details().size() * 10 + 4) {
            String target = forward ? row.path().to() : row.path().from();
            openSpecies(target);
        } else {
            expandedEvolution = expandedEvolution == index ? -1 : index;
        }
        return true;
    }

    private void openSpecies(String id) {
        if (!knownSpecies.contains(id) || !listedSpecies.contains(id)) return;
        if (!searchText.isEmpty()) searchBox.m_94144_("");
        for (int i = 0; i < viewEntries.size(); i++) {
            if (viewEntries.get(i).id().equals(id)) {
                selectedIndex = i;
                resetDetails();
                rebuildRightCache();
                gridScroll = Math.max(0, ((i / gridColumns) * (cell + CELL_PAD)) - (f_96544_ - GRID_Y - PAD) / 3f);
                return;
            }
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX <= PAD + leftWidth) scrollLeft(delta);
        else if (mouseX >= PAD + leftWidth + PAD) rightScroll = Mth.m_14036_(rightScroll - (float) (delta * 18), 0f, rightMaxScroll);
        else return false;
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (searchBox != null && searchBox.m_7933_(key, scanCode, modifiers)) return true;
        if (key == GLFW.GLFW_KEY_UP) { scrollLeft(-1); return true; }
        if (key == GLFW.GLFW_KEY_DOWN) { scrollLeft(1); return true; }
        return false;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) { return searchBox != null && searchBox.m_5534_(c, modifiers); }

    @Override
    public void m_86600_() { if (searchBox != null) searchBox.m_94120_(); }

    @Override
    public boolean m_7043_() { return false; }

    private void scrollLeft(double amount) {
        int rowHeight = cell + CELL_PAD;
        int viewport = f_96544_ - GRID_Y - PAD;
        int total = Mth.m_14167_(viewEntries.size() / (float) gridColumns) * rowHeight;
        gridScroll = Mth.m_14036_(gridScroll - (float) (amount * rowHeight), 0f, Math.max(0, total - viewport));
    }

    private int hitIndex(double mouseX, double mouseY) {
        if (mouseX < PAD + CELL_PAD || mouseX >= PAD + leftWidth || mouseY < GRID_Y || mouseY >= f_96544_ - PAD) return -1;
        int rowHeight = cell + CELL_PAD;
        int x = (int) mouseX - PAD - CELL_PAD;
        int y = (int) (mouseY - GRID_Y + gridScroll);
        int column = x / rowHeight;
        if (column >= gridColumns || x % rowHeight >= cell || y % rowHeight >= cell) return -1;
        int index = (y / rowHeight) * gridColumns + column;
        return index < viewEntries.size() ? index : -1;
    }

    private void clip(GuiGraphics graphics, int x, int y, int width, int height) {
        int guiHeight = f_96541_.m_91268_().m_85446_();
        int offsetY = guiHeight - this.f_96544_;
        double scale = f_96541_.m_91268_().m_85449_();
        // Scissor coordinates are in window pixels with the origin at the bottom
        RenderSystem.enableScissor((int)(x * scale), (int)((guiHeight - (y + offsetY + height)) * scale),
                (int)(width * scale), (int)(height * scale));
    }

    private void unclip() { RenderSystem.disableScissor(); }

    private void renderEntityFit(GuiGraphics graphics, int cx, int cy, int boxW, int boxH,
                                 Entity entity, float yaw, float pitch) {
        if (entity == null) return;
        float w = Math.max(0.001f, entity.m_20205_());
        float h = Math.max(0.001f, entity.m_20206_());
        float scale = Math.min((boxW * 0.86f) / (w * 64f), (boxH * 0.86f) / (h * 64f));

        PoseStack pose = graphics.m_280168_();
        EntityRenderDispatcher renderer = Minecraft.m_91087_().m_91290_();
        pose.m_85836_();
        pose.m_252880_(cx, cy, 150);
        pose.m_85841_(scale, scale, scale);
        pose.m_252880_(0f, h * 32f, 0f);
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
        pose.m_252781_(Axis.f_252529_.m_252977_(pitch));

        var modelView = RenderSystem.getModelViewStack();
        modelView.m_85836_();
        modelView.m_252931_(pose.m_85850_().m_252922_());
        RenderSystem.applyModelViewMatrix();
        renderer.m_114468_(false);
        renderer.m_114384_(entity, 0.0, 0.0, 0.0, 0f,
                Minecraft.m_91087_().m_91296_(), new PoseStack(), graphics.m_280091_(),
                15728880);
        graphics.m_280262_();
        renderer.m_114468_(true);
        modelView.m_85849_();
        RenderSystem.applyModelViewMatrix();
        pose.m_85849_();
    }
}
