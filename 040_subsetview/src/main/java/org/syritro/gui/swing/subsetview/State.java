package org.syritro.gui.swing.subsetview;

/**
 * Regions of a subset comparison. A, B and C hold the children of one parent only, AB, BC and CA
 * those shared by two, ABC those shared by all three; M is the region shared by every parent in N
 * mode and NONE the objects in no region.
 */
public final class State {

	public enum Type {
		NONE,
		A,
		AB,
		B,
		BC,
		C,
		CA,
		ABC,
		M,
	};

	private State() {
	}
}
