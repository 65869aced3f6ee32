package org.syritro.layout.grip;

import com.sparsity.sparksee.algorithms.ConnectedComponents;
import com.sparsity.sparksee.algorithms.WeakConnectivityDFS;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.ObjectsIterator;
import com.sparsity.sparksee.gdb.Session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;
import org.syritro.dex.SessionRunnable;
import org.syritro.graph.math.Point2D;
import org.syritro.layout.GraphDrawer;
import org.syritro.layout.Layout;

/**
 * This class performs a layout using the GRIP algorithm. The nodes are placed level by level following a
 * MIS filtration of the graph. On the coarser levels the positions are refined with Kamada Kawai forces
 * between neighbourhoods, on the most detailed level with Fruchterman-Reingold forces.
 * The centroid of the nodes to lay out is used as the starting point of the drawing.
*/
public class GRIPLayout extends GraphDrawer
{
	//------------------------------- fields -------------------------------------
	
	private float edgeLength;
	private float initTemp;
	private float fr_param;
	private int[][] adjacencyLists;
	private int[] neighbourhoodSize;
	private int[][][][] neighbours;
	private int numOfNodes, numOfEdges;
	/**
	 * The centroid is kept between calls; only a call with added objects changes it.
	 */
	private float[] centroid = {0.0f, 0.0f};
	private MISFiltration misf;
	private float[][] pos, oldDisp, displacement;
	private float[] heat, oldCos, oldNorm, dispNorm;
	private Random generator;
	private boolean keepFixed; // whether or not to keep 'fixed' nodes fixed in the drawing
	public boolean interrupted; 
	private int dimension = 2;
	private ObservableGraph observableGraph;
	Layout layout;
	
    
	//---------------------------- public methods--------------------------------
	
	/**
	 * Creates the layout.
	 * @param maintainFix whether fixed nodes are kept fixed
	 */
	public GRIPLayout( boolean maintainFix ) 
	{
		keepFixed = maintainFix;
	}


	
	public boolean layout(ObservableGraph graph, Layout graphLayout,
			Vector<Long> addedObjects, Vector<Long> addedEdges) {
		
		if (graph==null)
		{
			return false;
		}
		layout = graphLayout;
		
		Set<Long> excludedSet = new HashSet<Long>();
		GRIPIndex nodeIndex;
		
		// With added objects, only those are laid out, around their centroid, and all other nodes
		// are excluded from the connectivity run. Otherwise every node is laid out and the
		// centroid keeps its previous value, initially (0,0).
		if( addedObjects != null && addedObjects.size()>0 ) {
			nodeIndex = new GRIPIndex(addedObjects);
			Point2D centroid = org.syritro.layout.LayoutUtils.computeCentroidOfNodes(addedObjects, graphLayout);
			this.centroid[0]=centroid.x(); this.centroid[1]=centroid.y();
			
			System.err.println("GRIP Centroid="+this.centroid[0]+","+this.centroid[1]);
			excludedSet.addAll(graph.selectNodes());
			excludedSet.removeAll(addedObjects);
		} else {
			// lay out all nodes in this case
			nodeIndex = new GRIPIndex(graph.selectNodes());
		}
		
		// The edge checks apply to the whole graph, not just to the nodes being laid out.
		if( nodeIndex.size() == 0 || graph.findEdgeTypes().count()==0 
				|| graph.countEdges()==0 ) {
			System.out.println("No objects available for layout." );
			return false;
		}
		
		observableGraph=graph;
		
		class GRIPGraphRunnable extends SessionRunnable {
			int[][] newAddedEdgeArray;
			
			public void run(Session session) {
				session.begin();
				WeakConnectivityDFS connectivity = new WeakConnectivityDFS(session);
				
				connectivity.addAllEdgeTypes();
				connectivity.addAllNodeTypes();
				Objects excludedNodes = session.newObjects();
				if( excludedSet.size() > 0 ) {
					excludedNodes.addAll(excludedSet);
					connectivity.excludeNodes(excludedNodes);
				}
				connectivity.run();
				ConnectedComponents components = connectivity.getConnectedComponents();

				// With several components, edges joining them are passed to the adjacency lists so
				// that the searches can cross between components.
				if( components.getCount()> 1 ) {
					Vector< Vector<Integer> > componentNodes = new Vector<Vector<Integer>>();
					for( long i=0; i<components.getCount(); i++ ) {
						Vector<Integer> componentList = new Vector<Integer>();
						Objects componentObjects = components.getNodes(i);
						ObjectsIterator it = componentObjects.iterator();
						
						while(it.hasNext()) {
							int index = layout.getGraphIndex().getNodeIndex().getIndex(it.next());
							componentList.add(index);
						}
						it.close(); it=null;
						componentObjects.close(); componentObjects = null;
						componentNodes.add(componentList);
					}
					// Find edges connecting the components
					int[][] addedEdges = 
						org.syritro.layout.LayoutUtils.findConnectingEdges(componentNodes,layout,session.getGraph());

					// Filter addedEdges for those corresponding to existent nodes
					List<int[]> newAddedEdges = new ArrayList<int[]>();
					// Connecting edges arrive as layout indices. Only those with both endpoints in
					// nodeIndex are kept, and their endpoints are rewritten in place to nodeIndex
					// positions.
					for( int[] edge : addedEdges ) {
						long oid1 = layout.getGraphIndex().getNodeIndex().getOID(edge[0]);
						long oid2 = layout.getGraphIndex().getNodeIndex().getOID(edge[1]);
						if( nodeIndex.containsOID(oid1) && nodeIndex.containsOID(oid2) ) {
							edge[0] = nodeIndex.getIndex(oid1);
							edge[1] = nodeIndex.getIndex(oid2);
							newAddedEdges.add(edge);
						}			
					}
					newAddedEdgeArray = new int[newAddedEdges.size()][];
					for (int i=0; i<newAddedEdges.size(); i++) {
						newAddedEdgeArray[i] = newAddedEdges.get(i);
					}

					components.close();
					assert components.isClosed();
					components = null;
					connectivity.close();
					assert connectivity.isClosed();
					connectivity = null;
					excludedNodes.close();
					assert excludedNodes.isClosed();
					excludedNodes = null;
				} else {
					newAddedEdgeArray = null;

					components.close();
					components = null;
					excludedNodes.close();
					assert excludedNodes.isClosed();
					excludedNodes = null;
					connectivity.close();
					connectivity = null;
				}
				
				session.commit();
			}
			
		}
		
		GRIPGraphRunnable graphRunnable = new GRIPGraphRunnable();
		// A failure here is only printed. The layout then proceeds with whatever newAddedEdgeArray
		// holds, possibly null.
		try {
			observableGraph.run(graphRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return findCoords( graphLayout, nodeIndex, null, graphRunnable.newAddedEdgeArray );
	}		
	
	//---------------------------- private methods--------------------------------
	
	/**
	 * Assigns all required fields prior to the algorithm outset.
	 * @param graphLayout 
	 * @param nodeIndex 
	 * @param edges 
	 * @param addedEdges 
	 */
	private void prepareForGRIP( Layout graphLayout, GRIPIndex nodeIndex, Vector<Long> edges, int[][] addedEdges )
	{
		assert graphLayout!=null;
		numOfNodes = nodeIndex.size();
		createAdjacencyList( addedEdges, nodeIndex );
		// This is the sum of list lengths, so each edge is counted once per endpoint.
		numOfEdges = 0;
		for (int i=0; i<numOfNodes; ++i)
			numOfEdges += adjacencyLists[i].length;

		interrupted = false;

		// The seed comes from the graph size, so the same graph gives the same random placement.
		// 100 nodes with 300 list entries give seed 400.
		generator = new Random(numOfNodes+numOfEdges);
		misf = new MISFiltration(adjacencyLists, keepFixed, dimension);
		misf.createMISFiltration();

		pos = new float[numOfNodes][dimension];

		heat = new float[numOfNodes];
		oldCos = new float[numOfNodes];
		oldNorm = new float[numOfNodes];
		dispNorm = new float[numOfNodes];

		displacement = new float[numOfNodes][dimension];
		oldDisp = new float[numOfNodes][dimension];
		// A node's per-level lists are filled by NrbhoodsAnd3Closest only up to the node's depth
		// and stay null above it. Every node gets its lists at the level where it first appears,
		// before any finer level reads them.
		neighbours = new int[numOfNodes][misf.getNumberOfLevels()][][];

		edgeLength = 50;
		// Initial heat is 50/6, about 8.33, which is every node's first step length.
		initTemp = edgeLength/6;

		for (int i=0;i<numOfNodes;++i)
		{
			heat[i] = initTemp;
			oldCos[i] = 1;
			oldNorm[i] = 0;
			for (int j = 0; j < dimension; ++j)
				oldDisp[i][j] = displacement[i][j] = 0;
		}

		assignFrParam();
	}

	/**
	 * Creates the adjacency list specified by observableGraph and adds additional edges specified in edgesAdded.
	 * @param edgesAdded
	 * @param nodeIndex
	 */
	private void createAdjacencyList( int[][] edgesAdded, GRIPIndex nodeIndex )
	{
		adjacencyLists = new int[numOfNodes][];

		int edgeCount[] = new int[adjacencyLists.length];
		if( edgesAdded != null ) {
			for (int i=0; i<edgesAdded.length; i++)
			{
				// Each added edge is counted on both endpoints because it is stored in both
				// adjacency lists. These counts only size the lists.
				edgeCount[edgesAdded[i][0]]++;
				edgeCount[edgesAdded[i][1]]++;
			}
		}

		for(Long n : nodeIndex.array) {
			int includedEdgeCount = 0;
			Set<Long> partners = observableGraph.neighbors(n,EdgesDirection.Any);
			
			if( nodeIndex.size() > 0 )
				partners.retainAll(nodeIndex.array);
			
			for( Long l : partners )
				++includedEdgeCount;
			
			
			assert( edgeCount!=null );
			
			int[] list = new int[includedEdgeCount + edgeCount[nodeIndex.getIndex(n)]];
			int index = 0;
			for(Long partner : partners) {
				int partnerIndex = nodeIndex.getIndex(partner);
				if( partnerIndex >= 0 ) {
					list[index] = partnerIndex;
					++index;
				}
			}
			
			adjacencyLists[nodeIndex.getIndex(n)] = list;
			// From here on edgeCount holds the next free slot in this node's list, so the added
			// edges below are appended after the graph neighbours.
			edgeCount[nodeIndex.getIndex(n)] = partners.size();
			
			
		}

		if (edgesAdded!=null)
		{
			for (int i=0; i<edgesAdded.length; i++)
			{
				// Each added edge goes into both endpoints' lists at their cursors, which then
				// advance. The sizes reserved above leave one slot per endpoint occurrence.
				adjacencyLists[edgesAdded[i][0]][edgeCount[edgesAdded[i][0]]] = edgesAdded[i][1];
				adjacencyLists[edgesAdded[i][1]][edgeCount[edgesAdded[i][1]]] = edgesAdded[i][0];
				edgeCount[edgesAdded[i][0]]++;
				edgeCount[edgesAdded[i][1]]++;
			}
		}
	}
	
	/**
	 * Whether the ith node is fixed. Currently no node is treated as fixed.
	 * @param i index of node
	 * @return true if the node should not be moved
	 */
	private boolean getFixed( int i, GRIPIndex nodeIndex ) {
	return false;
	}

	/**
	 * This method lays out specified nodes using the GRIP algorithm.
	 * @param graphLayout
	 * @param nodeIndex
	 * @param edges
	 * @param addedEdges 
	 */
	private boolean findCoords( Layout graphLayout, GRIPIndex nodeIndex, Vector<Long> edges, int[][] addedEdges ) {
		assert graphLayout!=null;

		// With one node nothing is written. Two nodes are placed at plus and minus half the
		// default edge length on the x axis, without the centroid.
		if( nodeIndex.size()==0 ) {
			return true;
		} else if( nodeIndex.size()==1 ) {
			int n = 0;
			if(getFixed( n, nodeIndex )) {
				graphLayout.setX( n, centroid[0] );
				graphLayout.setY( n, centroid[1] );
				if (dimension==3) {
					graphLayout.setZ( n, 0 );
				}
			}
			return true;
		} else if( nodeIndex.size() == 2 ) {
			boolean fixed0 = getFixed( 0, nodeIndex );
			boolean fixed1 = getFixed( 1, nodeIndex );
			int id0 = graphLayout.getGraphIndex().getNodeIndex().getIndex(nodeIndex.getOID(0));
			int id1 = graphLayout.getGraphIndex().getNodeIndex().getIndex(nodeIndex.getOID(1));
			if(!fixed0 && ! fixed1) {				
				graphLayout.setX( id0, -graphLayout.getDefaultEdgeLength()/2 );
				graphLayout.setY( id0, 0 );
				graphLayout.setX( id1, graphLayout.getDefaultEdgeLength()/2 );
				graphLayout.setY( id1, 0 );
				if (dimension==3){
					graphLayout.setZ( id0, 0 );
					graphLayout.setZ( id1, 0 );
				}
				return true;
			} else if(fixed0 && !fixed1) {
				graphLayout.setX( id1, - graphLayout.getX(id0)
						+ graphLayout.getDefaultEdgeLength() );
				graphLayout.setY( id1, graphLayout.getY(id0) );
				if (dimension==3)
					graphLayout.setZ( id0, graphLayout.getZ(id1) );
				return true;
			} else if(fixed1 && ! fixed0) {
				graphLayout.setX( id0, - graphLayout.getX(id1)
						+ graphLayout.getDefaultEdgeLength() );
				graphLayout.setY( id0, graphLayout.getY(id1) );
				if (dimension==3)
					graphLayout.setZ( id0, graphLayout.getZ(id1) );
				return true;
			}
			return true;
		}

		prepareForGRIP(graphLayout,nodeIndex,edges,addedEdges);

		calculateNeighbourhoodSizes();

		int level = misf.getNumberOfLevels()-1;
		int[] currentLevel = misf.getLevel(level); 
		int rounds = 20;
		while (level >= 0)
		{
			if (level!=misf.getNumberOfLevels()-1)
			{
				// Rounds depend on the size of the next finer level. Level 0 keeps the count
				// computed at level 1.
				if (level!=0) 
					rounds = roundsGenerator(misf.getLevelSize(level-1),0,20,numOfNodes, 30);

				int[] previousLevel = currentLevel;
				int lastLevelSize = previousLevel.length;
				for( int i=0; i<previousLevel.length; i++ ) {
					heat[previousLevel[i]] = initTemp;
				}
				currentLevel = misf.getLevel(level);

				// Indices below lastLevelSize hold the coarser level's nodes, which are already
				// placed, so only the new nodes of this level are positioned here. This relies on
				// each level array starting with the coarser level's nodes.
				for (int i=lastLevelSize; i<currentLevel.length; i++)
				{
					int nodeNum = currentLevel[i];	
					long OID = nodeIndex.getOID(nodeNum);
					int layoutID = graphLayout.getGraphIndex().getNodeIndex().getIndex(OID);

					if (!getFixed( nodeNum, nodeIndex ))
					{
						int[][] closest = NrbhoodsAnd3Closest(nodeNum);  

						placeNode(nodeNum,closest);
						// Two Kamada-Kawai steps against only the three closest nodes, each of
						// length equal to the node's heat, settle a new node before the level's
						// rounds.
						for(int j=0; j<2; j++) {
							kamadaKawai_Closest3(nodeNum,closest);

							calculateLocalTemp(nodeNum);

							for(int q=0; q<dimension; q++)
								oldDisp[nodeNum][q] = displacement[nodeNum][q]; 
							oldNorm[nodeNum] = dispNorm[nodeNum];
							// oldDisp and oldNorm keep the unscaled displacement. Scaling by heat
							// and then by 1/dispNorm gives a step of length heat.
							scalarMult(displacement[nodeNum],displacement[nodeNum],heat[nodeNum]);

							if  (dispNorm[nodeNum] > 0)
								scalarMult(displacement[nodeNum],displacement[nodeNum],1/dispNorm[nodeNum]);

							vecAdd(pos[nodeNum],pos[nodeNum],displacement[nodeNum]);
						}
					} else {
						pos[nodeNum][0] = graphLayout.getX(layoutID);
						pos[nodeNum][1] = graphLayout.getY(layoutID);
						if (dimension == 3)
							pos[nodeNum][2] = graphLayout.getZ(layoutID);
					}
				}
			} else { // level == misf.getNumberOfLevels()-1
				// if this level contains fixed nodes, the other nodes are positioned randomly around them
				if ( keepFixed && levelHasFixedNodes(currentLevel) ) {
					// loop through and randomly position unfixed nodes
					float c = (float)Math.sqrt(numOfNodes);
					float b = graphLayout.getDefaultEdgeLength() * 0.5f * c;

					for (int i = 0; i < currentLevel.length; i++)
					{
						int nodeNum = currentLevel[i];	
						long OID = nodeIndex.getOID(nodeNum);
						int layoutID = graphLayout.getGraphIndex().getNodeIndex().getIndex(OID);

						if (!getFixed( nodeNum, nodeIndex ))
						{
							NrbhoodsAnd3Closest(nodeNum); // update neighbours list
							for (int j = 0; j < dimension; j++)
								pos[nodeNum][j] = generator.nextFloat()*(2*b) - b;
						} else {
							pos[nodeNum][0] = graphLayout.getX(layoutID);
							pos[nodeNum][1] = graphLayout.getY(layoutID);
							if (dimension == 3)
								pos[nodeNum][2] = graphLayout.getZ(layoutID);
						}
					}
				} else if (currentLevel.length == 3)
				{
					int init0 = currentLevel[0];
					int init1 = currentLevel[1];
					int init2 = currentLevel[2];
					NrbhoodsAnd3Closest(init0);
					NrbhoodsAnd3Closest(init1);
					NrbhoodsAnd3Closest(init2);
					placeFirstThreeNodes(init0,init1,init2, nodeIndex);
				} else if (dimension == 3 && currentLevel.length == 4) {
					int init0 = currentLevel[0];
					int init1 = currentLevel[1];
					int init2 = currentLevel[2];
					int init3 = currentLevel[3];
					NrbhoodsAnd3Closest(init0);
					NrbhoodsAnd3Closest(init1);
					NrbhoodsAnd3Closest(init2);
					NrbhoodsAnd3Closest(init3);
					placeFirstThreeNodes(init0,init1,init2,nodeIndex);
					pos[init3][2] = graphLayout.getDefaultEdgeLength();

					// Now center the tetra
					float[] center = new float[3];
					for (int i = 0; i < 4; i++)
					{
						center[0] += pos[i][0];
						center[1] += pos[i][1];
						center[2] += pos[i][2];
					}
					center[0] /= 4;
					center[1] /= 4;
					center[2] /= 4;
					for (int i = 0; i < 4; i++)
					{
						pos[i][0] -= center[0];
						pos[i][1] -= center[1];
						pos[i][2] -= center[2];
					}
				} else {
					// Coarsest nodes are scattered uniformly in a square of half-side b. For
					// example, 400 nodes and default edge length 50 give b = 500.
					float c = (float)Math.sqrt(numOfNodes);
					float b = graphLayout.getDefaultEdgeLength()*0.5f*c;
					for (int j = 0; j < misf.getLevelSize(level); j++) {
						// random position within [-b, b] in each dimension
						int v = currentLevel[j];
						// This call is for its side effect of filling the neighbour lists. The
						// returned closest nodes are not used on the coarsest level.
						NrbhoodsAnd3Closest(v);
						for (int k = 0; k < dimension; k++)
						{		
							pos[v][k] = generator.nextFloat()*(2*b) - b;
						}
					}
				}
			}

			// Each round first computes every displacement from the current positions and only
			// then moves the nodes, so the order of nodes within a level does not change the
			// result.
			for ( int roundCounter=0; roundCounter<rounds; roundCounter++ ) {
				for( int vertexIndex=0; vertexIndex<misf.getLevelSize(level); vertexIndex++ ) {
					int nodeNum = currentLevel[vertexIndex];
					if( !getFixed( nodeNum, nodeIndex ) ) {
						// The finest level uses Fruchterman-Reingold forces; coarser levels use
						// Kamada-Kawai over their neighbour lists.
						if (level<1)
							fruchtermanReingoldRepulsive_Neighbours(nodeNum,level);
						else
							kamadaKawai_Neighbours(nodeNum,level);

						calculateLocalTemp(nodeNum);

						for(int j=0; j<dimension; j++)
							oldDisp[nodeNum][j] = displacement[nodeNum][j]; 
						oldNorm[nodeNum] = dispNorm[nodeNum];

						if(dispNorm[nodeNum] > 0)
							scalarMult(displacement[nodeNum],displacement[nodeNum],heat[nodeNum]/dispNorm[nodeNum]);  
					}
				}
				for( int vertexIndex=0; vertexIndex<misf.getLevelSize(level); vertexIndex++ )
				{
					int nodeNum = currentLevel[vertexIndex];
					vecAdd(pos[nodeNum],pos[nodeNum],displacement[nodeNum]);
				}
			}
			--level;
			// The short sleep is where an interrupt is noticed between levels. An interrupted run
			// writes no coordinates and returns false.
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				System.err.println("GRIP interrupted at level "+level);
				interrupted = true;
				break;
			}
		}
		if (!interrupted)
			assignCoordinates( graphLayout, nodeIndex );
		if (!interrupted) {
			return true;
		} else
			return false;
	}


	/**
	 * 
	 * Calculate sizes of neighbourhood for drawing Kamada Kawai forces at each resolution.
	 */
	private void calculateNeighbourhoodSizes()
	{
		// The budget is at least 10000. With 2000 edges it is 10000, with 8000 edges 16000, since
		// each edge is counted once per endpoint.
		int constant = 2*numOfEdges;
		if (constant < 10000)
			constant = 10000;
		int smallLevel = 0;
		for (int i = 0; i < misf.getNumberOfLevels(); i++)
		{
			// smallLevel is the first level whose size squared fits the budget, e.g. 100 nodes for
			// a budget of 10000. If no level fits, it stays 0 and every level uses full
			// neighbourhoods.
			if (misf.getLevelSize(i)*misf.getLevelSize(i)-constant<=0)
			{           		
				smallLevel = i;       			

				break;
			}
		}

		neighbourhoodSize = new int[misf.getNumberOfLevels()];
		for (int i=0; i < misf.getNumberOfLevels(); i++)
		{
			// Levels from smallLevel on use every other node of the level, with at least 2
			// entries, which placeFirstThreeNodes reads. Finer levels get about 2*constant/size
			// neighbours: 1000 nodes and a budget of 10000 give min(999, 20) = 20.
			if (i >= smallLevel)
				neighbourhoodSize[i] = Math.max(misf.getLevelSize(i)-1,2); 
			else
				neighbourhoodSize[i] = Math.min(misf.getLevelSize(i)-1,
						neighbourNumberGenerator(i,0,2, 10000, 1)*constant/misf.getLevelSize(i)); 	                                                 
		}

		// The finest level gets twice its neighbourhood, capped at numOfNodes-1, because its
		// repulsion is computed only over these lists.
		neighbourhoodSize[0] = Math.min(2*neighbourhoodSize[0],numOfNodes-1);
	}


	/**
	 * This method finds, by breadth first search, the nearest neighbours of an input node for each level
	 * up to its depth, and its three closest nodes of a coarser level.
	 * @param rootNumber
	 * @return the indices of the 3 closest nodes and their graph distances
	 */
	private int[][] NrbhoodsAnd3Closest(int rootNumber) {
		//it is a vector of 3 pairs containing the indices of the 3 closest
		//neighbours and their distance

		int[][] closest = new int[3][2];
		int closeIndex=0;
		//visited is used in the BFS algorithm
		byte[] visited = new byte[numOfNodes];
		//distance corresponds to the graph distance of a node being visited
		int[] distance = new int[numOfNodes];
		//leastDeep holds the lowest depth level which is not yet full
		int leastDeep = 0;
		//counts how many neighbours we have found at the same depth
		//Used for in pruning neighbour exploring.
		int[] neighbourCounter = new int[misf.getNodeDepth(rootNumber)+1];
		//here we build the neighbour arrays for the node indices of the
		//neighbourhoodSize[i] neighbours and their distance
		for (int i = 0; i <= misf.getNodeDepth(rootNumber); i++)
		{
			neighbours[rootNumber][i] = new int[neighbourhoodSize[i]][2];
			neighbourCounter[i] = 0;
		}
		for (int i=0; i<numOfNodes; i++)
		{                		
			visited[i] = -1; // not visited
		}
		visited[rootNumber] = 0;
		distance[rootNumber] = 0;
		LinkedList<Integer> nodeQueue = new LinkedList<Integer>();                                                                                       
		nodeQueue.add(rootNumber);
		//breadth first search
		while (!nodeQueue.isEmpty() && (closeIndex < 3 || leastDeep <= misf.getNodeDepth(rootNumber)))
		{
			//dequeue
			int nodeIndex = (nodeQueue.remove(0)).intValue();
			//Explore unvisited neighbours
			for (int i = 0; i<adjacencyLists[nodeIndex].length; i++)
			{
				int newNodeIndex = adjacencyLists[nodeIndex][i];
				if (visited[newNodeIndex]==-1)// if not visited
				{                   			
					//depth     assumption: unit length
					visited[newNodeIndex] = 0;
					distance[newNodeIndex] = distance[nodeIndex]+1;
					nodeQueue.add(newNodeIndex);
					//if we have not acquired yet the #neighbourhoodSize[i]
					// neighbours for the i-th depth level, then... 
					for (int currDepth = leastDeep; currDepth <= 
						Math.min(misf.getNodeDepth(rootNumber),
								misf.getNodeDepth(newNodeIndex)); currDepth++)
					{
						// A node is stored at every depth it belongs to whose list still has room.
						// When a depth is full, leastDeep moves past it and later nodes skip it;
						// leastDeep only increases.
						if (neighbourCounter[currDepth] < neighbourhoodSize[currDepth])
						{
							//add the node and increase the counter 
							neighbours[rootNumber][currDepth][neighbourCounter[currDepth]][0] = newNodeIndex;
							neighbours[rootNumber][currDepth][neighbourCounter[currDepth]][1] = distance[newNodeIndex];
							neighbourCounter[currDepth]++;
						}
						else   
							//update leastDeep
							leastDeep=currDepth+1;
					}    
					// Closest nodes come from a coarser level than the root, or from the coarsest
					// level, so they already have positions. BFS order makes them the nearest by
					// graph distance.
					if (closeIndex<3 && (misf.getNodeDepth(newNodeIndex) > 
						misf.getNodeDepth(rootNumber) ||
						misf.getNodeDepth(newNodeIndex) == misf.getNumberOfLevels()-1)){
						closest[closeIndex][0] = newNodeIndex;
						closest[closeIndex][1] = distance[newNodeIndex];
						closeIndex++;
					}
				}
			}                                      

		}	  

		return closest;
	}


	/**
	 * 
	 * This method places the three first nodes.<BR>
	 * Notes:<BR>
	 * 1) Node1 is placed at the centroid<BR>
	 * 2) Node2 is situated d_12 from Node1 on the x-axis<BR>
	 * 3) Node 3 is situated 1) d_13 from node1 and 2) d_23 from node2<BR>
	 * 4) the three nodes are then shifted by a barycenter<BR>
	 * @param node1
	 * @param node2 
	 * @param node3
	 */

	private void placeFirstThreeNodes(int node1, int node2, int node3, GRIPIndex nodeIndex) {
		int dist1To2;
		int dist1To3;
		// With exactly three coarsest nodes, each one's coarsest list holds exactly the two others
		// in BFS order. Entries 0 and 1 therefore give the distances to them.
		if (neighbours[node1][misf.getNumberOfLevels()-1][0][0] == node2){
			dist1To2 = neighbours[node1][misf.getNumberOfLevels()-1][0][1];
			dist1To3 = neighbours[node1][misf.getNumberOfLevels()-1][1][1];
		} else
		{
			dist1To2 = neighbours[node1][misf.getNumberOfLevels()-1][1][1];
			dist1To3 = neighbours[node1][misf.getNumberOfLevels()-1][0][1];
		}
		int dist2To3;
		if (neighbours[node2][misf.getNumberOfLevels()-1][0][0] == node3){
			dist2To3 = neighbours[node2][misf.getNumberOfLevels()-1][0][1];
		} else
		{
			dist2To3 = neighbours[node2][misf.getNumberOfLevels()-1][1][1];
		}
		// With the centroid at the origin, edgeLength 50 and all graph distances 1, node2 lands at
		// (50,0) and node3 at (25, 43.3), an equilateral triangle.
		pos[node1][0]  = centroid[0];
		pos[node1][1]  = centroid[1];

		//position node 2 on the right of node 1 for a length equal to distance between nodes 1 and 2
		pos[node2][0]  = centroid[0] + edgeLength*dist1To2;  
		pos[node2][1]  = centroid[1];

		//position node 3. Use node2's coordinates.
		pos[node3][0] = pos[node1][0] + ((pos[node2][0]-pos[node1][0])*(pos[node2][0]-pos[node1][0])-
				edgeLength*edgeLength*(dist2To3*dist2To3-dist1To3*dist1To3))/(2*(pos[node2][0]-pos[node1][0]));

		// radical is node3's squared y offset from node1 on the circle of radius edgeLength*dist1To3.
		float radical = edgeLength*edgeLength*dist1To3*dist1To3-(pos[node3][0]-pos[node1][0])*(pos[node3][0]-pos[node1][0]);

		// It is negative when the graph distances do not fit a planar triangle at this scale. The
		// fallback 500 gives a y offset of about 22.4.
		if (radical < 0)
			// avoid taking the square root of a negative value
			radical = edgeLength*10;

		pos[node3][1] = pos[node1][1] + (float)Math.sqrt(radical);

		// avoid a zero y offset of node 3 from node 1
		if (pos[node3][1] == pos[node1][1])
			pos[node3][1] = pos[node1][1] + 1;

		///We calculate the "fake" barycenter of the three nodes
		float[] barycenter = new float[2];
		// It is taken relative to node1, which sits at the centroid, so the shift centres the
		// triangle on the centroid.
		barycenter[0] = (pos[node2][0]+pos[node3][0]-2*pos[node1][0])/3;
		barycenter[1] = (pos[node3][1]-pos[node1][1])/3;

		//shift positions by the barycenter
		pos[node1][0] -= barycenter[0];
		pos[node1][1] -= barycenter[1];
		pos[node2][1] -= barycenter[1];
		pos[node2][0] -= barycenter[0];
		pos[node3][1] -= barycenter[1];
		pos[node3][0] -= barycenter[0];

	}



	
	
	private int neighbourNumberGenerator(int x, int max, int maxVal, int min, int minVal)
	{
		if (x<=max) //constant progression
			return maxVal;
		else
			if (max<=x && x<=min) //linear progression
			{
				// This uses integer division. For the arguments passed above it returns 2 for
				// every level index up to 10000.
				return (minVal-maxVal)*(x-max)/(min-max)+maxVal;
			}
			else // (x>min)
				return minVal;
	}


	
	
	private int roundsGenerator(int x, int max, int maxVal, int min, int minVal)
	{
		if (x<=max) //constant progression
			return maxVal;
		else
			if (max<=x && x<=min) //exponential progression
			{       	
				// k makes the result maxVal at x=0 and minVal at x=min. With 20 and 30 and a next
				// level of half the nodes, rounds = ceil(20*sqrt(1.5)) = 25.
				double k = -Math.log((double)minVal/maxVal)/min;
				double m = maxVal;

				return (int)Math.ceil(m*Math.exp(-k*x)); 
			}
			else // (x>min)
				return minVal;
	}


	/**
	 * This method places a given node at the average position of its three closest nodes.
	 * @param nodeIndex
	 * @param closestNodes
	 */
	private void placeNode(int nodeIndex, int[][] closestNodes) {

		for(int j = 0; j < dimension; j++){
			// The three closest nodes are already placed, so their mean is the starting point.
			// oldDisp is averaged as well, giving the first heat update a previous direction.
			pos[nodeIndex][j] = (pos[closestNodes[0][0]][j]+pos[closestNodes[1][0]][j]+ pos[closestNodes[2][0]][j])/3;
		}

		//I also calculate an approximation of the "old displacement"
		for(int j = 0; j < dimension; j++ ){                     
			oldDisp[nodeIndex][j] = (oldDisp[closestNodes[0][0]][j]+oldDisp[closestNodes[1][0]][j]
			                                                         + oldDisp[closestNodes[2][0]][j])/3; 
		}
		oldNorm[nodeIndex] = (float)Math.sqrt(innerProduct(oldDisp[nodeIndex],oldDisp[nodeIndex]));                                           
	}


	/**
	 * Kamada Kawai displacement of a node with respect to its three closest nodes
	 * @param nodeIndex the index of the node to determine placement for
	 * @param closestNodes the set of nodes which are closest to nodeIndex
	 */
	private void kamadaKawai_Closest3(int nodeIndex, int[][] closestNodes) {

		for (int j = 0; j < dimension; j++)                
			displacement[nodeIndex][j] = 0;

		float[] dispVect = new float[dimension];
		//for each neighbour
		for (int i=0; i<3; i++) 
		{     			
			//compute a vector from node v to neighbours(i) and get its normal
			vecAdd(dispVect, pos[closestNodes[i][0]],scalarMult(pos[nodeIndex],-1f));   
			float dispNorm2 = innerProduct(dispVect,dispVect);
			// squared distance relative to the squared ideal distance
			float scalar = ((dispNorm2)/(closestNodes[i][1]*closestNodes[i][1]*edgeLength*edgeLength))-1f;
			scalarMult(dispVect,dispVect,scalar);

			vecAdd(displacement[nodeIndex], displacement[nodeIndex], dispVect);
		}
		dispNorm[nodeIndex] = (float)Math.sqrt(innerProduct(displacement[nodeIndex], displacement[nodeIndex]));                                                          
	}


	/**
	 * Kamada Kawai displacement of a node with respect to its neighbours at the given level
	 * @param nodeIndex the index of the node to determine placement for
	 * @param level 
	 */                                                                         
	private void kamadaKawai_Neighbours(int nodeIndex, int level) {        
		int[][] myNeighbours = neighbours[nodeIndex][level];
		float[] dispVect = new float[dimension];
		for (int j = 0; j < dimension; j++)                
			displacement[nodeIndex][j] = 0;
		//for each neighbour
		for (int index=0; index<neighbourhoodSize[level]; index++)
		{           
			int forceCause = myNeighbours[index][0];
			int gDist = myNeighbours[index][1];
			//compute a vector from node v to neighbours(i) and get its normal
			vecAdd(dispVect, pos[forceCause],scalarMult(pos[nodeIndex],-1f));   
			float dispNorm2 = innerProduct(dispVect,dispVect);
			float scalar = ((dispNorm2)/((gDist)*(gDist)*edgeLength*edgeLength))-1f;
			scalarMult(dispVect,dispVect,scalar);
			vecAdd(displacement[nodeIndex], displacement[nodeIndex], dispVect);
		}
		dispNorm[nodeIndex] = (float)Math.sqrt(innerProduct(displacement[nodeIndex], displacement[nodeIndex]));  
		if (dispNorm[nodeIndex] > 0)
		{
			// Only the direction is kept here: the displacement is rescaled to length edgeLength,
			// and the caller rescales it to the node's heat.
			scalarMult(displacement[nodeIndex],displacement[nodeIndex],edgeLength/dispNorm[nodeIndex]); 
			dispNorm[nodeIndex] = (float)Math.sqrt(innerProduct(displacement[nodeIndex], displacement[nodeIndex]));
		}
	}


	/**
	 * This method computes a Fruchterman-Reingold displacement of a node: attraction to its adjacent nodes
	 * and repulsion from its neighbours at the given level.
	 * @param nodeIndex
	 * @param level 
	 */
	private void fruchtermanReingoldRepulsive_Neighbours(int nodeIndex, int level) {
		int[][] myNeighbours = neighbours[nodeIndex][level];
		float dispVect[] =  new float[dimension];
		//discard previous displacement
		// First we compute the attractive force of the adjacent nodes
		for (int j=0; j<dimension; j++)  
			displacement[nodeIndex][j] = 0;
		for (int i = 0; i < adjacencyLists[nodeIndex].length; i++) {
			// Attraction comes from graph adjacency, with magnitude len^3/edgeLength^2 along each
			// edge.
			vecAdd(dispVect,pos[adjacencyLists[nodeIndex][i]],scalarMult(pos[nodeIndex], -1f));
			float lenSquared = innerProduct(dispVect,dispVect);
			//attractive force acting on node
			float scalar = lenSquared/(edgeLength*edgeLength);
			scalarMult(dispVect,dispVect,scalar); 
			vecAdd(displacement[nodeIndex],displacement[nodeIndex],dispVect);
		}
		for (int index=0; index<neighbourhoodSize[level]; index++)
		{           
			int forceCause = myNeighbours[index][0];
			//compute a vector from a neighbour to node v
			vecAdd(dispVect,pos[nodeIndex],scalarMult(pos[forceCause],-1f));
			float lenSquared = innerProduct(dispVect,dispVect);
			// Coincident nodes get a random direction and a fixed squared length of 0.01, so the
			// repulsion stays finite.
			if (lenSquared <= 0) {
				//the vectors happen to be exactly on top of each other
				for(int j=0;j < dimension; j++)     	
					dispVect[j] = generator.nextFloat()*2-1;

				lenSquared = 0.01f;
			}
			//compute repulsive part
			float scalar = edgeLength*edgeLength*fr_param/lenSquared;
			scalarMult(dispVect,dispVect,scalar);
			vecAdd(displacement[nodeIndex], displacement[nodeIndex], dispVect);
		}
		dispNorm[nodeIndex] = (float)Math.sqrt(innerProduct(displacement[nodeIndex], displacement[nodeIndex]));                                                          
		if (dispNorm[nodeIndex] > 0)
		{
			scalarMult(displacement[nodeIndex],displacement[nodeIndex],edgeLength/dispNorm[nodeIndex]); 
			dispNorm[nodeIndex] = (float)Math.sqrt(innerProduct(displacement[nodeIndex], displacement[nodeIndex]));
		}
	}



	/**
	 * 
	 *  Adjusts the local temperature of a node from the cosine of the angle between its current
	 *  and its previous displacement.
	 * @param nodeIndex
	 */
	private void calculateLocalTemp(int nodeIndex)
	{
		if (dispNorm[nodeIndex] > 0 && oldNorm[nodeIndex] > 0)
		{
			float cos = innerProduct(displacement[nodeIndex], oldDisp[nodeIndex])/(dispNorm[nodeIndex]*oldNorm[nodeIndex]);
			// clamp values outside [-1, 1] caused by rounding
			float r = 0.15f, s = 3f;
			if (cos>1.0) {
				cos = 1;
			} else if (cos<-1.0) cos = -1;
			// Heat scales with the cosine between successive displacements, three times as
			// strongly when the cosine keeps its sign. Cos 1 twice gives x1.45, cos -1 twice gives
			// x0.55, and a flip to -1 gives x0.85. Heat is unchanged when either norm is zero, and
			// it has no bound.
			if (cos*oldCos[nodeIndex]>0)
				heat[nodeIndex] = (1+cos*r*s)*heat[nodeIndex];
			else
				heat[nodeIndex] = (1+cos*r)*heat[nodeIndex];
			oldCos[nodeIndex] = cos;
		}
	}



	/**
	 * Add vectors v1 and v2
	 * @param target the destination for the added vector
	 * @param v1 the first vector to add
	 * @param v2 the second vector to add
	 */
	private void vecAdd(float[] target, float[] v1, float[] v2 ) {
		assert( v1.length==v2.length );
		assert( v1.length==target.length );
		for( int i=0; i<v1.length; i++ ) {
			target[i] = v1[i] + v2[i];
		}
	}

	/**
	 * inner product of v1 and v2
	 * @param v1
	 * @param v2
	 * @return the inner product
	 */
	private float innerProduct(float[] v1, float[] v2 ) {
		assert( v1.length==v2.length );
		float result = 0;
		for( int i=0; i<v1.length; i++ ) {
			result += v1[i] * v2[i];
		}
		return result;
	}

	/**
	 * scalar multiplication of vector v by scalar c, stored in target
	 * @param target
	 * @param v
	 * @param c
	 */
	private void scalarMult(float[] target, float[] v, float c ) {
		assert( v.length==target.length );
		for( int i=0; i<v.length; i++ ) {
			target[i] = c * v[i];
		}
	}

	/**
	 * scalar multiplication of vector v by scalar c
	 * @param v
	 * @param c
	 * @return a new vector holding the product
	 */
	private float[] scalarMult(float[] v, float c ) {
		float[] result = new float[v.length];
		for( int i=0; i<v.length; i++ ) {
			result[i] = c * v[i];
		}
		return result;
	}

	/**
	 * Sets the parameter of the Fruchterman-Reingold repulsive force depending on the number of nodes.
	 */
	private void assignFrParam()
	{
		// Repulsion is stronger above 1000 nodes.
		if (numOfNodes<=1000)
			fr_param = 0.05f;
		else
			fr_param = 0.1f;           	
	}

	/**
	 * Assign node coordinates from the local array to <em>graphLayout</em>. 
	 * @param graphLayout
	 * @param nodeIndex
	 */
	private void assignCoordinates( Layout graphLayout, GRIPIndex nodeIndex ) {
		for (int i = 0; i < adjacencyLists.length; i++)
		{          
			long OID = nodeIndex.getOID(i);
			int layoutID = graphLayout.getGraphIndex().getNodeIndex().getIndex(OID);
			float pos0 = pos[i][0];
			float pos1 = pos[i][1];
			assert !Float.isInfinite(pos0) && !Float.isInfinite(pos1);
			
			// Nodes with NaN positions are skipped and keep their previous layout coordinates.
			if( Float.isNaN(pos0) || Float.isNaN(pos1) )
				System.err.println( "Bollocks: "+i+" oid: "+OID );
			else {
				
				graphLayout.setX( layoutID, pos0 );
				graphLayout.setY( layoutID, pos1 );
				if( dimension==3 ) {
					float pos2 = pos[i][2];
					assert !Float.isInfinite(pos2) && !Float.isNaN(pos2);
					graphLayout.setZ( layoutID, pos[i][2] );
				}
			}
		}
	}

	/**
	 * Do the nodes in this level correspond to any fixed nodes? Currently no node is treated as fixed.
	 * @param currentLevel an array of contained nodes indices at this heirarchical depth
	 * @return always false
	 */
	private boolean levelHasFixedNodes(int[] currentLevel) {
		for( int i=0; i<currentLevel.length; i++ ) {
			assert( currentLevel[i] >= 0 && currentLevel[i] < numOfNodes );
		}
		return false;
	}
	
	public boolean doesKeepFixed() {
		return keepFixed;
	}
	
	public int getDimension() {
		return dimension;
	}
	public boolean layout(ObservableGraph graph, Layout graphLayout,
			ObservableObjects addedObjects, boolean addedEdges) {
		return layout( graph, graphLayout, addedObjects.nodeVector(), null );
	}
}
