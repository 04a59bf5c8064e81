// Stand-in for Forge's NetworkDirection: which way a message travels.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

/**
 * Only the play directions here; Forge also has login ones.
 */
public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.CLIENT, LogicalSide.SERVER),
    PLAY_TO_CLIENT(LogicalSide.SERVER, LogicalSide.CLIENT);

    private final LogicalSide origination;
    private final LogicalSide reception;

    NetworkDirection(LogicalSide origination, LogicalSide reception) {
        this.origination = origination;
        this.reception = reception;
    }

    public LogicalSide getOriginationSide() {
        return origination;
    }

    public LogicalSide getReceptionSide() {
        return reception;
    }
}
