/*
 * Stores an x, y, z coordinate for each graph node in a three-component float array, next to an
 * integer array tempIndex, and registers both with the node index of a GraphIndex so they line up
 * with node positions. The GraphIndex comes either from the constructor or from addParent, which
 * looks it up by name in the data collection, so setDataCollection must be called first on that
 * path. As an Observer it reacts to hierarchy events that add parents by moving each new parent to
 * the mean position of its children. That step needs both the hierarchy and the graph index to be
 * set. The remaining fields hold the observable graph, the data and dependency collections and a
 * default edge length.
 */
package org.syritro.layout;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.HierarchyBoundObject;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.IndexedIntegerArray;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphHierarchyEvent;
import org.syritro.dex.GraphHierarchyObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.GraphData;

public class Layout extends Observable implements Observer, Serializable, GraphData, ChildObject,
        DataCollectionBoundObject, HierarchyBoundObject, GraphHierarchyObserver {
    public static final String LAYOUT_WORKSPACE_KEY = "LAYOUT";
    public static final String GRAPH_INDEX_DEPENDENCY_KEY = "GRAPH_INDEX";

    private GraphIndex graphIndex;
    protected GraphHierarchy graphHierarchy;
    
    protected volatile ObservableGraph graph;
    protected volatile DataCollection dataContainer;
    /**
     * Nothing in this class uses the default edge length of 50 beyond its getter and setter.
     */
    protected int defaultEdgeLength = 50;
    public int getDefaultEdgeLength() {
        return defaultEdgeLength;
    }
    
    public void setDefaultEdgeLength(int defeaultEdgeLength) {
        this.defaultEdgeLength = defeaultEdgeLength;
    }
    /**
     * This gets the associated graph observer. (For evaluation and rendering)
     * 
     * @return the observable graph
     */

    public ObservableGraph getObservableGraph() {
        return graph;
    }
    public IndexedIntegerArray getTempIndex() {
    	return tempIndex;
    }
    
    /**
     * coordinates etc.
     */
    protected IndexedMultiFloatArray coordinates = new IndexedMultiFloatArray(
        (byte) 3);
    /**
     * Integer array with one slot per node, created in setGraphIndex and registered with the node
     * index next to the coordinates; it stays null until a graph index is set.
     */
    protected IndexedIntegerArray tempIndex;
    /**
     * Component positions inside each node's entry in coordinates.
     */
    public static final byte X = 0;
    public static final byte Y = 1;
    public static final byte Z = 2;
    DataDependencyCollection dataDependencyCollection;

    public Layout() {
    	// Entries not set explicitly default to the origin (0, 0, 0).
    	coordinates.setDefaultValue(new float [] {0, 0, 0});
    }
    
    public Layout(GraphIndex graphIndex) {
    	this();
       setGraphIndex(graphIndex);
    }

    public float getX(int index) {
        return coordinates.get(index, X);
    }

    public float getY(int index) {
        return coordinates.get(index, Y);
    }

    public float getZ(int index) {
        return coordinates.get(index, Z);
    }

    /**
     * Set the X function for this node.
     */
    public void setX(int index, float v) {
       coordinates.set(index, X, v);
    }

    /**
     * Set the Y function for this node.
     */
    public void setY(int index, float v) {
        coordinates.set(index, Y, v);
    }

    /**
     * Set the Z function for this node.
     */
    public void setZ(int index, float v) {
       coordinates.set(index, Z, v);
    }

    /**
    * Increment the X function for this node.
    */
   public void incrementX(int index, float v) {
      coordinates.increment(index, X, v);
   }

   /**
    * Increment the Y function for this node.
    */
   public void incrementY(int index, float v) {
       coordinates.increment(index, Y, v);
   }

   /**
    * Increment the Z function for this node.
    */
   public void incrementZ(int index, float v) {
      coordinates.increment(index, Z, v);
   }

    public GraphIndex getGraphIndex() {
        return graphIndex;
    }
    
    @Override
    public void update(Observable o, Object arg) {
       // Only GraphHierarchyEvent arguments of type ADD_PARENT are handled, and any other argument
       // or event type is ignored.
       if (arg instanceof GraphHierarchyEvent) {
          GraphHierarchyEvent ghe = (GraphHierarchyEvent) arg;
          if (ghe.getType() == GraphHierarchyEvent.Type.ADD_PARENT) {
             for (long n : ghe.getParentOids()) {
                centerParent(n);
             }
          }
       }
    }

   /**
    * Places the given parent node at the mean position of its children.
    */
   public void centerParent(long node) {
      // Sums the children's coordinates and then divides by their count, so children at (0, 0, 0)
      // and (2, 4, 0) give (1, 2, 0). With no children the division is skipped and the parent is
      // set to the origin.
      float [] newCoord = {0, 0, 0};
      Set<Long> nodes = graphHierarchy.getNodes(node);
      for (long it : nodes) {
         // Node ids are mapped to array positions through the graph index, so graphIndex and
         // graphHierarchy must both be set before this runs.
         int index = graphIndex.getNodeIndex().getIndex(it);
         float [] coord = coordinates.get(index); 
         for (int i = 0; i < newCoord.length; i++) {
            newCoord[i] += coord[i];
         }
      }
      if (nodes.size() > 0) {
         for (int i = 0; i < newCoord.length; i++) {
            newCoord[i] /= nodes.size();
         }
      }
      int index = graphIndex.getNodeIndex().getIndex(node);
      coordinates.set(index, newCoord);
   }

   public void setObservableGraph(ObservableGraph g) {
       graph = g;
    }
    
    public IndexedMultiFloatArray getCoordinates() {
    	return coordinates;
    }

    public void addParent(String name) {
	    Data data = dataContainer.getData(name);
	    // Only a GraphIndex parent is taken up. When one is already set, the assertion expects the
	    // same object, and the existing index is not replaced.
	    if (data instanceof GraphIndex) {
	        if (graphIndex != null) {
	            assert (data == graphIndex);
	        } else {
	            setGraphIndex((GraphIndex)  data);
	        }
	    }
    }
    
    private void setGraphIndex(GraphIndex v) {
        graphIndex = v;
        final int nodeSize = graphIndex.getNodeIndex().size();
        // A size mismatch replaces the coordinates with a new array of nodeSize entries, all set
        // to zero. When the sizes already match, the existing coordinates are kept, such as ones
        // loaded by LayoutHandler.
        if (coordinates.size() != nodeSize) {
            coordinates = new IndexedMultiFloatArray(nodeSize, (byte) 3);
            coordinates.setDefaultValue(new float [] {0, 0, 0});
            for (int i = 0; i < nodeSize; i++) {
               coordinates.set(i, X, 0f);
               coordinates.set(i, Y, 0f);
               coordinates.set(i, Z, 0f);
            }
        }
        // tempIndex is created only on the first graph index and kept afterwards.
        if (tempIndex == null) {
           tempIndex = new IndexedIntegerArray(nodeSize);
        }

        // Both arrays must have exactly one entry per node before they are registered with the
        // node index.
        assert coordinates.size() == graphIndex.getNodeIndex().size();
        getGraphIndex().getNodeIndex().addIndexedArray(coordinates);

        assert tempIndex.size() == graphIndex.getNodeIndex().size();
        getGraphIndex().getNodeIndex().addIndexedArray(tempIndex);
    }
    
    @Override
    public void setDataCollection(DataCollection dc) {
        dataContainer = dc;
    }

    @Override
    public DataCollection getDataCollection() {
        return dataContainer;
    }

    @Override
    public void deleteParent(String parentKey, Data data) {
    }

    @Override
    public void setGraphHierarchy(GraphHierarchy target) {
       graphHierarchy = target;
    }
    
    @Override
    public GraphHierarchy getGraphHierarchy() {
       return graphHierarchy;
    }

	@Override
	public void setDependencyCollection(
	        final DataDependencyCollection dependencyCollection) {
	    dataDependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
	    return dataDependencyCollection;
	}
}
