// Stand-in for Minecraft's ProfilerFiller: where timing sections are reported (nothing is profiled here).
package net.minecraft.util.profiling;

/**
 * This interface declares no methods, unlike the game's, which has push, pop and the other
 * profiling calls.
 */
public interface ProfilerFiller {
    /** The profiler that records nothing (InactiveProfiler.INSTANCE). */
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}
