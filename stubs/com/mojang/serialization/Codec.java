// Stand-in for DataFixerUpper's Codec: turns a value into its JSON form and back (here only JSON).
package com.mojang.serialization;

import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface Codec<A> {
    /** The value's JSON form. */
    JsonElement encode(A value);

    /** The value read from its JSON form. */
    A decode(JsonElement json);

    /** unit: a value with no fields of its own, written as an empty object */
    static <A> Codec<A> unit(Supplier<A> value) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A a) {
                return new JsonObject();
            }

            @Override
            public A decode(JsonElement json) {
                return value.get();
            }
        };
    }
}
