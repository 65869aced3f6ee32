/*
 * Computes weak or strong connected components of the graph inside a session, keeps each component
 * as a list of node ids, and writes the result back into the graph. Calls go run, then output,
 * then close, because output reads the list that run fills. Weak mode adds edge types without
 * direction; strong mode uses Gabow's algorithm and gives each edge type a direction from the
 * per-type map, falling back to the default direction. Output either creates one new node per
 * component and imports it as a subset holding that component's nodes, or writes a new global
 * integer attribute numbering the components from 1.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.algorithms.ConnectedComponents;
import com.sparsity.sparksee.algorithms.Connectivity;
import com.sparsity.sparksee.algorithms.StrongConnectivityGabow;
import com.sparsity.sparksee.algorithms.WeakConnectivityDFS;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.ObjectsIterator;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.syritro.dex.NameUtils;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Weakly or Strongly connected component search algorithm
 */
public class ConnectedComponentsSearch implements Closeable {

	// Fields
	private WorkspaceGraph wg;
	/**
	 * Used both to run the session work and to create the output type, nodes or attribute.
	 */
	private ObservableGraph og;
	private ConnectedComponentsOptions options;
	private Logger logger;
	/**
	 * One inner collection of node ids per component; null until run has completed.
	 */
	private Collection<Collection<Long>> list;
	
	
	
	public ConnectedComponentsSearch(WorkspaceGraph graph, ConnectedComponentsOptions options){
		this.wg =graph;
		this.og = wg.getObservableGraph();
		this.options = options;
		logger = LogManager.getLogManager().getLogger("WORKSPACE_LOGGER");		
	}
	
	/**
	 * Builds the session work as a SessionRunnable and hands it to og; any exception is printed
	 * and swallowed, leaving list as it was before.
	 */
	public void run(){
		
		SessionRunnable graphRunnable = new SessionRunnable(){


			public void run(Session session) {
				Connectivity algorithm;
				// Only Strong selects Gabow; any other value falls through to weak DFS.
				if (options.getConnectivityType() == ConnectivityType.Strong){
					algorithm = new StrongConnectivityGabow(session);
				}else{
					// WEAK
					algorithm = new WeakConnectivityDFS(session);
				}
				
				// Set node types
				if (options.getNodeTypes() != null){
					// A null list means every node type; a non-null list adds only the types it
					// holds.
					for (int type : options.getNodeTypes()){
						algorithm.addNodeType(type);
					}
				}else{
					algorithm.addAllNodeTypes();
				}
				
				// Set edge types
				if(algorithm instanceof WeakConnectivityDFS){
					// Weak connectivity does not require direction					
					if (options.getEdgeTypes() != null){
						// Weak connectivity ignores both the direction map and the default
						// direction.
						for(int type : options.getEdgeTypes()){							
							((WeakConnectivityDFS)algorithm).addEdgeType(type);
						}
					}else{
						((WeakConnectivityDFS)algorithm).addAllEdgeTypes();
					}					
				}else{
					// Strong connectivity requires direction
					if (options.getEdgeTypes() != null){
						for(int type : options.getEdgeTypes()){
							// The default direction is replaced by the map entry when a map is
							// set: with default Outgoing and map {7: Ingoing}, type 7 is added as
							// Ingoing.
							EdgesDirection direction = options.getDirection();
							if (options.getDirectionMap() != null){
								direction = options.getDirectionMap().get(type);
							}
							((StrongConnectivityGabow)algorithm).addEdgeType(type, direction);
						}
					}else{						
						((StrongConnectivityGabow)algorithm).addAllEdgeTypes(options.getDirection());
					}
				}
				
				// Excluded nodes && edges
				Objects exNodes = null;
				Objects exEdges = null;
				// Exclusions are copied into session Objects sets, which the algorithm takes as
				// input.
				if(options.getExcludeNodes() != null){
					exNodes = session.newObjects();
					exNodes.addAll(options.getExcludeNodes());
					algorithm.excludeNodes(exNodes);
				}
				if (options.getExcludeEdges() != null){
					exEdges = session.newObjects();
					exEdges.addAll(options.getExcludeEdges());
					algorithm.excludeEdges(exEdges);
				}
				
				// Run algorithm
				algorithm.run();
				
				// Get components
				ConnectedComponents components = algorithm.getConnectedComponents(); 
				
				// Closed only after the components are read from the algorithm.
				if (exEdges != null){
					exEdges.close();
				}
				if (exNodes != null){
					exNodes.close();
				}
				
				// Presized to the component count, narrowed from long to int.
				list = new ArrayList<Collection<Long>>((int) components.getCount());
				Collection<Long> component;
				Objects objects;
				ObjectsIterator iterator;
				// Each component's Objects and its iterator are closed before the next component
				// is read, so session resources are released per component.
				for (int i=0; i<components.getCount(); i++){
					component = new ArrayList<Long>((int) components.getSize(i));
					objects = components.getNodes(i);
					iterator = objects.iterator();
					while(iterator.hasNext()){
						component.add(iterator.next());
					}
					iterator.close();
					objects.close();
					list.add(component);
				}
				// Both are closed inside the session, so after run the search holds only plain
				// Java collections.
				components.close();
				algorithm.close();
			}			
		};
		
		try {
			// og opens the session and passes it to the runnable.
			og.run(graphRunnable);
		} catch (Exception e) {			
			e.printStackTrace();
		}
		
	}
	
	public void output(){
		
		logger.info(list.size() + " components found");
		
		// With no components nothing is written and no type or attribute is created.
		if (list.isEmpty()){
			return;
		}
		
		if (options.getOutputType() == OutputType.Subsets){
			// Get a unique identifier type name based on the prefix
			String typeName = NameUtils.findNewTypeName(og,options.getPrefix());
			logger.info("Search results will be output as subsets of type " + typeName);
			
			// One new node per component; the nodes are paired with components in iteration order,
			// so the first new node maps to the first component's node set, and so on.
			int nodeType = og.newNodeType(typeName);
			Collection<Long> nodes = og.newNodes(list.size(),nodeType);
			Map<Long,Set<Long>> map = new HashMap<Long,Set<Long>>();
			Iterator<Collection<Long>> iterator = list.iterator();
			for (Long node : nodes){
				map.put(node,new HashSet<Long>(iterator.next()));
			}						
			
			// Each new node becomes a subset whose members are its component's nodes.
			wg.getGraphHierarchy().importSubsets(map);
			
		}else{
			// Get a unique identifier attribute name based on the prefix
			String attributeName = NameUtils.findNewAttributeName(og, Type.GlobalType, options.getPrefix());
			logger.info("Search results will be output as attribute " + attributeName);
			
			int attributeId = og.newAttribute(Type.GlobalType, attributeName, DataType.Integer, AttributeKind.Basic);
			Map<Long,Value> valueMap = new HashMap<Long,Value>();
			// Numbers start at 1 and follow list order: components [[10, 11], [12]] give 10→1,
			// 11→1, 12→2.
			int id = 1;
			for (Collection<Long> component : list){
				for (long node : component){
					valueMap.put(node, new Value().setInteger(id));
				}
				id = id + 1;				
			}
			// All values are written in a single call once the map is complete.
			og.setAttributes(attributeId, valueMap);
		}
		
	}
	
	/**
	 * Nothing to release here, because run closes every session object it opens.
	 */
	public void close() throws IOException {
		
	}
	
	/**
	 * Returns the internal list itself, or null before a successful run.
	 */
	public Collection<Collection<Long>> getComponentNodeLists(){
		return list;
	}

	

	
}
