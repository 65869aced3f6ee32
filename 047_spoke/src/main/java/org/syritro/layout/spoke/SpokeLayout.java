package org.syritro.layout.spoke;

import com.sparsity.sparksee.gdb.EdgeData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;
import org.syritro.layout.EdgeWaypointProvider;
import org.syritro.layout.GraphDrawer;
import org.syritro.layout.Layout;

public class SpokeLayout extends GraphDrawer {


	Layout layout;

	/**
	 * Sorts subset in a vector using the value function
	 */
	public Vector<Long> subsetSort(Vector<Long> subsets) {
		
		Vector<Long> bestOutput = null;
		long bestValue = 0;
		
		
		System.out.println("Combinations:");
		Collection<Vector<Long>> combs = getAllCombinations(subsets);
		
		for (Vector<Long> combination : combs) {
			
			long value = value(layout.getObservableGraph(), combination);
			if (value > bestValue) {
				
				bestOutput = combination;
				bestValue = value;
			}
		}
		
		return bestOutput;
	}


	/**
	 * Generates all possible orderings of the input vector, for brute force sorting.
	 */
	public Collection<Vector<Long>> getAllCombinations(Vector<Long> subsets) {
		
		Collection<Vector<Long>>  output = new ArrayList<Vector<Long>>();
				
		if (subsets.size() == 1) {
			
			output.add(subsets);
			return output;
		}

		
		for (long first : subsets) {
			
			Vector<Long> subset = new Vector<Long>();
			subset.addAll(subsets);
			subset.removeElement(first);
			
			Collection<Vector<Long>> subcombs = getAllCombinations(subset);
			
			for (Vector<Long> subcomb : subcombs) {
				
				Vector<Long> tempVector = new Vector<Long>();
				tempVector.add(first);
				for (long oid : subcomb) {
					
					tempVector.add(oid);
				}
				
				output.add(tempVector);
			}
		}
		
		return output;
	}
	
	/**
	 * Counts the edges that join neighbouring subsets in the ordering, 
	 * including the pair formed by the last and the first subset.
	 */
	public long value(ObservableGraph graph, Vector<Long> subsetOrdering) {
		
		long output = 0;
		Set<Long> edges = graph.selectEdges();
		for (long edge : edges) {
			
			EdgeData edgeData = graph.getEdgeData(edge);
			
			// neighbouring subsets along the perimeter of the spoke chart
			for (int i = 0; i < subsetOrdering.size() -1; i++) {
				
				Set<Long> g1ChildrenA = layout.getGraphHierarchy().getChildren(subsetOrdering.elementAt(i));
				Set<Long> g1ChildrenB = layout.getGraphHierarchy().getChildren(subsetOrdering.elementAt(i+1));
								

				if (g1ChildrenA.contains(edgeData.getHead()) && g1ChildrenB.contains(edgeData.getTail())) {
					
					// spans subsets a and b
					output++;
					
				}
				if (g1ChildrenB.contains(edgeData.getHead()) && g1ChildrenA.contains(edgeData.getTail())) {
					
					output++;
				}
			}
			
			Set<Long> g1ChildrenA = layout.getGraphHierarchy().getChildren(subsetOrdering.firstElement());
			Set<Long> g1ChildrenB = layout.getGraphHierarchy().getChildren(subsetOrdering.lastElement());
									
			
			if (g1ChildrenA.contains(edgeData.getHead()) && g1ChildrenB.contains(edgeData.getTail())) {
				
				// spans subsets a and b
				output++;
			}
			if (g1ChildrenB.contains(edgeData.getHead()) && g1ChildrenA.contains(edgeData.getTail())) {
				
				output++;
			}
			
		}
		
		return output;
	}


	/**
	 * Counts the distinct edges, in either direction, between the children of two subsets.
	 */
	public long value(ObservableGraph graph, long subset1, long subset2) {
		
		Set<Long> g1ChildrenA = layout.getGraphHierarchy().getChildren(subset1);
		Set<Long> g1ChildrenB = layout.getGraphHierarchy().getChildren(subset2);
		
		Set<Long> edges = new HashSet<Long>();

		for (long aChild : g1ChildrenA) {
			
			// Children shared by both subsets are skipped, and only node ids are paired. The set
			// makes an edge found from both directions count once.
			if (!g1ChildrenB.contains(aChild) && graph.isNode(aChild)) {
				
				for (long bChild : g1ChildrenB) {
					
					if (!g1ChildrenA.contains(bChild) && graph.isNode(bChild)) {
						
						edges.addAll(graph.findEdges(aChild, bChild));
						edges.addAll(graph.findEdges(bChild, aChild));
					}
				}
			}
		}
		
		
		return edges.size();
	}
	
	/**
	 * Lays out a graph in the context of a layout. The input vector of subsets defines the order in which 
	 * spokes are connected to the perimeter of the model. See subsetSort() for more information.
	 */
	@Override
	public boolean layout(ObservableGraph graph, Layout layout, Vector<Long> subsets, Vector<Long> edges) {

		if (graph == null || layout == null)
			return false;
		
		this.layout = layout;
		
		int spokeIndex = 0;
		for (long subset : subsets) {
			
			// Spokes are evenly spaced: 4 subsets sit at 0, π/2, π and 3π/2.
			double r = (spokeIndex * (2 * Math.PI / subsets.size()));
			double y = Math.sin(r);
			double x = Math.cos(r);
			
			
			Collection<Long> children = layout.getGraphHierarchy().getChildren(subset);
			int childPosition = 0;

			// A child belonging to several subsets is placed again on each spoke, so the last
			// subset wins.
			for (long child : children) {
			
				int index = layout.getGraphIndex().getNodeIndex().getIndex(child);
				if (index != -1) {
					
					// Successive children sit at radius 16, 24, 32 and so on. Children without an
					// index are skipped and do not advance the position.
					float xpos = (float) (x * 16 + childPosition * x * 8);
					float ypos = (float) (y * 16 + childPosition * y * 8);


					layout.setX(index, xpos);
					layout.setY(index, ypos);

					childPosition++;

				}
			}
			spokeIndex++;
		}
		
		// Now draw curved edges
		
		Map<String, EdgeWaypointProvider> edgeWaypointData = layout.getDataCollection().getData(EdgeWaypointProvider.class);
		// Every waypoint provider receives the same waypoints.
		for (EdgeWaypointProvider edgeWaypointProvider : edgeWaypointData.values()) {
			
			Set<Long> sparseEdges = graph.selectEdges();
			for (long edge : sparseEdges) {
				
				EdgeData edgeData = graph.getEdgeData(edge);
				int edgeHead = layout.getGraphIndex().getNodeIndex().getIndex(edgeData.getHead());
				int edgeTail = layout.getGraphIndex().getNodeIndex().getIndex(edgeData.getTail());
				
				float headX = layout.getX(edgeHead);
				float headY = layout.getY(edgeHead);
				float tailX = layout.getX(edgeTail);
				float tailY = layout.getY(edgeTail);
				
				
				
				double r1 = Math.atan2(headY, headX);
				double r2 = Math.atan2(tailY, tailX);
				
				// Ends within 1 degree of the same angle get no waypoint. The difference is taken
				// without wrapping around ±π.
				if (Math.abs(r1-r2) > Math.toRadians(1.0)) {
				
					double r;
					// Opposite signs more than π apart shift the mean by π. For example, -3π/4 and 3π/4 give π, the
					// negative x axis between them.
					if (r1 < 0 && r2 > 0 && r2 - r1 > Math.PI)
						r = (2 * Math.PI + r1 + r2) / 2;
					else if (r1 > 0 && r2 < 0 && r1 - r2 > Math.PI)
						r = (2 * Math.PI + r1 + r2) / 2;
					else
						r = (r1 + r2) / 2;
					
					if (Double.isNaN(r)) {
						
						continue;
					}

					
					double rl1 = Math.sqrt(headX*headX + headY*headY);
					double rl2 = Math.sqrt(tailX*tailX + tailY*tailY);

					// The arc point sits at the mean radius of the two ends, along the mean angle.
					double rl = (rl1 + rl2) / 2;
					
					if (Double.isNaN(rl)) {
						
						continue;
					}
					
					double arcY = Math.sin(r) * rl;
					double arcX = Math.cos(r) * rl;
					float midX = (headX + tailX) / 2;
					float midY = (headY + tailY) / 2;
					
					
					
					// Stored as one offset from the edge midpoint, with z fixed at 0.
					float centreOffsetX = (float) (arcX - midX);
					float centreOffsetY = (float) (arcY - midY);

					
					List<float[]> control = new ArrayList<float[]>();
					control.add(new float[] { centreOffsetX, centreOffsetY, 0});
					
					edgeWaypointProvider.setWaypoints(edge, control);
				}
			}
			
		}
		
		return true;

	}

	
	@Override
	public boolean layout(ObservableGraph graph, Layout Layout,
			ObservableObjects nodes, boolean keepSameNodes) {
		// This overload never lays anything out.
		return false;
	}



	@Override
	public boolean doesKeepFixed() {
		return false;
	}



	@Override
	public int getDimension() {
		return 2;
	}



}
