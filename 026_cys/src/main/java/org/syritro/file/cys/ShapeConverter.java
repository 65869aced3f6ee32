/*
 * Turns shape names from the file into the renderer's shape indices for NodeShapeSetter. Only the
 * string path does work; getValue and getObject(Value) return null.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

import org.seltarix.renderer.node.Shape;

class ShapeConverter extends Converter {

	@Override
	public Value getValue(String valueString) {
		return null;
	}

	@Override
	public Object getObject(String valueString) {
		// Names are compared case-sensitively with the enum constant names, except that the plain
		// name TRIANGLE maps to UPTRIANGLE.
		if (valueString.equals(Shape.ELLIPSE.name()))
			return Shape.ELLIPSE.oglShapeIndex;
		else if (valueString.equals(Shape.RECTANGLE.name()))
			return Shape.RECTANGLE.oglShapeIndex;
		else if (valueString.equals("TRIANGLE"))
			return Shape.UPTRIANGLE.oglShapeIndex;
		else if (valueString.equals(Shape.DIAMOND.name()))
			return Shape.DIAMOND.oglShapeIndex;
		else if (valueString.equals(Shape.POLYGON.name()))
			return Shape.POLYGON.oglShapeIndex;
		else {
			// An unknown name is reported on standard error, and null is passed on as the
			// appearance.
			System.err.println("Unknown node shape: " + valueString);
			return null;
		}
	}

	@Override
	public Object getObject(Value value) {
		return null;
	}

}
