/*
 * Three facility kinds; the enum carries no data beyond its constants.
 */
package mod.cyan.digimobs.block.digifarm;

/** A facility that can be built in a DigiFarm area; saved by name. */
public enum FarmFacility {
	FEEDER, TRAINING, BED
}
