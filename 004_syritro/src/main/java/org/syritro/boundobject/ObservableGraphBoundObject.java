/*
 * Getter and setter pair that binds an object to an ObservableGraph, the graph type GraphUtils and
 * NameUtils query.
 */
package org.syritro.boundobject;

import org.syritro.dex.ObservableGraph;

public interface ObservableGraphBoundObject {
	public void setObservableGraph(ObservableGraph observableGraph);

	public ObservableGraph getObservableGraph();
}
