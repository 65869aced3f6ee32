// Stand-in for the OpenGL renderer (no registry serves it): the node shapes a layer can draw.
package org.seltarix.renderer.node;

/**
 * Node shapes; oglShapeIndex is the value stored per node by DefaultNodeRenderLayer.setShape, the
 * label is the shape name written in 2.x XML files.
 */
public enum Shape {
	ELLIPSE(0, "Ellipse"),
	RECTANGLE(1, "Rectangle"),
	UPTRIANGLE(2, "Up Triangle"),
	DOWNTRIANGLE(3, "Down Triangle"),
	DIAMOND(4, "Diamond"),
	POLYGON(5, "Polygon");

	public final int oglShapeIndex;
	private final String label;

	private Shape(int oglShapeIndex, String label) {
		this.oglShapeIndex = oglShapeIndex;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
