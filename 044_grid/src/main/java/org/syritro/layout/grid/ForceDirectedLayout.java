/*
 * Computes one step of a force-directed layout over the node and edge indexes of a
 * DynamicLayoutController. Edges push or pull their ends toward defaultEdgeLength like springs,
 * and node pairs closer than that length push apart. performLayout reads positions from the
 * controller, sums forces into two per-node arrays and hands each non-fixed node a clamped
 * displacement through controller.applyForce. Before it runs, setDataCollection and addParent must
 * bind a controller, and prepareForStart must size the force and per-edge arrays. update calls
 * prepareForStart again whenever an observed index reports an OIDIndexEvent.
 */
package org.syritro.layout.grid;

import java.awt.Component;
import java.util.Observable;
import java.util.Observer;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.DependencyCollectionBoundObject;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.OIDIndexEvent;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;

/**
 * A force-directed layout: edges act as springs and nearby nodes repel each other.
 */
public class ForceDirectedLayout implements DynamicLayout, DataCollectionBoundObject, Observer, DependencyCollectionBoundObject, ChildObject {
	public ObservableGraph graph;
	private DataCollection dataCollection;
	private DataDependencyCollection dataDependencyCollection;
	private DynamicLayoutController controller;
	
	public boolean stop;
	
	//forces
	protected float forceScale;
	protected boolean random;
	private float[][] forceDirectedData; //accumulated x and y force per node
	private float[][] forceDirectedData2; //repulsive x and y force per node
	/**
	 * Per-edge offsets stored by runAlgorithm when it finds that an edge's offset has moved.
	 */
	public float[][] edges;
	/**
	 * Per-edge flag that runAlgorithm returns at once when it is set. performLayout clears it for
	 * edges within 2 of the target length.
	 */
	public boolean update[];
	/**
	 * Repulsion multiplier, R_default times the squared edge length: with the defaults, 0.001 * 50
	 * * 50 = 2.5. It is computed only when a controller is bound, so later edits to
	 * defaultEdgeLength leave it as it is.
	 */
	private float alpha;
	public static final float R_default = 0.001f;
	public boolean paused;
	/**
	 * Used both to scale the summed force and to cap each coordinate of a move, so a node moves at
	 * most 0.04 along x and along y per call.
	 */
	private static final float temperature = 0.04f;

	//Graph Settings
	float inverseSpringConstant = 1.0f;
	/**
	 * Target spring length and also the cut-off distance for repulsion. The control panel edits
	 * it, and ForceDirectedLayoutHandler saves and loads it.
	 */
	float defaultEdgeLength = 50f;
	
	/**
	 * Derives alpha from the current edge length and is called from addParent.
	 */
	public void setDynamicLayoutData(
			DynamicLayoutController dynamicLayoutController) 
	{
		alpha = R_default * defaultEdgeLength * defaultEdgeLength;
	}
	
	public ForceDirectedLayout()
	{   
		stop = true;
		
		forceScale = 1;
	}

	boolean randomized = true;
	/**
	 * Runs one iteration. The force arrays must already match the current node count, and update
	 * and edges must match the tail index, or indexing throws.
	 */
	public void performLayout()
	{
		try
		{
			//Set all force data to 0
			for (int i = 0; i < controller.getGraphIndex().getNodeIndex().size(); ++i) 
			{
				// Both accumulators are reset here because the forces below are summed with +=.
				forceDirectedData[i][0] = 0;
				forceDirectedData[i][1] = 0;
				forceDirectedData2[i][0] = 0;
				forceDirectedData2[i][1] = 0;
			}
			
			//get the spring, or edge, component here.
			for (int edge = 0; edge < controller.getGraphIndex().getTailIndex().size(); ++edge) 
			{
				update[edge] = true;
				// Head and tail indexes hold node OIDs at the same position. getIndex maps each
				// OID to the position used by getX/getY and the force arrays, and can throw the
				// OIDIndexException caught at the end.
				long n1 = controller.getGraphIndex().getHeadIndex().get(edge);
				long n2 = controller.getGraphIndex().getTailIndex().get(edge);
				int node1 = controller.getGraphIndex().getNodeIndex().getIndex(n1);
				int node2 = controller.getGraphIndex().getNodeIndex().getIndex(n2);
				
				// The delta points from node2 to node1.
				float deltaX = controller.getX(node1) - controller.getX(node2);
				float deltaY = controller.getY(node1) - controller.getY(node2);
				
				if(runAlgorithm(edge, deltaX, deltaY))
				{
					float dist_square = deltaX * deltaX + deltaY * deltaY;
					if(dist_square == 0)
					{ //we know the deltaX and deltaY's are both 0
						//do nothing
					}
					else
					{
						float distance = (float)Math.sqrt(dist_square);
						// An edge within 2 units of its target length adds no force and is flagged
						// as settled.
						if(Math.abs(defaultEdgeLength - distance) < 2)
						{
							update[edge] = false;
							continue;
						}
						// The force is positive when the edge is shorter than the target, so the
						// ends are pushed apart, and negative otherwise. For example, with length
						// 50, constant 1 and scale 1, a distance of 40 along x gives force 10 and
						// forceX 10. Node1, which lies to the right, gains +10 and node2 gains
						// -10.
						float force = (defaultEdgeLength - distance) / (inverseSpringConstant * forceScale);
						
						float forceX = force * deltaX / distance;
						float forceY = force * deltaY / distance;
						
						// The two ends get equal and opposite forces, so a spring adds no net
						// force to its pair.
						forceDirectedData[node2][0] -= forceX;
						forceDirectedData[node2][1] -= forceY;
						forceDirectedData[node1][0] += forceX;
						forceDirectedData[node1][1] += forceY;
					}				
				}
			}

			//repulsive forces between node pairs closer than the edge length
			for (int i = 0; i < controller.getGraphIndex().getNodeIndex().size(); i++)
			{
				// j starts at 0, so each pair is visited from both sides, and node i gains force
				// from every other node.
				for (int j = 0; j < controller.getGraphIndex().getNodeIndex().size(); j++)
				{
					if (i != j)
					{
						float deltaX = controller.getX(i) - controller.getX(j);
						float deltaY = controller.getY(i) - controller.getY(j);
						
						float dist_square = deltaX * deltaX + deltaY * deltaY;
						if (dist_square == 0)
						{
							//coincident nodes get a small random push
							float forceX = (float)(Math.random() - 0.5);
							float forceY = (float)(Math.random() - 0.5);
							
							forceDirectedData2[i][0] += forceX;
							forceDirectedData2[i][1] += forceY;
						}
						else
						{
							// deltaX/dist_square is a 1/distance push along the unit vector. At
							// distance 10 along x it adds 10/100 = 0.1.
							if (dist_square < defaultEdgeLength * defaultEdgeLength)
							{
								forceDirectedData2[i][0] += deltaX / dist_square;
								forceDirectedData2[i][1] += deltaY / dist_square;
							}
						}
					}	
				}
				
				// Applied after every j has been summed: with alpha 2.5, that 0.1 becomes 0.25.
				forceDirectedData2[i][0] *= alpha;
				forceDirectedData2[i][1] *= alpha;
				{
					float force2Mag2 = forceDirectedData2[i][0] * forceDirectedData2[i][0] + forceDirectedData2[i][1] * forceDirectedData2[i][1];
					if (force2Mag2 > 0)
					{
						// A repulsion weaker than 2 is rescaled to exactly length 2, so a vector
						// of length 0.25 is multiplied by 2/0.25 = 8. A stronger one is added
						// unchanged, so any nonzero repulsion counts at least 2.
						if (force2Mag2 > 4/*square of 2*/)
						{
							forceDirectedData[i][0] += forceDirectedData2[i][0];
							forceDirectedData[i][1] += forceDirectedData2[i][1];
						}
						else
						{
							float force2 = 2 / (float)Math.sqrt(force2Mag2);
							forceDirectedData[i][0] += forceDirectedData2[i][0] * force2;
							forceDirectedData[i][1] += forceDirectedData2[i][1] * force2;
						}
					}
				}
			}
			
			//set locations from the data
			for (int i = 0; i < controller.getGraphIndex().getNodeIndex().size(); ++i) 
			{
				// A fixed node keeps its position, and the force computed for it is dropped.
				if(!controller.getFixed(i))
				{
					// The force is multiplied by t and then clamped to [-t, t]. A summed x force
					// of 10 gives 0.4, which is capped to 0.04, while 0.5 gives 0.02.
					float t = temperature;
					controller.applyForce(
							i,
							Math.max(-t, Math.min(t, forceDirectedData[i][0] * t)),
							Math.max(-t, Math.min(t, forceDirectedData[i][1] * t)));
									
				}
			}
		}
		catch (OIDIndex.OIDIndexException e)
		{
			// The step is abandoned after printing and nothing is rethrown. An exception from the
			// edge loop leaves every node unmoved, because applyForce runs only in the last loop.
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true at once for a flagged edge. Otherwise it stores each coordinate whose offset
	 * moved by more than 1 since it was last stored, and it flags the edge again if either did.
	 */
	private boolean runAlgorithm(int edge, float xDiff, float yDiff)
	{
		boolean output = false;
		if(update[edge])
		{
			return true;
		}
		else
		{
			if(Math.abs(edges[edge][0] - xDiff) > 1)
			{
				output = true;
				edges[edge][0] = xDiff;
			}
			
			if(Math.abs(edges[edge][1] - yDiff) > 1)
			{
				output = true;
				edges[edge][1] = yDiff;
			}
					
			update[edge] = output;
			
			return output;
		}
		
	}
		
	@Override
	public void update(Observable o, Object arg) 
	{
		System.out.println("ForceDirectedThread.update(Observable, Object)");
		
		assert(o instanceof OIDIndex);

		// An OIDIndexEvent from either observed index reallocates every array, which discards the
		// stored edge offsets and flags.
		if(arg instanceof OIDIndexEvent)
		{
			prepareForStart();
		}
	}
	
	/**
	 * link layout to graph and locations
	 * @param parent the name of the controller that is providing the graph and location
	 */
	public void addParent(String parent) 
	{
		// dataCollection must be set before this call. A parent that is not a
		// DynamicLayoutController is ignored.
		Data data = dataCollection.getData(parent);
		if(data instanceof DynamicLayoutController)
		{
			controller = (DynamicLayoutController)data;
			setDynamicLayoutData(controller);
			// Observing both indexes ties array resizing to graph changes. deleteParent removes
			// these observers.
			controller.getGraphIndex().getNodeIndex().addObserver(this);
			controller.getGraphIndex().getEdgeIndex().addObserver(this);
		}
	}
	
	/**
	 * Sizes the arrays from the controller's current counts, so a controller must already be
	 * bound. Every edge starts flagged.
	 */
	public void prepareForStart()
	{
		int nodeSize = controller.getGraphIndex().getNodeIndex().size(); 
		int edgeSize = controller.getGraphIndex().getEdgeIndex().size(); 
		
		edges = new float[edgeSize][2];
		update = new boolean[edgeSize];
		for(int i = 0; i < edges.length; ++i)
		{
			edges[i][0] = 0;
			edges[i][1] = 0;
			update[i] = true;
		}
		
		forceDirectedData = new float[nodeSize][2];
		forceDirectedData2 = new float[nodeSize][2];
	}

	/**
	 * sets the {@link ObservableGraph} for the layout to lay out
	 * @param graph the graph to lay out
	 */
	public void setObservableGraph(ObservableGraph graph) 
	{
		this.graph = graph;
		
		// The edge arrays are sized from the graph's long edge count cast to int, while
		// prepareForStart later sizes them from the controller's edge index.
		edges = new float[(int)graph.countEdges()][2];
		update = new boolean[(int)graph.countEdges()];
		for(int i = 0; i < edges.length; ++i)
		{
			edges[i][0] = 0;
			edges[i][1] = 0;
			update[i] = true;
		}
	}

	@Override
	public void setDataCollection(DataCollection collection)
	{
		dataCollection = collection;
		
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection collection)
	{
		dataDependencyCollection = collection;
	}

	@Override
	public void deleteParent(String parent, Data parentData) {
		// Compares references, and detaches only when the deleted parent is the bound controller.
		// The controller field itself is kept.
		if (controller != null && controller == parentData)
		{
			controller.getGraphIndex().getNodeIndex().deleteObserver(this);
			controller.getGraphIndex().getEdgeIndex().deleteObserver(this);
		}
	}

	@Override
	public ObservableGraph getObservableGraph()
	{
		return graph;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() 
	{
		return dataDependencyCollection;
	}

	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}

	@Override
	public Component getComponent() 
	{
		// A new panel is built on each call, and it writes this layout's fields directly.
		return new ForceDirectedLayoutControlPanel(this);
	}

}
