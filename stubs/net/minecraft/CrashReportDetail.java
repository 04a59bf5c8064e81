// Stand-in for Minecraft's CrashReportDetail: a detail of a crash report, worked out when the report is written.
package net.minecraft;

import java.util.concurrent.Callable;

@FunctionalInterface
public interface CrashReportDetail<V> extends Callable<V> {
}
