// Stand-in for Minecraft's GameEvent: a happening that vibration listeners may hear; none listen here.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class GameEvent {
    /** BLOCK_CHANGE */
    public static final GameEvent f_157792_ = new GameEvent("block_change");
    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Game Event{ " + name + " }";
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {

        /** of(entity, state) */
        public static Context m_223719_(Entity entity, BlockState state) {
            return new Context(entity, state);
        }
    }
}
