// Stand-in for Minecraft's Abilities: what a player may do (fly, build instantly, take no damage).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild: creative mode */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;

    /** addSaveData */
    public void m_35945_(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.putBoolean("invulnerable", f_35934_);
        a.putBoolean("flying", f_35935_);
        a.putBoolean("mayfly", f_35936_);
        a.putBoolean("instabuild", f_35937_);
        a.putBoolean("mayBuild", f_35938_);
        // The game also saves flySpeed and walkSpeed here; this stub has no speeds to save or
        // load.
        tag.put("abilities", a);
    }

    /** loadSaveData */
    public void m_35950_(CompoundTag tag) {
        if (tag.contains("abilities", 10)) {
            CompoundTag a = tag.getCompound("abilities");
            f_35934_ = a.getBoolean("invulnerable");
            f_35935_ = a.getBoolean("flying");
            f_35936_ = a.getBoolean("mayfly");
            f_35937_ = a.getBoolean("instabuild");
            if (a.contains("mayBuild")) {
                f_35938_ = a.getBoolean("mayBuild");
            }
        }
    }
}
