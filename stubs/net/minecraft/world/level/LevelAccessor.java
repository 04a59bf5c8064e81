// Stand-in for Minecraft's LevelAccessor: reading and changing a level's blocks, with its ticks and time.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

public interface LevelAccessor extends LevelReader, EntityGetter {
    /** setBlock: flags as the game's (1 neighbours, 2 clients, 16 no shape updates) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** removeBlock */
    boolean m_7471_(BlockPos pos, boolean isMoving);

    /** destroyBlock(pos, drop, breaker) */
    boolean m_46953_(BlockPos pos, boolean drop, Entity breaker);

    /** scheduleTick(pos, block, delay) */
    void m_186460_(BlockPos pos, Block block, int delay);

    /** getRandom */
    RandomSource m_213780_();

    /** getServer: null on a client view */
    MinecraftServer m_7654_();

    /** getGameTime */
    long m_46467_();

    /** getDayTime */
    long m_46468_();

    /** getDifficulty */
    Difficulty m_46791_();

    /** getCurrentDifficultyAt */
    DifficultyInstance m_6436_(BlockPos pos);

    /** playSound(except player, pos, sound, source, volume, pitch): sounds are not played here */
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    /** gameEvent(event, pos, context) */
    void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context);

}
