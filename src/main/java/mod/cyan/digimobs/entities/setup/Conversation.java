/*
 * Picks a random line when a Digimon eats or is overfed and sets it as its world text. The form
 * decides between babble and speech, and the client side does nothing.
 */
package mod.cyan.digimobs.entities.setup;

import mod.cyan.digimobs.entities.DigimonEntity;
import mod.cyan.digimobs.entities.setup.helpers.Form;

/**
 * Short lines a Digimon says over its head (its world text) when something happens to it. Babies
 * and in-training Digimon babble; older ones talk.
 */
public class Conversation {
	private static final String[] BABY_EATING = { "Pu-pu!", "Nom nom!", "Puu~" };
	private static final String[] EATING = { "Yum!", "Munch munch...", "That was tasty!", "Thanks for the food!" };
	private static final String[] BABY_FULL = { "Puu...", "Pu... no more..." };
	private static final String[] FULL = { "I'm full...", "I can't eat another bite!", "Too much food..." };

	private final DigimonEntity digi;

	public Conversation(DigimonEntity digi) {
		this.digi = digi;
	}

	/** Said while eating. */
	public void eatingConvo() {
		say(isBabbling() ? BABY_EATING : EATING);
	}

	/** Said when fed past its maximum weight. */
	public void fullConvo() {
		say(isBabbling() ? BABY_FULL : FULL);
	}

	private boolean isBabbling() {
		Form.FormTypes form = digi.stats.getForm();
		// Only BABY and INTRAINING babble; every other form uses the full lines.
		return form == Form.FormTypes.BABY || form == Form.FormTypes.INTRAINING;
	}

	/** Only the server sets the text; it reaches clients through the synced world text. */
	private void say(String[] lines) {
		if (digi.m_9236_().f_46443_)
			return;
		// The index is drawn below the array length, so any line can be picked, and the arrays
		// must not be empty.
		digi.setWorldText(lines[digi.m_217043_().m_188503_(lines.length)]);
	}
}
