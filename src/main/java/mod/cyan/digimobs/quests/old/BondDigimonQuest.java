/*
 * Ties the quest id "bonddigimon" to the shared Quests logic; getName returns the static id so it
 * is also usable without an instance.
 */
package mod.cyan.digimobs.quests.old;

import net.minecraft.world.entity.player.Player;

/** Raise a partner's bond far enough to unlock an evolution. */
public class BondDigimonQuest extends Quests {

    public BondDigimonQuest(Player player) {
        super(player);
    }

    /**
     * Must equal the id in the quest database for isQuestActive and completeQuest to find this
     * quest.
     */
    public static String getQuestName() {
        return "bonddigimon";
    }

    @Override
    public String getName() {
        return getQuestName();
    }
}
