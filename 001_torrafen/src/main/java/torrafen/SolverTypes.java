package torrafen;

/**
 * Names the two kinds of solver that can be chosen: direct or iterative.
 */
public enum SolverTypes {
	Direct,
	Iterative
};
