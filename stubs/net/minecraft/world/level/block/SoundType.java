// Stand-in for Minecraft's SoundType: the sounds a block makes (sounds are not played here).
package net.minecraft.world.level.block;

/**
 * Keeps a name where the game's SoundType keeps its break, step, place, hit and fall sounds.
 */
public class SoundType {
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType("wood", 1.0F, 1.0F);
    /** GRASS */
    public static final SoundType f_56740_ = new SoundType("grass", 1.0F, 1.0F);
    /** STONE */
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    /** WOOL */
    public static final SoundType f_56745_ = new SoundType("wool", 1.0F, 1.0F);
    /** CROP */
    public static final SoundType f_56758_ = new SoundType("crop", 1.0F, 1.0F);
    /** AMETHYST */
    public static final SoundType f_154654_ = new SoundType("amethyst", 1.0F, 1.0F);
    /** COPPER */
    public static final SoundType f_154663_ = new SoundType("copper", 1.0F, 1.0F);
    private final String name;
    /** volume, pitch */
    public final float f_56727_;
    public final float f_56728_;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.f_56727_ = volume;
        this.f_56728_ = pitch;
    }

    @Override
    public String toString() {
        return "SoundType{" + name + "}";
    }
}
