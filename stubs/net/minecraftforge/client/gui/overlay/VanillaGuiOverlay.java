// Stand-in for Forge's VanillaGuiOverlay: the game's own HUD layers, in drawing order.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    HOTBAR("hotbar"),
    EXPERIENCE_BAR("experience_bar");

    private final NamedGuiOverlay overlay;

    VanillaGuiOverlay(String id) {
        this.overlay = new NamedGuiOverlay(new ResourceLocation("minecraft", id));
    }

    public ResourceLocation id() {
        return overlay.id();
    }

    public NamedGuiOverlay type() {
        return overlay;
    }
}
