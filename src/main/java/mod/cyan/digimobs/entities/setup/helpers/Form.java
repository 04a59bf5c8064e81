/*
 * Lists the life stages in order, from egg to mega.
 */
package mod.cyan.digimobs.entities.setup.helpers;

/**
 * The life stages of a Digimon. The constant names are also the lang keys "<NAME>.stat" and the
 * upper-cased field guide "form" values ("intraining" becomes INTRAINING).
 */
public class Form {
	public enum FormTypes {
		/**
		 * ordinal() runs from 0 for EGG to 7 for MEGA, following declaration order.
		 */
		EGG, DIGITALENTITY, BABY, INTRAINING, ROOKIE, CHAMPION, ULTIMATE, MEGA
	}
}
