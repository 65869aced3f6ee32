package org.syritro.analysis.flow;

/**
 * All of the possible options that can be set for calculating flow.
 */
enum Options {

	/**
	 * Reordering these constants changes ordinal() and the order of values().
	 */
	DEFAULT_RESISTANCE,
	EXCLUDE,
	USE_CACHE,
	SAVE_MODE,
	
	TOLERANCE,
	MAX_ITERATIONS,
	SOLVER_TYPE,		
	IS_MAXIMUM_ITERATIONS,
	IS_ABSOLUTE_TOLERANCE,
	IS_RELATIVE_TOLERANCE,
	IS_DIVERGENCE_TOLERANCE;
	
	
}
