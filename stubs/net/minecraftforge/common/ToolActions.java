// Stand-in for Forge's ToolActions: the tool actions the mod handles.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction AXE_STRIP = new ToolAction("axe_strip");
}
