// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public class MapColor {
    /** NONE */
    public static final MapColor f_283808_ = new MapColor(0, 0);
    /** COLOR_GREEN */
    public static final MapColor f_283784_ = new MapColor(27, 6717235);
    /** METAL */
    public static final MapColor f_283906_ = new MapColor(6, 10987431);
    /** PLANT */
    public static final MapColor f_283915_ = new MapColor(7, 31744);
    /** STONE */
    public static final MapColor f_283947_ = new MapColor(11, 7368816);
    /** the colour's id */
    public final int f_283805_;
    /** the colour's RGB value */
    public final int f_283871_;

    private MapColor(int id, int col) {
        this.f_283805_ = id;
        this.f_283871_ = col;
    }
}
