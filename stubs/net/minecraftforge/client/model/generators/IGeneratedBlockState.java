// Stand-in for Forge's IGeneratedBlockState: a block state file's JSON.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonObject;

public interface IGeneratedBlockState {
    JsonObject toJson();
}
