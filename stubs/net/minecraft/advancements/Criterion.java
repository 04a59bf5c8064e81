// Stand-in for Minecraft's Criterion: one condition of an advancement, the trigger it listens to and the trigger's conditions.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public record Criterion(ResourceLocation trigger, JsonObject conditions) {
}
