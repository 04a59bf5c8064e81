/*
 * Ties the quest id "vpetcolor" to the shared Quests logic; getName returns the static id so it is
 * also usable without an instance.
 */
package mod.cyan.digimobs.quests.old;

import net.minecraft.world.entity.player.Player;

/** Give a V-Pet or Digivice a butterfly's colour. */
public class VPetColorQuest extends Quests {

    public VPetColorQuest(Player player) {
        super(player);
    }

    /**
     * Must equal the id in the quest database for the Quests lookups to find this quest.
     */
    public static String getQuestName() {
        return "vpetcolor";
    }

    @Override
    public String getName() {
        return getQuestName();
    }
}
