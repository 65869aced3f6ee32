// Stand-in for the OpenGL renderer (no registry serves it): edge drawing styles.
package org.seltarix.renderer.edge;

/**
 * Holds the edge styles stored per edge in DefaultEdgeRenderLayer.getEdgeStyle().
 */
public final class EdgeAppearance {

	private EdgeAppearance() {
	}

	/**
	 * STRAIGHT edges are lines; QUADRATIC edges bend through the edge's control point.
	 */
	public enum EdgeStyle {
		STRAIGHT(0),
		QUADRATIC(1);

		private final int value;

		private EdgeStyle(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
