// Stand-in for Forge's EventPriority: the order listeners run in.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
