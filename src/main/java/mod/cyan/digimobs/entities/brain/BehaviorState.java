/*
 * Lists the five behaviour states the brain can report; the enum carries no data or logic.
 */
package mod.cyan.digimobs.entities.brain;

/**
 * What a Digimon's brain wants to do right now. The AI goals read it: AGGRESSIVE picks fights,
 * FLEEING runs from the last attacker, CAUTIOUS keeps its distance, CURIOUS approaches.
 */
public enum BehaviorState {
	IDLE, CURIOUS, CAUTIOUS, AGGRESSIVE, FLEEING
}
