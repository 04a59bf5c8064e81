// Stand-in for Minecraft's CrashReportCategory: named details added to a crash report.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportCategory {
    private final String title;
    private final Map<String, String> details = new LinkedHashMap<>();

    public CrashReportCategory(String title) {
        this.title = title;
    }

    /** setDetail(name, value) */
    public CrashReportCategory m_128159_(String name, Object value) {
        // A null value is stored as "null" here; Minecraft's category writes "~~NULL~~" for it.
        details.put(name, String.valueOf(value));
        return this;
    }

    /** setDetail(name, detail): the detail is asked now; a failing one is recorded as its error */
    public void m_128165_(String name, CrashReportDetail<String> detail) {
        try {
            m_128159_(name, detail.call());
        } catch (Throwable t) {
            m_128159_(name, "~~ERROR~~ " + t);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("-- " + title + " --");
        details.forEach((k, v) -> sb.append("\n\t").append(k).append(": ").append(v));
        return sb.toString();
    }
}
