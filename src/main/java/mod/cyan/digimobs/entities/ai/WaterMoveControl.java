/*
 * Steers a Digimon through water by setting its velocity directly. Each call to m_6849_ opens a
 * 20-tick command window. m_8126_ counts that window down, and once it expires, or no MOVE_TO is
 * pending, it stops and damps motion in water by 0.92 per tick. Otherwise it blends velocity
 * toward the target using the swim controller's scales and steering strength, caps the result and
 * turns the yaw toward the target at the controller's turn rate. Callers must keep issuing
 * targets, or movement decays.
 */
package mod.cyan.digimobs.entities.ai;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.controllers.DigimonSwimController;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

public class WaterMoveControl extends MoveControl {
    private final DigimonEntity digimon;
    /**
     * Ticks left before an unrenewed command lapses.
     */
    private int commandTicks;

    public WaterMoveControl(DigimonEntity digimon) {
        super(digimon);
        this.digimon = digimon;
    }

    @Override
    public void m_6849_(double x, double y, double z, double speed) {
        super.m_6849_(x, y, z, speed);
        this.commandTicks = 20;
    }

    @Override
    public void m_8126_() {
        if (this.commandTicks > 0) {
            this.commandTicks--;
        }
        if (this.f_24981_ != MoveControl.Operation.MOVE_TO || this.commandTicks <= 0) {
            this.f_24981_ = MoveControl.Operation.WAIT;
            this.digimon.m_7910_(0.0F);
            if (this.digimon.m_20069_()) {
                Vec3 motion = this.digimon.m_20184_();
                this.digimon.m_20334_(motion.f_82479_ * 0.92D, motion.f_82480_ * 0.92D, motion.f_82481_ * 0.92D);
            }
            return;
        }

        double dx = this.f_24975_ - this.digimon.m_20185_();
        double dy = this.f_24976_ - this.digimon.m_20186_();
        double dz = this.f_24977_ - this.digimon.m_20189_();
        double distSqr = dx * dx + dy * dy + dz * dz;
        // 0.04 is 0.2 squared: within 0.2 blocks the move ends and velocity is cut to 75%.
        if (distSqr < 0.04D) {
            this.f_24981_ = MoveControl.Operation.WAIT;
            this.digimon.m_7910_(0.0F);
            Vec3 motion = this.digimon.m_20184_();
            this.digimon.m_20256_(motion.m_82490_(0.75D));
            return;
        }

        DigimonSwimController controller = this.digimon.getSwimController();
        float targetSpeed = (float)(this.f_24978_ * this.digimon.m_21133_(Attributes.f_22279_));
        // Speed is blended from its current value toward targetSpeed with factor 0.18, so it ramps
        // up rather than jumping.
        this.digimon.m_7910_(Mth.m_14179_(0.18F, this.digimon.m_6113_(), targetSpeed));

        double distance = Math.sqrt(distSqr);
        double nx = dx / distance;
        double ny = dy / distance;
        double nz = dz / distance;
        // A floor of 0.02 keeps a low speed attribute from stalling the swim.
        double desiredSpeed = Math.max(0.02D, targetSpeed * controller.getVelocityScale());
        Vec3 desired = new Vec3(nx * desiredSpeed, ny * desiredSpeed * controller.getVerticalVelocityScale(), nz * desiredSpeed);
        Vec3 current = this.digimon.m_20184_();
        Vec3 next = current.m_165921_(desired, controller.getSteeringStrength());
        // For example, with a desired speed of 0.1 the cap is 0.135, so a blended speed of 0.2 is
        // scaled back to 0.135 with its direction kept.
        double maxSpeed = desiredSpeed * 1.35D;
        double nextSqr = next.m_82556_();
        if (nextSqr > maxSpeed * maxSpeed) {
            next = next.m_82541_().m_82490_(maxSpeed);
        }
        this.digimon.m_20256_(next);

        // When the target is straight above or below, dx and dz are zero and give no heading, so
        // yaw is kept.
        if (dx != 0.0D || dz != 0.0D) {
            // 57.2957… converts radians to degrees, and -90 aligns the angle with the yaw
            // convention.
            float angle = (float)(Mth.m_14136_(dz, dx) * 57.29577951308232D) - 90.0F;
            this.digimon.m_146922_(this.m_24991_(this.digimon.m_146908_(), angle, controller.getTurnRate()));
            this.digimon.f_20883_ = this.digimon.m_146908_();
        }
        this.digimon.f_19812_ = true;
    }
}
