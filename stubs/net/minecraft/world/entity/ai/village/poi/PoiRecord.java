// Stand-in for Minecraft's PoiRecord: one point of interest at a position, of a kind, with its free tickets.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiRecord {
    private final BlockPos pos;
    private final Holder<PoiType> type;
    /**
     * Nothing here takes or returns tickets, so isOccupied is always false.
     */
    private int freeTickets;

    public PoiRecord(BlockPos pos, Holder<PoiType> type) {
        this.pos = pos;
        this.type = type;
        this.freeTickets = type.m_203334_().maxTickets();
    }

    /** getPos */
    public BlockPos m_27257_() {
        return pos;
    }

    /** getPoiType */
    public Holder<PoiType> m_218018_() {
        return type;
    }

    /** hasSpace */
    public boolean m_27247_() {
        return freeTickets > 0;
    }

    /** isOccupied */
    public boolean m_27248_() {
        return freeTickets != type.m_203334_().maxTickets();
    }
}
