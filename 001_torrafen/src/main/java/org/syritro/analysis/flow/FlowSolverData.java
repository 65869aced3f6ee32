package org.syritro.analysis.flow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.GraphData;

/**
 * Flow solver settings stored as a map, together with the graph they belong to.
 */
public class FlowSolverData extends HashMap<String, Serializable> implements Serializable, GraphData, Data{

	/**
	 * Package-private; instances come from FlowSolverDataHandler.
	 */
	FlowSolverData() {
		super();
	}

	/**
	 * Constructor creates Data from the data found in the DataHandler 
	 */
	FlowSolverData( Map<String, Serializable> data ) {
		this();
		// Copies the entries, so later changes to the source map do not show up here.
		this.putAll(data);
	}
		
	/**
	 * Kept outside the map entries, so saveData does not write the graph.
	 */
	private ObservableGraph og;
	
	 public void setObservableGraph(ObservableGraph og){
		 this.og = og;
	 }
	 
	 public ObservableGraph getObservableGraph(){
		 return og;
	 }
}
