// Stand-in for Forge's FluidType: a kind of fluid an entity can be in (water, lava, ...).
package net.minecraftforge.fluids;

public class FluidType {
    private final String name;

    public FluidType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
