/*
 * Coordinates the dynamic layouts attached to one graph. Child DynamicLayout data is collected in
 * a map, and a background thread repeatedly runs one step of each, pausing between rounds by a
 * delay derived from recent step times. Parent data supplies the Layout whose positions forces
 * change, and the GraphIndex that maps node OIDs to indices for the per-node fixed flags. start
 * and stop are synchronized, and start always stops any earlier thread first, so at most one
 * layout thread runs per controller; adding or removing a layout while running restarts it.
 */
package org.syritro.layout.dynamic.controller;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.ParentObject;
import org.syritro.boundobject.UnitManagerBoundObject;
import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedBooleanArray;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.GraphData;
import org.syritro.graph.data.UnitManager;
import org.syritro.gui.swing.controllable.ViewableGraphData;
import org.syritro.gui.swing.defaultbundle.Scope;
import org.syritro.layout.Layout;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.workspace.WorkspaceGraph;

public class DynamicLayoutController implements GraphData, ParentObject, ChildObject, DataCollectionBoundObject, ViewableGraphData,
		UnitManagerBoundObject, WorkspaceGraphBoundObject, GraphObserver {

	/**
	 * One flag per node index, all false when created in setGraphIndex; changed through the
	 * index-based and OID-based setters.
	 */
	protected IndexedBooleanArray fixed;
	private transient Layout layout;
	private transient GraphIndex graphIndex;
	/**
	 * Keyed by the child name given to addChild. Its values are iterated by the layout thread, so
	 * addChild and deleteChild change it only while no thread is running.
	 */
	protected volatile Map<String, DynamicLayout> dynamicLayoutKeys=new HashMap<String, DynamicLayout>();
	/**
	 * When false, the layout thread runs steps back to back with no pause, and an interrupt no
	 * longer ends the loop; only isRunning turning false does.
	 */
	public volatile boolean sleep = true;
	
	
	public synchronized void start() {
		// Construct and activate the thread.
		stop();
		// Set before the thread starts so the new thread's loop condition already holds at its
		// first check.
		isRunning = true;
		thread = new DynamicLayoutThread();
		thread.start();
	}
	
	public synchronized void stop() {
		isRunning = false;
		try {
			if (thread != null && thread.isAlive()){
				// Interrupting wakes the thread from its pause so it exits at once; join then
				// waits for the loop to finish, so no step runs after stop returns.
				thread.interrupt();
				thread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}

	/**
	 * Performs a single step of every registered DynamicLayout.
	 */
	protected void performLayoutRunnable() {
		for(DynamicLayout dynamicLayout : this.dynamicLayoutKeys.values()){
			dynamicLayout.performLayout();
		}
	}
	
	/**
	 * Runnable performed on every loop.
	 */
	final Runnable awtRunnable = new Runnable() {
		@Override
		public void run() {
			performLayoutRunnable();
		}
	};

	/**
	 * This member describes whether the Layout thread is running.
	 */
	volatile boolean isRunning;
	
	/**
	 * The layout thread. It repeatedly executes performLayoutRunnable while the controller is running,
	 * sleeping between steps according to the recent step durations.
	 */
	public class DynamicLayoutThread extends Thread {
		public void run() {
			long duration = 200;
			long previousDuration1 = 200;
			long previousDuration2 = 200;
			float averageDuration = 200;
			long sleepInterval = 200;
			
			//prepare the dynamicLayouts for starting.
			for(DynamicLayout dynamicLayout : DynamicLayoutController.this.dynamicLayoutKeys.values()){
				// Each layout is prepared once per thread start, before its first step, so a
				// restart after adding or removing a layout prepares the whole current set.
				dynamicLayout.prepareForStart();
			}
		
			// Activate this runnable as this controller is running.
			while (isRunning) {
				long startTime = System.currentTimeMillis();
				awtRunnable.run();
				long endTime = System.currentTimeMillis();
				duration = endTime - startTime;
				// Averages the last three step times in milliseconds and waits a quarter longer.
				// Starting from the 200 ms seeds, a 40 ms step gives (200 + 200 + 40) / 3 ≈ 146.7,
				// and 1.25 times that is about 183, so the thread pauses 183 ms.
				averageDuration = ((float) previousDuration1 + previousDuration2 + duration)/3.0f;
				sleepInterval = (int) (1.25f * averageDuration);
				// Keeps the pause between 10 ms and 1500 ms whatever the step time; a 2000 ms
				// average would otherwise give 2500.
				if (sleepInterval < 10) {
					sleepInterval = 10;
				} else if (sleepInterval > 1500) {
					sleepInterval = 1500;
				}
				// Shifts the window so the next average uses the two most recent durations.
				previousDuration1 = previousDuration2;
				previousDuration2 = duration;
					try {
						// Puts the thread to sleep. CPU Friendly.
						if(sleep)
							sleep(sleepInterval);
					} catch (InterruptedException e) {
						// An interrupt during the pause, as sent by stop, ends the loop.
						break;
					}
			}
			System.out.println("DynamicLayoutController completed loop.");
		}
	}
	
	DynamicLayoutThread thread;
	
	public void applyForce(int index, float x, float y) {
			// Adds the offsets to the current position in the Layout set by addParent; index is
			// passed to the Layout unchanged.
			layout.incrementX(index, x);
			layout.incrementY(index, y);
	}

	public void applyForce(int index, float x, float y, float z) {
			layout.incrementX(index, x);
			layout.incrementY(index, y);
			layout.incrementZ(index, z);
	}

	public float getX(int index) {
		return layout.getX(index);
	}
	
	public float getY(int index) {
		return layout.getY(index);
	}

	public float getZ(int index) {
		return layout.getZ(index);
	}
	
	public boolean getFixed(int index) {
		return fixed.get(index);
	}
	
	public void setFixed(int index, boolean value) {
		fixed.set(index, value);
	}

	public void toggleFixed(Collection<Long> oids) {
		// If every given node is already fixed, all are released; otherwise all are fixed. With
		// one fixed and one free node, both become fixed, and an empty collection changes nothing.
		boolean allFixed = true;
		for (Long l : oids) {
			long oid = l;
			int index = graphIndex.getNodeIndex().getIndex(oid);
			allFixed &= fixed.get(index);
		}
		for (Long l : oids) {
			long oid = l;
			int index = graphIndex.getNodeIndex().getIndex(oid);
			fixed.set(index,!allFixed);
		}
	}

	public void setFixed(Collection<Long> oids, boolean value,Scope scope) {
                // SELECTION sets exactly the given OIDs, and INVERSE sets the OID of every node
                // index except the given ones. Any other scope leaves the set empty and changes
                // nothing, and duplicate OIDs collapse in the set.
                Set<Long> selectedNodes = new HashSet<Long>();
                if(scope==Scope.SELECTION){
			selectedNodes.addAll(oids);
                            
		} else if (scope==Scope.INVERSE) {
			// Walks every node index up to the size of the fixed array, mapping each back to its
			// OID.
			for (int i = 0; i < fixed.size(); i++) {
				selectedNodes.add(layout.getGraphIndex().getNodeIndex().getOID(i));
			}
			selectedNodes.removeAll(oids);
		}
                for(Long oid: selectedNodes){
                	fixed.set(layout.getGraphIndex().getNodeIndex().getIndex(oid), value);
                }
		
	}
	
	public GraphIndex getGraphIndex() {
		return layout.getGraphIndex();
	}

	/**
	 * Sets the observableGraph this controller is associated with.
	 * Setting it to null also drops the layout.
	 * 
	 * @param graph
	 * @see ObservableGraph
	 */

	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
		if (this.graph==null) {
			layout=null;
		}
	}

	/**
	 * Checks to see if a controller is running or not.
	 * 
	 * @return isRunning
	 */
	public boolean isRunning() {
		return isRunning;
	}
	
	protected ObservableGraph graph;

	@Override
	public void addParent(String parent) {
		// Requires setDataCollection to have been called. The parent is recognised by its type: a
		// Layout parent supplies positions, and a GraphIndex parent supplies the node index.
		Data graphData = this.dataCollection.getData(parent);
		if (graphData instanceof Layout) {
			layout = (Layout)graphData;
			assert(layout != null);
		}
		if (graphData instanceof GraphIndex) {
			setGraphIndex((GraphIndex)graphData);
		}
	}
	
	private void setGraphIndex(GraphIndex graphIndex) {
		this.graphIndex = graphIndex;
		// The flags array is created only once, sized to the current node count. Later calls reuse
		// it, and the assertion requires its size to still match the new index.
		if (fixed==null){
			assert(graphIndex != null);
			assert(graphIndex.getNodeIndex() != null);
			fixed = new IndexedBooleanArray(graphIndex.getNodeIndex().size());
			for(int i = 0;i<fixed.size();i++){
				fixed.set(i, false);
			}
		}
		assert(fixed.size()==this.graphIndex.getNodeIndex().size());
		this.graphIndex.getNodeIndex().addIndexedArray(fixed);
	}

	@Override
	public void addChild(String child) {
		System.out.println("DynamicLayoutController.setChild(): "+child);
		Data graphData = dataCollection.getData(child);
		if (graphData instanceof DynamicLayout) {
			
			// A running thread is stopped before the map changes and started again afterwards, so
			// the new layout gets prepareForStart and no step iterates the map mid-change.
			if(this.isRunning){
				this.stop();
				dynamicLayoutKeys.put(child, (DynamicLayout) graphData);
				this.start();
			}
			else{
				dynamicLayoutKeys.put(child, (DynamicLayout) graphData);
			}
			assert(layout != null);
		}
	}
	
	@Override
	public void setDataCollection(DataCollection collection) {
		this.dataCollection = collection;
	}

	/**
	 * Returns the Observable Graph associated with this DynamicLayoutController.
	 * 
	 * @see ObservableGraph
	 */
	public ObservableGraph getObservableGraph() {
		return graph;
	}
	
	public DataCollection getDataCollection() {
		return this.dataCollection;
	}
	
	/**
	 * The collection of other GraphData this DynamicLayoutController is associated with.
	 * The controller uses its collection to get associated Layout data.
	 * 
	 * @see DataCollection
	 * @see Layout
	 */
	protected DataCollection dataCollection;

	@Override
	public Component getComponent() {
		return null;
	}
	
	public UnitManager getUnitManager() {
		return this.unitManager;
	}
	
	public void setUnitManager(UnitManager unitManager) {
		this.unitManager = unitManager;
	}

	public void deleteParent(String parent, Data parentData) {
	}

	public void deleteChild(String child, Data childData) {
		// Mirrors addChild: a running thread is stopped around the removal and restarted, so the
		// remaining layouts are prepared again.
		if (childData instanceof DynamicLayout) {
			if(this.isRunning){
				this.stop();
				dynamicLayoutKeys.remove(child);
				this.start();
			}
			else{
				dynamicLayoutKeys.remove(child);
			}
		}
	}

	private UnitManager unitManager;

	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.workspaceGraph = graph;
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return this.workspaceGraph;
	}

	protected WorkspaceGraph workspaceGraph;

	@Override
	public void update(Observable o, Object arg) {
		if (arg instanceof ObservableGraphEvent) {
			System.out.println("DynamicLayoutController received event: "+arg);
			ObservableGraphEvent event = (ObservableGraphEvent)arg;
			// A CLOSE event from the observed graph stops the layout thread; other events are only
			// printed.
			if (event.getType() == ObservableGraphEvent.Type.CLOSE) {
				this.stop();
			}
		}
	}

	@Override
	public void setDependencyCollection(
			DataDependencyCollection dependencyCollection) {
		this.dataDependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
		return this.dataDependencyCollection;
	}

	DataDependencyCollection dataDependencyCollection;
}
