/*
 * Supplies per-node colors to a node renderer. The filter attaches an IndexedRGBAArray to the node
 * index of its parent DefaultNodeRenderData. It fills that array with gray and then overwrites
 * entries with colors that the child ColorScheme returns for each node id. The data framework
 * wires it up through addParent and addChild and their delete counterparts. Each of these, and
 * each notification from an observable scheme, reruns update, which repaints the array and asks
 * the parent to refresh its filter objects and values.
 */
package org.seltarix.gui.opengl.renderer.filter.colorscheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.DependencyCollectionBoundObject;
import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.boundobject.ParentObject;
import org.syritro.dex.ObjectsObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.gui.swing.util.IndexedRGBAArray;
import org.seltarix.renderer.node.DefaultNodeRenderData;
import org.seltarix.renderer.node.NodeFilter;

public class ColorSchemeFilter implements NodeFilter, ObservableGraphBoundObject, DataCollectionBoundObject, DependencyCollectionBoundObject, ChildObject, ParentObject, ObjectsObserver {

	//Attribute values are attached to the Node Data
	DefaultNodeRenderData parentNodeData;

	/**
	 * Has one entry per node in the parent's node index. It is null while there is no
	 * DefaultNodeRenderData parent, and update does nothing in that state.
	 */
	protected IndexedRGBAArray color;
	ObservableGraph graph;
	DataCollection dataCollection;
	
	private ColorSchemeFilterPanel component = null;
	
	/**
	 * Null leaves every node gray and gives an empty legend.
	 */
	protected ColorScheme colorScheme;
	
	@Override
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
		// Before addParent has run, color is null and this call returns at once.
		update(null, null);
	}
	@Override
	public void setDataCollection(DataCollection dataCollection) {
		// The panel's observer must be detached before the field is overwritten, because
		// deleteListeners reads this.dataCollection; detaching after the assignment would
		// dereference null.
		if(dataCollection == null){
			if(component != null){
				System.err.println("Removing component listeners");
				component.deleteListeners();
			}
		}
		this.dataCollection = dataCollection;
	}
	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}
	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}
	@Override
	public Set<Short> getEdgeParameterSet() {
		return null;
	}
	@Override
	public Set<Short> getNodeParameterSet() {
		// TreeSet returns the parameters in ascending order: 2, 3, 4.
		Set<Short> output = new TreeSet<Short>();
		
		// red, green and blue color parameters
		output.add((short) 2);
		output.add((short) 3);
		output.add((short) 4);
		
		return output;
	}
	@Override
	public Object getParameter(boolean isNode, short parameter, int objectIndex) {
		if(isNode){
			if(parameter == 2){
				assert(color != null);
				// Parameters 2, 3 and 4 read channels 0, 1 and 2 of the array. For example,
				// parameter 3 for node index 5 returns channel 1 of entry 5.
				return(color.get(objectIndex, (byte)0));
			}else if(parameter == 3){
				assert(color != null);
				return(color.get(objectIndex, (byte)1));
			}else if(parameter == 4){
				assert(color != null);
				return(color.get(objectIndex, (byte)2));
			}
		}
		return null;
	}
	@Override
	public boolean isFiltered(boolean isNode, short parameter) {
		if(isNode){
			if(parameter == 2){
				return(true);
			}else if(parameter == 3){
				return(true);
			}else if(parameter == 4){
				return(true);
			}
		}
		return(false);
	}
	@Override
	public Component getComponent() {
		if(component == null){
			// The panel is built once and reused. It needs parentNodeData, so addParent must have
			// run first.
			component = new ColorSchemeFilterPanel(this, parentNodeData.getWorkspaceGraph());
		}
		return(component);
	}

	@Override
	public void update(Observable o, Object arg) {
		if(color == null)
			return;
		
		// Resetting everything to gray first means a node the scheme no longer colors does not
		// keep its old color.
		for(int i = 0; i < color.size(); i++){
			color.setColor(i, Color.GRAY);
		}
		
		if(colorScheme != null){
			// Each entry maps a node id to an array index. For example, if entry (42 -> 7) exists
			// and the scheme returns red for id 42, then slot 7 turns red; if getColor returns
			// null, slot 7 stays gray.
			for(Map.Entry<Long, Integer> oidEntry : parentNodeData.getGraphIndex().getNodeIndex().getEntrySet()){
				Color color = colorScheme.getColor(oidEntry.getKey());
				if(color != null)
					this.color.setColor(oidEntry.getValue(), color);
			}
		}

		// These calls run only after the whole array is filled, so the parent sees a complete set
		// of colors.
		parentNodeData.updateFilterObjects();
		parentNodeData.updateFilterValues();
	}


	@Override
	public void addParent(String dataKey) {
		Data data = dataCollection.getData(dataKey);
		// Only a DefaultNodeRenderData parent is accepted; any other data added as a parent is
		// ignored.
		if(data instanceof DefaultNodeRenderData){
			parentNodeData = (DefaultNodeRenderData)data;
			color = new IndexedRGBAArray(parentNodeData.getNodeIndex()
					.size());
			// This is paired with removeIndexedArray in deleteParent.
			parentNodeData.getNodeIndex().addIndexedArray(color);
			update(null, null);
		}
	}
	
	@Override
	public void deleteParent(String dataKey, Data data) {
		
		if(data instanceof DefaultNodeRenderData){
			parentNodeData.getNodeIndex().removeIndexedArray(color);
			parentNodeData = null;
			color = null;
			// color is now null, so update returns before it touches the cleared parentNodeData.
			update(null, null);
		}
	}

	@Override
	public void setDependencyCollection(
			DataDependencyCollection dependencyCollection) {
		this.dependencyCollection = dependencyCollection;
	}
	@Override
	public DataDependencyCollection getDependencyCollection() {
		return(dependencyCollection);
	}
	DataDependencyCollection dependencyCollection;
	@Override
	public void paintLegend(Graphics2D g2d) {
		if(colorScheme != null)
			colorScheme.paintLegend(g2d);
	}
	@Override
	public Dimension getLegendSize() {
		if(colorScheme != null)
			return colorScheme.getLegendSize();
		else
			return new Dimension(0,0);
	}
	@Override
	public void addChild(String dataKey) {
		Data data = dataCollection.getData(dataKey);
		// A newly added scheme replaces the previous one. The observer moves from the old scheme
		// to the new one, so only the current scheme triggers update.
		if(data instanceof ColorScheme){
			if(colorScheme  != null){
				if(colorScheme instanceof Observable){
					((Observable)colorScheme).deleteObserver(this);
				}
			}
			colorScheme = (ColorScheme)data;
			if(colorScheme instanceof Observable){
				((Observable)colorScheme).addObserver(this);
			}
			update(null, null);
		}
	}
	@Override
	public void deleteChild(String dataKey, Data data) {
		// The comparison is by identity, so deleting some other scheme leaves the current one in
		// place.
		if(data == colorScheme){
			if(colorScheme instanceof Observable){
				((Observable)colorScheme).deleteObserver(this);
			}
			colorScheme = null;
			update(null,null);
		}
	}
	
	@Override
	protected void finalize(){
		System.err.println("Finalizing ColorSchemeFilter");
	}
}
