package mod.cyan.digimobs.client.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mod.cyan.digimobs.Digimobs;
import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.FieldGuideDatabase;
import mod.cyan.digimobs.util.Rules;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.keyframe.BoneAnimation;
import software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData;
import software.bernie.geckolib.core.keyframe.event.data.ParticleKeyframeData;
import software.bernie.geckolib.core.keyframe.event.data.SoundKeyframeData;
import software.bernie.geckolib.model.GeoModel;

public class DigimonModel extends GeoModel<DigimonEntity> {

    // =========================
    // CACHE
    // =========================

    private static final Map<ModelKey, ResolvedModel> MODEL_CACHE =
            new ConcurrentHashMap<>();

    /**
     * Shared result for the sprite tier; its "SPR" type is the marker every getter tests to switch
     * to the flat sprite assets, and "base" keeps getAnimationLocation's suffix empty.
     */
    private static final ResolvedModel SPRITE_MODEL =
            new ResolvedModel("SPR", "base");

    /**
     * Returned by getAnimation when neither the requested clip nor its alternate exists, so
     * callers always receive an Animation; it lasts 1.0, plays once and has no bone, sound,
     * particle or instruction keyframes, so it moves nothing.
     */
    private static final Animation EMPTY_ANIMATION =
            new Animation(
                    "digimobs.optional_missing",
                    1.0,
                    Animation.LoopType.PLAY_ONCE,
                    new BoneAnimation[0],
                    new Animation.Keyframes(
                            new SoundKeyframeData[0],
                            new ParticleKeyframeData[0],
                            new CustomInstructionKeyframeData[0]
                    )
            );

    /**
     * Texture used instead of the per-Digimon sprite whenever a spiral entity is drawn as a
     * sprite.
     */
    private static final ResourceLocation SPIRAL_SPRITE =
            ResourceLocation.fromNamespaceAndPath("digimobs", "textures/sprites/spiral.png");

    // =========================
    // MODELS
    // =========================

    @Override
    public ResourceLocation getModelResource(DigimonEntity entity) {

        String digiRaw =
                entity.setup.getDigimon();

        // A null id becomes the empty string, so the contains and isBlank checks below need no
        // null test; Locale.ROOT keeps the lowercase path the same whatever the default locale is.
        String digiLower =
                digiRaw == null ? "" : digiRaw.toLowerCase(Locale.ROOT);

        boolean isEvolution =
                digiLower.contains("evolution");

        // =====================
        // EVOLUTION
        // =====================

        if (isEvolution) {

            // When the first call finds an evolutiontype entry in the entity's digimon data, the
            // second reads it and names the file directly under geo/; without it the plain sprite
            // geometry is used.
            String evoType =
                    entity.getDigimon().m_128441_("evolutiontype")
                            ? entity.getDigimon().m_128461_("evolutiontype")
                            : "sprite";

            return geo(
                    "geo/" + evoType + ".geo.json"
            );
        }

        // Sprite rendering is forced when the entity is dotted, or when dot mode is enabled for
        // its level and m_21824_ returns false; the same test appears in all three resource
        // getters, so geometry, texture and animation stay in step.
        boolean forceSprite =
                entity.isDotted()
                        || (Rules.enableDotMode((Level) entity.m_9236_())
                        && !entity.m_21824_());

        if (forceSprite || digiLower.isBlank()) {
            return fallbackModel("sprite");
        }

        // =====================
        // NORMAL
        // =====================

        ResolvedModel resolved =
                resolveModel(entity, digiLower);

        // resolveModel still lands on the sprite tier when neither HD nor SD assets exist, so the
        // flat geometry is chosen here too.
        if ("SPR".equals(resolved.modelType())) {
            return fallbackModel("sprite");
        }

        // For type HD, special model base and id agumon this builds geo/hd/base/agumon.geo.json,
        // the same path modelAssetsExist already checked.
        return geo(
                "geo/" +
                        resolved.modelType().toLowerCase(Locale.ROOT)
                        + "/" +
                        resolved.specialModel()
                        + "/" +
                        digiLower
                        + ".geo.json"
        );
    }

    // =========================
    // TEXTURES
    // =========================

    @Override
    public ResourceLocation getTextureResource(DigimonEntity entity) {

        String digiRaw =
                entity.setup.getDigimon();

        String digiLower =
                digiRaw == null ? "" : digiRaw.toLowerCase(Locale.ROOT);

        boolean isEvolution =
                digiLower.contains("evolution");

        // Names the texture file in every branch below, sprite and 3D alike.
        String baseTextureName =
                entity.setup.getDigimonTexture();

        // =====================
        // EVOLUTION
        // =====================

        if (isEvolution) {

            // Unlike the model and animation getters, a missing evolutiontype falls back to the
            // base texture name, not to "sprite".
            String evoType =
                    entity.getDigimon().m_128441_("evolutiontype")
                            ? entity.getDigimon().m_128461_("evolutiontype")
                            : baseTextureName;

            return texture(
                    "textures/entity/" + evoType + ".png"
            );
        }

        boolean isSpiral =
                entity.isSpiral();

        // Same sprite test as the other getters, with the blank-id case folded into it.
        boolean forceSprite =
                entity.isDotted()
                        || (Rules.enableDotMode((Level) entity.m_9236_())
                        && !entity.m_21824_())
                        || digiLower.isBlank();

        if (forceSprite) {

            return isSpiral
                    ? SPIRAL_SPRITE
                    : texture(
                    "textures/sprites/" +
                            baseTextureName +
                            ".png"
            );
        }

        // =====================
        // NORMAL
        // =====================

        ResolvedModel resolved =
                resolveModel(entity, digiLower);

        if ("SPR".equals(resolved.modelType())) {

            return isSpiral
                    ? SPIRAL_SPRITE
                    : texture(
                    "textures/sprites/" +
                            baseTextureName +
                            ".png"
            );
        }

        // A spiral entity that did resolve to a 3D model uses the flat textures/entity/<name>.png
        // path, skipping the type, special model and skin folders.
        if (isSpiral) {

            return texture(
                    "textures/entity/" +
                            baseTextureName +
                            ".png"
            );
        }

        // The requested skin is used only when its lowercased form appears in the field guide
        // array named after the resolved type, such as hd_skins; missing data, a missing or
        // non-array entry, a blank request or an unlisted skin all keep default.
        JsonObject data =
                FieldGuideDatabase.getData(digiLower);

        String specialTexture =
                "default";

        if (data != null) {

            String skinsKey =
                    resolved.modelType().toLowerCase(Locale.ROOT)
                            + "_skins";

            if (data.has(skinsKey)
                    && data.get(skinsKey).isJsonArray()) {

                JsonArray skins =
                        data.getAsJsonArray(skinsKey);

                String requestedSkin =
                        entity.setup.getSpecialTexture();

                if (requestedSkin != null
                        && !requestedSkin.isBlank()) {

                    String requestedLower =
                            requestedSkin.toLowerCase(Locale.ROOT);

                    if (DigimonEntity.contains(
                            skins,
                            requestedLower
                    )) {

                        specialTexture =
                                requestedLower;
                    }
                }
            }
        }

        // With type SD, special model base, skin default and texture name agumon this gives
        // textures/entity/sd/base/default/agumon.png.
        return texture(
                "textures/entity/"
                        + resolved.modelType().toLowerCase(Locale.ROOT)
                        + "/" +
                        resolved.specialModel()
                        + "/" +
                        specialTexture
                        + "/" +
                        baseTextureName
                        + ".png"
        );
    }

    /**
     * Looks up the requested clip first, then one alternate: interaction and interact stand in for
     * each other, and jumping falls back to flying. Any other miss, or a miss on the alternate
     * too, returns EMPTY_ANIMATION, so the result is never null.
     */
    @Override
    public Animation getAnimation(DigimonEntity entity, String name) {

        Animation animation =
                super.getAnimation(entity, name);

        if (animation != null) {
            return animation;
        }

        // Fall back to alternate animation names
        if ("interaction".equals(name)) {
            animation = super.getAnimation(entity, "interact");
            if (animation != null) return animation;
        }

        if ("interact".equals(name)) {
            animation = super.getAnimation(entity, "interaction");
            if (animation != null) return animation;
        }

        if ("jumping".equals(name)) {
            animation = super.getAnimation(entity, "flying");
            if (animation != null) return animation;
        }

        return EMPTY_ANIMATION;
    }


    @Override
    public ResourceLocation getAnimationResource(DigimonEntity entity) {

        // Guards a missing entity or setup, which the model and texture getters do not check.
        if (entity == null || entity.setup == null) {
            return animation("animations/sprite.json");
        }

        String digiRaw =
                entity.setup.getDigimon();

        String digiLower =
                digiRaw == null ? "" : digiRaw.toLowerCase(Locale.ROOT);

        boolean isEvolution =
                digiLower.contains("evolution");

        // =====================
        // EVOLUTION
        // =====================

        if (isEvolution) {

            String evoType =
                    entity.getDigimon().m_128441_("evolutiontype")
                            ? entity.getDigimon().m_128461_("evolutiontype")
                            : "sprite";

            return animation(
                    "animations/" + evoType + ".json"
            );
        }

        boolean forceSprite =
                entity.isDotted()
                        || (Rules.enableDotMode((Level) entity.m_9236_())
                        && !entity.m_21824_());

        if (forceSprite || digiLower.isBlank()) {
            return animation("animations/sprite.json");
        }

        ResolvedModel resolved =
                resolveModel(entity, digiLower);

        if ("SPR".equals(resolved.modelType())) {
            return animation("animations/sprite.json");
        }

        // Uses the same path builder that modelAssetsExist checked when this result was resolved,
        // so the file chosen here was found to exist at that time.
        return getAnimationLocation(digiLower, resolved);
    }

    // =========================
    // RESOLVER
    // =========================

    private ResolvedModel resolveModel(
            DigimonEntity entity,
            String digiLower
    ) {

        // Normalisation turns unknown or blank types into SPR and blank special models into base,
        // so the cache key never holds null, and spellings such as " hd" and "HD" share one entry.
        String requestedType =
                normalizeModelType(entity.setup.getModelType());

        String requestedSpecial =
                normalizeSpecialModel(entity.setup.getSpecialModel());

        // An explicit sprite request skips the cache and the asset checks entirely.
        if ("SPR".equals(requestedType)) {
            return SPRITE_MODEL;
        }

        ModelKey key =
                new ModelKey(
                        digiLower,
                        requestedType,
                        requestedSpecial
                );

        // Resolution runs once per id, type and special model; nothing here removes entries from
        // MODEL_CACHE, so the answer reflects which assets existed at the first lookup.
        return MODEL_CACHE.computeIfAbsent(
                key,
                ignored -> findBestModel(
                        digiLower,
                        requestedType,
                        requestedSpecial
                )
        );
    }

    /**
     * Walks the fallback chain for a requested type: HD tries HD then SD, SD tries SD only, and
     * each tier tries the special model before base. If no tier has both geometry and animation,
     * the sprite tier is returned. The field guide data is read once and shared by both tiers.
     */
    private ResolvedModel findBestModel(
            String digiLower,
            String requestedType,
            String requestedSpecial
    ) {

        JsonObject data =
                FieldGuideDatabase.getData(digiLower);

        if ("HD".equals(requestedType)) {

            ResolvedModel resolved =
                    findAvailableModel(
                            digiLower,
                            "HD",
                            requestedSpecial,
                            data
                    );

            if (resolved != null) {
                return resolved;
            }

            resolved =
                    findAvailableModel(
                            digiLower,
                            "SD",
                            requestedSpecial,
                            data
                    );

            if (resolved != null) {

                // These fallback warnings are logged only when Digimobs.DEBUG is set.
                if (Digimobs.DEBUG) {
                    Digimobs.LOGGER.warn(
                            "Missing usable HD model for '{}'. Falling back to SD.",
                            digiLower
                    );
                }

                return resolved;
            }

            if (Digimobs.DEBUG) {
                Digimobs.LOGGER.warn(
                        "Missing usable HD and SD models for '{}'. Falling back to SPR.",
                        digiLower
                );
            }

            return SPRITE_MODEL;
        }

        if ("SD".equals(requestedType)) {

            ResolvedModel resolved =
                    findAvailableModel(
                            digiLower,
                            "SD",
                            requestedSpecial,
                            data
                    );

            if (resolved != null) {
                return resolved;
            }

            if (Digimobs.DEBUG) {
                Digimobs.LOGGER.warn(
                        "Missing usable SD model for '{}'. Falling back to SPR.",
                        digiLower
                );
            }

            return SPRITE_MODEL;
        }

        // Any type other than HD or SD ends at the sprite tier.
        return SPRITE_MODEL;
    }

    /**
     * Returns the special model for this type if it is listed and its assets exist, else base if
     * its assets exist, else null, which tells findBestModel to try the next tier; a listed
     * special model whose animation file is missing falls to base.
     */
    private ResolvedModel findAvailableModel(
            String digiLower,
            String modelType,
            String requestedSpecial,
            JsonObject data
    ) {

        String specialModel =
                getSpecialModel(data, modelType, requestedSpecial);

        if (!"base".equals(specialModel)) {

            ResolvedModel special =
                    new ResolvedModel(modelType, specialModel);

            if (modelAssetsExist(digiLower, special)) {
                return special;
            }
        }

        ResolvedModel base =
                new ResolvedModel(modelType, "base");

        if (modelAssetsExist(digiLower, base)) {
            return base;
        }

        return null;
    }

    /**
     * Accepts the requested special model only when the field guide data has an array named
     * <type>_models, such as sd_models, that contains it; missing data, a base request, or a
     * missing or non-array entry all give base.
     */
    private String getSpecialModel(
            JsonObject data,
            String modelType,
            String requestedSpecial
    ) {

        if (data == null
                || requestedSpecial.equals("base")) {
            return "base";
        }

        String modelsKey =
                modelType.toLowerCase(Locale.ROOT)
                        + "_models";

        if (!data.has(modelsKey)
                || !data.get(modelsKey).isJsonArray()) {
            return "base";
        }

        JsonArray models =
                data.getAsJsonArray(modelsKey);

        return DigimonEntity.contains(
                models,
                requestedSpecial
        )
                ? requestedSpecial
                : "base";
    }

    // =========================
    // VALIDAÇÃO
    // =========================

    private boolean modelAssetsExist(
            String digiLower,
            ResolvedModel resolved
    ) {

        // Both the geometry and the animation file must exist; the geometry is tested first, so a
        // missing model skips the animation lookup.
        ResourceLocation model =
                geo(
                        "geo/" +
                                resolved.modelType()
                                        .toLowerCase(Locale.ROOT)
                                + "/" +
                                resolved.specialModel()
                                + "/" +
                                digiLower
                                + ".geo.json"
                );

        if (!resourceExists(model)) {
            return false;
        }

        return resourceExists(
                getAnimationLocation(digiLower, resolved)
        );
    }

    private ResourceLocation getAnimationLocation(
            String digiLower,
            ResolvedModel resolved
    ) {

        // Base models add no suffix, so HD base for agumon gives animations/agumon.json, while SD
        // with special model x gives animations/agumonsdx.json.
        String specialSuffix =
                "base".equals(resolved.specialModel())
                        ? ""
                        : resolved.specialModel();

        if ("HD".equals(resolved.modelType())) {

            return animation(
                    "animations/" +
                            digiLower +
                            specialSuffix +
                            ".json"
            );
        }

        if ("SD".equals(resolved.modelType())) {

            return animation(
                    "animations/" +
                            digiLower +
                            "sd" +
                            specialSuffix +
                            ".json"
            );
        }

        // Any other type shares the single sprite animation file.
        return animation("animations/sprite.json");
    }

    private boolean resourceExists(
            ResourceLocation location
    ) {

        // Asks the client's resource lookup for the location and counts the resource as existing
        // when the returned result is present.
        return Minecraft.m_91087_()
                .m_91098_()
                .m_213713_(location)
                .isPresent();
    }

    // =========================
    // HELPERS
    // =========================

    private String normalizeModelType(String modelType) {

        if (modelType == null
                || modelType.isBlank()) {
            return "SPR";
        }

        String normalized =
                modelType.trim()
                        .toUpperCase(Locale.ROOT);

        // Anything outside HD, SD and SPR after trimming and uppercasing becomes SPR, so a
        // misspelt type draws the sprite instead of failing.
        if (!"HD".equals(normalized)
                && !"SD".equals(normalized)
                && !"SPR".equals(normalized)) {

            return "SPR";
        }

        return normalized;
    }

    private String normalizeSpecialModel(
            String specialModel
    ) {

        if (specialModel == null
                || specialModel.isBlank()) {
            return "base";
        }

        // Trimmed and lowercased so the value is compared against the field guide arrays and used
        // in folder paths in one consistent form.
        return specialModel
                .trim()
                .toLowerCase(Locale.ROOT);
    }

    /**
     * The geo, texture and animation helpers all build a location in the digimobs namespace from
     * the given path; they differ only in name.
     */
    private ResourceLocation geo(String path) {

        return ResourceLocation.fromNamespaceAndPath(
                "digimobs",
                path
        );
    }

    private ResourceLocation texture(String path) {

        return ResourceLocation.fromNamespaceAndPath(
                "digimobs",
                path
        );
    }

    private ResourceLocation animation(String path) {

        return ResourceLocation.fromNamespaceAndPath(
                "digimobs",
                path
        );
    }

    /**
     * Builds geo/<name>.geo.json at the top of the geo folder, outside the type and special model
     * folders.
     */
    private ResourceLocation fallbackModel(
            String name
    ) {

        return geo(
                "geo/" +
                        name +
                        ".geo.json"
        );
    }

    /**
     * Cache key; as a record it gets value-based equals and hashCode, which the map needs to find
     * earlier entries.
     */
    private record ModelKey(
            String digimon,
            String requestedType,
            String requestedSpecialModel
    ) {}

    /**
     * Result of resolution: the type is HD, SD or SPR, and specialModel is base or a name listed
     * in the field guide data.
     */
    private record ResolvedModel(
            String modelType,
            String specialModel
    ) {}
}
