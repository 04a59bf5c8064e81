// Stand-in for Minecraft's InSquarePlacement: spreads a placement to a random spot of its chunk.
package net.minecraft.world.level.levelgen.placement;

public class InSquarePlacement extends PlacementModifier {
    private static final InSquarePlacement INSTANCE = new InSquarePlacement();

    /** spread */
    public static InSquarePlacement m_191715_() {
        return INSTANCE;
    }

    @Override
    protected String type() {
        return "in_square";
    }
}
