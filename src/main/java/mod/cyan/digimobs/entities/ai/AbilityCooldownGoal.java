/*
 * A goal with no control flags whose m_8036_ and m_8045_ both hold only while the Digimon passes
 * m_21824_ and its special attack is not ready. When m_8041_ runs and the attack has become ready
 * with a non-null m_269323_, it sends "Ability Ready!" to that entity through CommandChatHandler.
 */
package mod.cyan.digimobs.entities.ai;

import java.util.EnumSet;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.util.CommandChatHandler;

import net.minecraft.world.entity.ai.goal.Goal;

public class AbilityCooldownGoal extends Goal {
    private final DigimonEntity digimon;

    public AbilityCooldownGoal(DigimonEntity digimon) {
        this.digimon = digimon;
        this.m_7021_(EnumSet.noneOf(Flag.class));
    }

    @Override
    public boolean m_8036_() {
        return digimon.m_21824_() && !digimon.isSpecialAttackReady();
    }

    @Override
    public boolean m_8045_() {
        return digimon.m_21824_() && !digimon.isSpecialAttackReady();
    }

    @Override
    public void m_8041_() {
        if (digimon.isSpecialAttackReady() && digimon.m_269323_() != null) {
            CommandChatHandler.sendChat(digimon.m_269323_(),"Ability Ready!");

        }
    }
}
