/*
 * Holds a DigiBank block's optional bound player and makes the block animatable for GeckoLib. The
 * player is kept as a UUID and saved under "BoundTo". The GeckoLib side has no controllers, a
 * fixed tick and a cache made at construction, so the model is drawn but never animated.
 */
package mod.cyan.digimobs.block.digibank;

import java.util.UUID;

import javax.annotation.Nullable;

import mod.cyan.digimobs.init.ModTiles;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The DigiBank block's entity: remembers the player it is bound to for setup ("BoundTo"), if any.
 */
public class DigiBankTile extends BlockEntity implements GeoAnimatable {
	/**
	 * Null while unbound; only the UUID is kept, so the player need not be online.
	 */
	@Nullable
	private UUID boundTo;

	public DigiBankTile(BlockPos pos, BlockState state) {
		super(ModTiles.DIGIBANKTILE.get(), pos, state);
	}

	/**
	 * True from a bindForSetup with a player until one with null.
	 */
	public boolean isBound() {
		return boundTo != null;
	}

	/** Binds the bank to the player, or unbinds it for null. */
	public void bindForSetup(@Nullable Player player) {
		// Both binding and unbinding mark the tile changed, so either is saved.
		this.boundTo = player == null ? null : player.m_20148_();
		this.m_6596_();
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// A tag without "BoundTo" unbinds, so a load replaces any earlier binding.
		this.boundTo = tag.m_128403_("BoundTo") ? tag.m_128342_("BoundTo") : null;
	}

	@Override
	public void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// An unbound bank writes no key, which reads back as unbound.
		if (boundTo != null)
			tag.m_128362_("BoundTo", boundTo);
	}

	/** No controllers: GeckoLib plays no animations for the bank. */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	/**
	 * Made once per tile, from the tile itself.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public double getTick(Object object) {
		// A fixed tick of 0; with no controllers there is nothing for it to drive.
		return 0;
	}
}
