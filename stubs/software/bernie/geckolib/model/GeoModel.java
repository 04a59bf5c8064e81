// Stand-in for GeckoLib's GeoModel: chooses an animatable's geometry, texture and animation files, and reads an animation from the last.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.keyframe.BoneAnimation;
import software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData;
import software.bernie.geckolib.core.keyframe.event.data.ParticleKeyframeData;
import software.bernie.geckolib.core.keyframe.event.data.SoundKeyframeData;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * The named animation of the animatable's animation file, read from the client's resources; null when the file
     * has no such animation. A missing file (the art is not shipped here) holds none.
     */
    public Animation getAnimation(T animatable, String name) {
        // Reread on each call; GeckoLib uses its baked animation cache.
        Optional<Resource> file = Minecraft.m_91087_().m_91098_().m_213713_(getAnimationResource(animatable));
        if (file.isEmpty()) {
            return null;
        }
        JsonObject animation;
        try (Reader reader = new InputStreamReader(file.get().open(), StandardCharsets.UTF_8)) {
            JsonObject animations = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animations");
            animation = animations == null ? null : animations.getAsJsonObject(name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (animation == null) {
            return null;
        }
        JsonElement loop = animation.get("loop");
        // A string "loop" or "default" falls to PLAY_ONCE here; GeckoLib resolves any registered
        // loop type name.
        Animation.LoopType loopType = loop == null ? Animation.LoopType.PLAY_ONCE
                : loop.getAsJsonPrimitive().isBoolean() ? (loop.getAsBoolean() ? Animation.LoopType.LOOP : Animation.LoopType.PLAY_ONCE)
                : "hold_on_last_frame".equals(loop.getAsString()) ? Animation.LoopType.HOLD_ON_LAST_FRAME : Animation.LoopType.PLAY_ONCE;
        // A missing animation_length gives 0; GeckoLib derives the length from the keyframes.
        double seconds = animation.has("animation_length") ? animation.get("animation_length").getAsDouble() : 0;
        JsonObject bones = animation.has("bones") ? animation.getAsJsonObject("bones") : new JsonObject();
        // Sound, particle and instruction keyframes are always empty; GeckoLib parses them from
        // the file.
        return new Animation(name, seconds * 20, loopType, bones.keySet().stream().map(BoneAnimation::new).toArray(BoneAnimation[]::new),
                new Animation.Keyframes(new SoundKeyframeData[0], new ParticleKeyframeData[0], new CustomInstructionKeyframeData[0]));
    }
}
