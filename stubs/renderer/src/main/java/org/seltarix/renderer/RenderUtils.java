// Stand-in for the OpenGL renderer (no registry serves it): helpers shared by the plain render layers.
package org.seltarix.renderer;

import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;

/**
 * Finds the GraphIndex a layer hangs below and keeps the layers' per-object arrays the size of an
 * index.
 */
public final class RenderUtils {

	private RenderUtils() {
	}

	/**
	 * Walks from the given key up through its parents (OGLGraphView, LAYOUT, GraphIndex) and returns
	 * the first GraphIndex found, or null.
	 */
	public static GraphIndex findGraphIndex(DataCollection dataCollection, DataDependencyCollection dependencyCollection, String key) {
		Data data = dataCollection.getData(key);
		if (data instanceof GraphIndex) {
			return (GraphIndex) data;
		}
		if (dependencyCollection != null) {
			for (String parent : dependencyCollection.getParents(key)) {
				GraphIndex graphIndex = findGraphIndex(dataCollection, dependencyCollection, parent);
				if (graphIndex != null) {
					return graphIndex;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the array unchanged when it already has one entry per indexed object (e.g. loaded
	 * from a saved graph), otherwise a new array whose entries read as the defaults; either way registered
	 * on the index so it grows and shrinks with it.
	 */
	public static IndexedMultiFloatArray bind(OIDIndex index, IndexedMultiFloatArray array, float[] defaults) {
		if (array == null || array.size() != index.size()) {
			array = new IndexedMultiFloatArray(index.size(), (byte) defaults.length);
		}
		array.setDefaultValue(defaults.clone());
		index.addIndexedArray(array);
		return array;
	}

	/**
	 * A fresh unbound array of the given width, used until the layer finds its index.
	 */
	public static IndexedMultiFloatArray unbound(float[] defaults) {
		IndexedMultiFloatArray array = new IndexedMultiFloatArray((byte) defaults.length);
		array.setDefaultValue(defaults.clone());
		return array;
	}
}
