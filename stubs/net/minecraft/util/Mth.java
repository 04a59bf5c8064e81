// Stand-in for Minecraft's Mth: the game's math helpers.
package net.minecraft.util;

/**
 * sin and cos call Math directly, whereas the game reads a lookup table, so their values can
 * differ slightly from the game's.
 */
public class Mth {
    /** sin(float) */
    public static float m_14031_(float value) { return (float) Math.sin(value); }
    /** cos(float) */
    public static float m_14089_(float value) { return (float) Math.cos(value); }
    /** floor(double) */
    public static int m_14107_(double value) { return (int) Math.floor(value); }
    /** ceil(float) */
    public static int m_14167_(float value) { return (int) Math.ceil(value); }
    /** ceil(double) */
    public static int m_14165_(double value) { return (int) Math.ceil(value); }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static int clamp(int value, int min, int max) { return m_14045_(value, min, max); }
    public static float clamp(float value, float min, float max) { return m_14036_(value, min, max); }
    public static double clamp(double value, double min, double max) { return m_14008_(value, min, max); }

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
    public static double atan2(double y, double x) { return m_14136_(y, x); }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }
    public static float lerp(float delta, float start, float end) { return m_14179_(delta, start, end); }
    public static double lerp(double delta, double start, double end) { return m_14139_(delta, start, end); }

    /** wrapDegrees(float): into -180..180 */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** rotLerp: the shorter way round */
    public static float m_14189_(float delta, float start, float end) { return start + delta * m_14177_(end - start); }
    public static float rotLerp(float delta, float start, float end) { return m_14189_(delta, start, end); }

    /** hsvToRgb: hue, saturation and value (0 to 1) as a packed RGB colour */
    public static int m_14169_(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[] { value, t, p };
            case 1 -> new float[] { q, value, p };
            case 2 -> new float[] { p, value, t };
            case 3 -> new float[] { p, q, value };
            case 4 -> new float[] { t, p, value };
            // Sector 5 and any out-of-range sector land here, such as -3 from a hue of -0.5,
            // whereas the game throws for a sector outside 0 to 5.
            default -> new float[] { value, p, q };
        };
        return clamp((int) (rgb[0] * 255.0F), 0, 255) << 16 | clamp((int) (rgb[1] * 255.0F), 0, 255) << 8 | clamp((int) (rgb[2] * 255.0F), 0, 255);
    }
}
