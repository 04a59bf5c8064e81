/*
 * Moves a tamed Digimon toward its owner as a MOVE and LOOK goal, choosing each re-plan between
 * airborne flight, swimming and walking pursuit. m_8036_ runs the start checks and is the only
 * place that sets owner. m_8045_ decides whether to keep going, and m_8037_ does the per-tick
 * work. m_8056_ saves and zeroes the WATER path cost for non-swimmers, and m_8041_ restores it
 * under the same test, so the two must stay paired. Between re-plans m_8037_ only turns to look at
 * the owner and nudges vertical speed. When the owner is too far away, the Digimon is teleported
 * to a random checked spot near the owner.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.Vec3;

public class DigimonFollowOwnerGoal extends Goal {
   private final DigimonEntity digi;
   private LivingEntity owner;
   private final LevelReader level;
   private final double speedModifier;
   private PathNavigation navigation;
   private int timeToRecalcPath;
   private final float stopDistance;
   private final float startDistance;
   private float oldWaterCost;
   private final boolean canFly;
   /**
    * 49 is 7 squared: an airborne Digimon within 7 blocks of an owner who is on the ground and out
    * of water asks to land.
    */
   private static final double LAND_DISTANCE_SQR = 49.0D;
   /**
    * 100 is 10 squared: a landing already under way is kept until the owner goes past 10 blocks,
    * so it does not flip on and off at the 7-block edge.
    */
   private static final double CANCEL_LANDING_DISTANCE_SQR = 100.0D;

   public DigimonFollowOwnerGoal(DigimonEntity entity, double speed, float start, float stop, boolean flying) {
      this.digi = entity;
      this.level = entity.m_9236_();
      this.speedModifier = speed;
      this.navigation = entity.m_21573_();
      this.startDistance = start;
      this.stopDistance = stop;
      this.canFly = flying;
      this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
   }

   /**
    * For example, with startDistance 10 the owner must be at least 100 squared units away; nearer
    * owners keep the goal from starting.
    */
   public boolean m_8036_() {
      if (this.digi.brain.isBerserk(this.digi)) return false;
      LivingEntity ownerEntity = this.digi.m_269323_();
      if (this.digi.isFarmResident()) return false;
      if (ownerEntity == null || this.digi.m_5912_()) return false;
      if (ownerEntity.m_5833_()) return false;
      if (this.digi.m_21523_()) return false;
      if (this.digi.m_21827_()) return false;
      if (this.digi.m_20280_(ownerEntity) < this.startDistance * this.startDistance) return false;

      this.owner = ownerEntity;
      return true;
   }

   /**
    * Walkers also stop once m_26571_ on the navigation returns true, while flyers and in-water
    * swimmers carry on until within stopDistance.
    */
   public boolean m_8045_() {
      if (this.digi.brain.isBerserk(this.digi)) return false;
      if (this.digi.isFarmResident()) return false;
      if (this.owner == null || !this.owner.m_6084_()) return false;
      if (this.digi.m_21827_()) return false;
      double stopSqr = this.stopDistance * this.stopDistance;
      if (this.digi.m_20280_(this.owner) <= stopSqr) return false;
      if (!this.digi.isAIFlying() && (!this.digi.swims() || !this.digi.m_20069_())) return !this.navigation.m_26571_();
      return true;
   }

   public void m_8056_() {
      this.timeToRecalcPath = 0;
      this.navigation = this.digi.m_21573_();
      if (!this.digi.swims()) {
         this.oldWaterCost = this.digi.m_21439_(BlockPathTypes.WATER);
         this.digi.m_21441_(BlockPathTypes.WATER, 0.0F);
      }
   }

   /**
    * A flyer that stops following beside a grounded owner, within 7 blocks, is asked to land here
    * rather than left hovering.
    */
   public void m_8041_() {
      if (this.owner != null && this.digi.isAIFlying()
            && this.owner.m_20096_() && !this.owner.m_20069_()
            && this.digi.m_20280_(this.owner) <= LAND_DISTANCE_SQR) {
         this.digi.requestLanding();
      }
      this.owner = null;
      this.navigation = this.digi.m_21573_();
      this.navigation.m_26573_();
      if (!this.digi.swims()) {
         this.digi.m_21441_(BlockPathTypes.WATER, this.oldWaterCost);
      }
   }

   public void m_8037_() {
      // m_8041_ clears owner, so later ticks return at the null check below until the goal is
      // ended.
      if (this.digi.brain.isBerserk(this.digi)) {
         this.m_8041_();
         return;
      }
      if (this.owner == null) return;

      double ownerDistanceSqr = this.digi.m_20280_(this.owner);
      if (this.digi.isLanding() && (!this.owner.m_20096_() || this.owner.m_20069_()
            || ownerDistanceSqr > CANCEL_LANDING_DISTANCE_SQR)) {
         this.digi.cancelLanding();
      }
      if (this.shouldTakeOffForOwner(ownerDistanceSqr)) {
         this.digi.requestTakeoff();
      }
      this.navigation = this.digi.m_21573_();
      this.digi.m_21563_().m_24960_(this.owner, 10.0F, this.digi.m_8132_());
      // Between re-plans only the vertical nudge runs. The interval is reset below, before the
      // early returns, so a skipped re-plan still waits a full interval.
      if (--this.timeToRecalcPath > 0) {
         this.applySoftFollowNudge();
         return;
      }
      this.timeToRecalcPath = m_183277_(6);

      if (this.digi.m_21523_() || this.digi.m_20159_()) return;
      // Flyers teleport at 32 blocks (1024 squared); others at 200 squared, about 14.1 blocks.
      double teleportDistanceSqr = this.digi.flys() ? 32.0D * 32.0D : 200.0D;
      if (ownerDistanceSqr >= teleportDistanceSqr && this.canTeleportNearOwner()) {
         this.teleportToOwner();
         return;
      }
      // No path is set while a takeoff or landing transition is in progress.
      if (this.digi.isTakingOff() || this.digi.isLanding()) return;
      if (this.digi.isAirborneFlight()) {
         if (this.owner.m_20096_() && !this.owner.m_20069_() && ownerDistanceSqr <= LAND_DISTANCE_SQR) {
            this.digi.requestLanding();
            return;
         }
         double y = this.getFlyingFollowY(ownerDistanceSqr);
         boolean moved = this.navigation.m_26519_(this.owner.m_20185_(), y, this.owner.m_20189_(), this.speedModifier);
         // If navigation rejects the point, the move control is aimed straight at it instead.
         if (!moved) {
            this.digi.m_21566_().m_6849_(this.owner.m_20185_(), y, this.owner.m_20189_(), this.speedModifier);
         }
         this.applySoftFollowNudge();
      } else if (this.digi.swims() && this.digi.m_20069_()) {
         Vec3 swimTarget = this.digi.getSwimController().getFollowTarget(this.owner);
         if (swimTarget != null) {
            boolean moved = this.navigation.m_26519_(swimTarget.f_82479_, swimTarget.f_82480_, swimTarget.f_82481_, this.speedModifier);
            if (!moved) {
               this.digi.m_21566_().m_6849_(swimTarget.f_82479_, swimTarget.f_82480_, swimTarget.f_82481_, this.speedModifier);
            }
         } else {
            // With no swim target, any existing path is dropped.
            this.navigation.m_26573_();
         }
      } else {
         boolean moved = this.navigation.m_5624_(this.owner, this.speedModifier);
         // A failed ground path becomes a takeoff only when the flight controller prefers flight
         // toward the owner.
         if (!moved && this.digi.getFlightController().shouldPreferFlight(this.owner.m_20182_(), false, true)) {
            this.digi.requestTakeoff();
         }
      }
   }

   private double getFlyingFollowY(double distanceSqr) {
      // An owner in the air is tracked 0.75 above their y. Otherwise the flight controller's
      // cruise height at the owner's x and z is used.
      if (!this.owner.m_20096_() && !this.owner.m_20069_()) return this.owner.m_20186_() + 0.75D;
      return this.digi.getFlightController().getCruiseY(this.owner.m_20185_(), this.owner.m_20189_());
   }

   private void applySoftFollowNudge() {
      if (this.owner == null) return;
      if (this.digi.isAirborneFlight()) {
         double wantedY = this.getFlyingFollowY(this.digi.m_20280_(this.owner));
         // The vertical speed is 6% of the height gap, clamped to ±0.1: a gap of 5 gives 0.3,
         // clamped to 0.1, and a gap of -1 gives -0.06. Horizontal motion is left as it is.
         double yPush = Mth.m_14008_((wantedY - this.digi.m_20186_()) * 0.06D, -0.1D, 0.1D);
         Vec3 motion = this.digi.m_20184_();
         this.digi.m_20334_(motion.f_82479_, yPush, motion.f_82481_);
         this.digi.f_19812_ = true;
         return;
      }
   }

   /**
    * Up to 10 random tries in a 7×3×7 box around the owner; returns on the first spot
    * canTeleportTo accepts.
    */
   private boolean canTeleportNearOwner() {
      BlockPos ownerPos = this.owner.m_20183_();
      for (int i = 0; i < 10; i++) {
         int x = ownerPos.m_123341_() + this.randomIntInclusive(-3, 3);
         int y = ownerPos.m_123342_() + this.randomIntInclusive(-1, 1);
         int z = ownerPos.m_123343_() + this.randomIntInclusive(-3, 3);
         if (this.canTeleportTo(new BlockPos(x, y, z))) return true;
      }
      return false;
   }

   private void teleportToOwner() {
      BlockPos ownerPos = this.owner.m_20183_();
      for (int i = 0; i < 10; i++) {
         int x = ownerPos.m_123341_() + this.randomIntInclusive(-3, 3);
         int y = ownerPos.m_123342_() + this.randomIntInclusive(-1, 1);
         int z = ownerPos.m_123343_() + this.randomIntInclusive(-3, 3);
         if (this.maybeTeleportTo(x, y, z)) return;
      }
   }

   private boolean maybeTeleportTo(int x, int y, int z) {
      // A spot is refused when it is within 2 blocks of the owner on both x and z. For example,
      // offsets (1, 3) pass because z differs by 3.
      if (Math.abs(x - this.owner.m_20185_()) < 2.0D && Math.abs(z - this.owner.m_20189_()) < 2.0D) return false;
      BlockPos pos = new BlockPos(x, y, z);
      if (!this.canTeleportTo(pos)) return false;
      // +0.5 centres the Digimon in the block on x and z.
      this.digi.m_7678_(x + 0.5D, y, z + 0.5D, this.digi.m_146908_(), this.digi.m_146909_());
      this.navigation.m_26573_();
      return true;
   }

   private boolean canTeleportTo(BlockPos pos) {
      // The offset from the Digimon's own block shifts its bounding box to the target, for the
      // collision test.
      BlockPos offset = pos.m_121996_(this.digi.m_20183_());
      if (!this.level.m_45756_(this.digi, this.digi.m_20191_().m_82338_(offset))) return false;
      // A flyer that is not in water needs only free space.
      if (this.digi.isAIFlying() && !this.digi.m_20069_()) return true;
      if (this.digi.swims() && this.digi.getSwimController().isAquatic()) {
         // Aquatic swimmers need the fluid at the spot to match FluidTags.f_13131_.
         return this.level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
      }
      BlockPathTypes pathType = WalkNodeEvaluator.m_77604_(this.level, pos.m_122032_());
      // All other cases need a WATER or WALKABLE path type, and, unless canFly is set, no leaves
      // block underneath.
      if (pathType != BlockPathTypes.WATER && pathType != BlockPathTypes.WALKABLE) return false;
      BlockState belowState = this.level.m_8055_(pos.m_7495_());
      return this.canFly || !(belowState.m_60734_() instanceof LeavesBlock);
   }

   private boolean shouldTakeOffForOwner(double distanceSqr) {
      if (!this.digi.isFlightGrounded() || !this.digi.m_20096_() || this.digi.m_20069_()) return false;
      // Only a Player can count as actually flying, through the f_35935_ ability flag or m_21255_.
      boolean ownerActuallyFlying = this.owner instanceof Player player && (player.m_150110_().f_35935_ || player.m_21255_());
      boolean ownerClearlyAirborne =
            !this.owner.m_20096_() && !this.owner.m_20069_() && this.owner.m_20186_() > this.digi.m_20186_() + 2.0D;
      // An owner in the air prompts takeoff only for a Digimon whose flys() is true; otherwise the
      // flight controller decides.
      if (ownerActuallyFlying || ownerClearlyAirborne) return this.digi.flys();
      return this.digi.getFlightController().shouldPreferFlight(this.owner.m_20182_(), false, false);
   }

   private int randomIntInclusive(int min, int max) {
      // The bound is max - min + 1, which is 7 for -3..3, and the result is shifted by min.
      return this.digi.m_217043_().m_188503_(max - min + 1) + min;
   }
}
