/*
 * Block entity for a power router that registers its position with NewSpawner as a forbidden
 * spawning area of radius range, while it is enabled and its time counter is positive. The area is
 * tagged with a ForbidReason chosen by spawnLevelIndex. The server-side tick counts time down,
 * drops the area when time reaches zero, and pushes state to clients whenever activity changes, or
 * every 20 ticks while active. Clients receive the tag through onDataPacket and read it with the
 * same reader used for saved data. The GeckoLib predicate then turns changes in time > 0 into an
 * activate or deactivate animation, and setSpawnLevel swaps the area's reason while the router
 * runs.
 */
package mod.cyan.digimobs.block.powerrouter;

import mod.cyan.digimobs.init.ModTiles;
import mod.cyan.digimobs.world.spawning.NewSpawner;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PowerRouterTile extends BlockEntity implements GeoAnimatable {
   public int range = 64;
   public boolean enabled = true;
   public int time = 0;

   /**
    * Index into getReasonFromIndex; the tag reader resets stored values outside 0..5 to 0.
    */
   private int spawnLevelIndex = 0; // 0..5

   /**
    * Activity seen on the previous server tick; a mismatch with the current tick forces an
    * immediate sync.
    */
   private boolean lastActiveState = false;
   private int syncTicker = 0;

   /**
    * Client-side animation bookkeeping: which animation was last chosen, whether the baseline has
    * been recorded, and whether a deactivate run is still playing.
    */
   private boolean clientActiveState = false;
   private boolean clientAnimInit = false;
   private boolean waitingForDeactivateFinish = false;

   // GeckoLib cache
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

   public PowerRouterTile(BlockPos pos, BlockState state) {
      super((BlockEntityType)ModTiles.POWERROUTERTILE.get(), pos, state);
   }

   /**
    * Registers the area only when f_58857_ is set, its f_46443_ flag is false, the router is
    * enabled and time is positive; in every other case nothing is registered and false is
    * returned.
    */
   public boolean addForbiddenSpawningCoord() {
      if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
         return this.enabled && this.time > 0
                 ? NewSpawner.addForbiddenSpawningCoord(this.f_58858_, this.f_58857_, this.range,
                 getReasonFromIndex(this.spawnLevelIndex))
                 : false;
      } else {
         return false;
      }
   }

   public boolean changeSpawnLevel() {
      // Cycles through the six levels, wrapping 5 back to 0; setSpawnLevel's preconditions still
      // apply, so an idle or disabled router refuses.
      return this.setSpawnLevel((this.spawnLevelIndex + 1) % 6);
   }

   public void m_142466_(CompoundTag nbt) {
      super.m_142466_(nbt);
      // Missing keys fall back to defaults: range 64, enabled true, index 0. A negative stored
      // time becomes 0, and an index such as 9 is reset to 0.
      this.range = nbt.m_128441_("range") ? nbt.m_128451_("range") : 64;
      this.time = Math.max(0, nbt.m_128451_("time"));
      this.enabled = !nbt.m_128441_("enabled") || nbt.m_128471_("enabled");

      this.spawnLevelIndex = nbt.m_128441_("spawnLevelIndex") ? nbt.m_128451_("spawnLevelIndex") : 0;
      if (this.spawnLevelIndex < 0 || this.spawnLevelIndex > 5) this.spawnLevelIndex = 0;
   }

   public void m_7651_() {
      super.m_7651_();
      // Drops the area so the spawn restriction does not outlive this block entity.
      this.removeForbiddenSpawningCoord();
   }

   public boolean removeForbiddenSpawningCoord() {
      if (this.m_58904_() != null && !this.m_58904_().f_46443_) {
         return NewSpawner.removeForbiddenSpawningCoord(this.m_58899_(), this.f_58857_);
      } else {
         return false;
      }
   }

   public void m_6339_() {
      super.m_6339_();
      // Brings the NewSpawner registration in line with the current enabled and time values.
      if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
         if (this.enabled && this.time > 0) {
            this.addForbiddenSpawningCoord();
         } else {
            this.removeForbiddenSpawningCoord();
         }
      }
   }

   /**
    * Writes the four keys the reader expects; m_5995_ also uses it to fill the client update tag.
    */
   public void m_183515_(CompoundTag nbt) {
      nbt.m_128405_("range", this.range);
      nbt.m_128405_("time", this.time);
      nbt.m_128379_("enabled", this.enabled);
      nbt.m_128405_("spawnLevelIndex", this.spawnLevelIndex);
      super.m_183515_(nbt);
   }

   // --- GeckoLib BlockEntity hooks ---
   @Override
   public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
      controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
   }

   private <T extends GeoAnimatable> PlayState predicate(AnimationState<T> anim) {
      // The animation follows time > 0 as last received from the server; the enabled flag plays no
      // part in it.
      final boolean activeNow = this.time > 0;

      // The first call only records the current activity as the baseline and plays nothing, so a
      // router that is already running does not start the activate animation.
      if (!clientAnimInit) {
         clientAnimInit = true;
         clientActiveState = activeNow;

         if (!clientAnimInit) {
            clientAnimInit = true;
            clientActiveState = activeNow;
            if (activeNow) {
               anim.getController().setAnimation(RawAnimation.begin().then("activate", Animation.LoopType.HOLD_ON_LAST_FRAME));
               return PlayState.CONTINUE;
            }
            return PlayState.STOP;
         }
         return PlayState.STOP;
      }

      // Inactive, not marked active, and with no deactivate pending means there is nothing to play.
      if (!activeNow && !clientActiveState && !waitingForDeactivateFinish) {
         return PlayState.STOP;
      }


      // A rise to active holds the last frame of activate and cancels any pending deactivate.
      if (activeNow && !clientActiveState) {
         clientActiveState = true;
         waitingForDeactivateFinish = false;
         anim.getController().setAnimation(RawAnimation.begin().then("activate", Animation.LoopType.HOLD_ON_LAST_FRAME));
         return PlayState.CONTINUE;
      }


      // A fall to inactive plays deactivate once and marks it pending, so the controller keeps
      // running until the animation ends.
      if (!activeNow && clientActiveState) {
         clientActiveState = false;
         waitingForDeactivateFinish = true;
         anim.getController().setAnimation(RawAnimation.begin().then("deactivate", Animation.LoopType.PLAY_ONCE));
         return PlayState.CONTINUE;
      }


      // Once the deactivate run finishes, the controller stops, and the inactive guard above keeps
      // it stopped.
      if (waitingForDeactivateFinish) {
         if (anim.getController().hasAnimationFinished()) {
            waitingForDeactivateFinish = false;
            return PlayState.STOP;
         }
         return PlayState.CONTINUE;
      }

      return PlayState.CONTINUE;
   }

   @Override
   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }

   @Override
   public double getTick(Object target) {
      // Animation time comes from the client level's m_46467_ value when one is given, otherwise
      // from this entity's f_58857_, otherwise 0.
      if (target instanceof ClientLevel cl) {
         return cl.m_46467_();
      }
      if (this.f_58857_ != null) return this.f_58857_.m_46467_();
      return 0;
   }
   // --- end GeckoLib ---

   public void tick() {
      if (this.f_58857_ != null && !this.f_58857_.f_46443_) {

         // Counts down once per tick. Reaching zero, or finding a negative value, removes the area
         // and calls m_6596_ once.
         if (this.time > 0) {
            --this.time;
            if (this.time == 0) {
               this.removeForbiddenSpawningCoord();
               this.m_6596_();
            }
         } else if (this.time < 0) {
            this.time = 0;
            this.removeForbiddenSpawningCoord();
            this.m_6596_();
         }

         final boolean activeNow = this.time > 0;

         ++this.syncTicker;
         // Syncs on every change of activity, and also on every 20th tick while active, so clients
         // see time decrease for the menu's countdown.
         if (activeNow != this.lastActiveState || (activeNow && this.syncTicker % 20 == 0)) {
            this.lastActiveState = activeNow;
            this.syncToClient();
         }

      }
   }

   public ClientboundBlockEntityDataPacket getUpdatePacket() {
      return ClientboundBlockEntityDataPacket.m_195640_(this);
   }

   public CompoundTag m_5995_() {
      CompoundTag nbt = super.m_5995_();
      this.m_183515_(nbt);
      return nbt;
   }

   /**
    * Applies the server's tag through the same reader as saved data, which updates time and so
    * drives the animation predicate.
    */
   public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
      CompoundTag tag = pkt.m_131708_();
      if (tag != null) {
         this.m_142466_(tag);
      }
   }

   private void syncToClient() {
      this.m_6596_();
      if (this.f_58857_ != null) {
         BlockState state = this.m_58900_();
         this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
      }
   }

   public int getSpawnLevelIndex() {
      return this.spawnLevelIndex;
   }

   public boolean setSpawnLevel(int newIndex) {
      // Refuses unless f_58857_ is set with f_46443_ false, the router is enabled, time is
      // positive and the index is within 0..5.
      if (this.f_58857_ == null || this.f_58857_.f_46443_) return false;
      if (!this.enabled) return false;
      if (this.time <= 0) return false;
      if (newIndex < 0 || newIndex > 5) return false;

      BlockPos pos = this.f_58858_;
      NewSpawner.ForbidReason newReason = getReasonFromIndex(newIndex);
      NewSpawner.ForbiddenEntry current = NewSpawner.getForbiddenEntry(this.f_58857_, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
      // Does nothing when the index is unchanged and NewSpawner already holds an entry here with
      // the matching reason. A missing entry falls through and is registered again.
      if (this.spawnLevelIndex == newIndex && current != null && current.reason.equals(newReason)) {
         return true;
      }

      this.spawnLevelIndex = newIndex;

      // The old registration is removed before the new reason is added; the method returns the
      // add's result.
      this.removeForbiddenSpawningCoord();
      boolean ok = NewSpawner.addForbiddenSpawningCoord(pos, this.f_58857_, this.range, newReason);

      this.syncToClient();
      return ok;
   }

   private static NewSpawner.ForbidReason getReasonFromIndex(int idx) {
      NewSpawner.ForbidReason reason;
      // Index 0 and any unlisted value map to LOW, 1..5 step up to VERYHIGH, and 6 maps to NONE.
      switch (idx) {
         case 1: reason = NewSpawner.ForbidReason.MIDLOW; break;
         case 2: reason = NewSpawner.ForbidReason.MID; break;
         case 3: reason = NewSpawner.ForbidReason.MIDHIGH; break;
         case 4: reason = NewSpawner.ForbidReason.HIGH; break;
         case 5: reason = NewSpawner.ForbidReason.VERYHIGH; break;
         case 6: reason = NewSpawner.ForbidReason.NONE; break;
         case 0:
         default: reason = NewSpawner.ForbidReason.LOW; break;
      }
      return reason;
   }

   public Packet m_58483_() {
      return this.getUpdatePacket();
   }
}
