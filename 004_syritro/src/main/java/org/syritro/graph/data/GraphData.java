/*
 * Joins the Data marker with observable graph binding.
 */
package org.syritro.graph.data;

import org.syritro.boundobject.ObservableGraphBoundObject;

public interface GraphData extends Data, ObservableGraphBoundObject {
	
}
