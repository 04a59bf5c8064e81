/*
 * Lists the six temperaments, with no behaviour of its own beyond the constants.
 */
package mod.cyan.digimobs.entities.brain;

/**
 * A wild Digimon's nature, rolled once by DigimonBrain.initWild. BERSERK is only ever temporary: it
 * replaces the rolled temperament while a berserk episode lasts.
 */
public enum BrainTemperament {
	CALM, CURIOUS, CAUTIOUS, TIMID, AGGRESSIVE, BERSERK
}
