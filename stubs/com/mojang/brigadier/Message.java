// Stand-in for Brigadier's Message: text that an error or suggestion can carry.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
