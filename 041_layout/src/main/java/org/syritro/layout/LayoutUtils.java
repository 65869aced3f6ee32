package org.syritro.layout;

import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.Objects;

import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.math.AlignedBox3D;
import org.syritro.graph.math.BoundingSphere;
import org.syritro.graph.math.Point2D;
import org.syritro.graph.math.Point3D;
import org.syritro.graph.math.Rectangle2D;
import org.syritro.graph.math.Vector2D;
import org.syritro.graph.math.Vector3D;

/**
 * Static helpers for layouts. Node collections are OIDs, mapped to layout slots through the
 * layout's node index before coordinates are read or written.
 */
public class LayoutUtils {

	/**
	 * A simple helper method for determining whether a set of nodes
	 * contains any fixed ones.
	 * 
	 * @param nodes - The set of nodes (specified as OIDs)
	 * @param layout - The layout
	 * @return Always false; fixed nodes are not checked.
	 */
	public static boolean anyFixedNodes(Collection<Long> nodes, Layout layout) {
		return false;
	}
	
	
	/**
	 * Given a Vector of connected components,
	 * finds edges that would link the
	 * components and make the network connected.
	 * 
	 * @param subs - A vector of vectors
	 *     of components of the graph.
	 * @return An array of the edges to add, each given as a pair of node indexes.
	 */
	public static int[][] findConnectingEdges(Vector<Vector<Integer>> subs, Layout layout, Graph graph) {
		// With zero or one component the graph is already connected, so no edges are needed.
		if(subs.size() <= 1) {
			return new int[0][];
		}
		
		@SuppressWarnings("unchecked")
		Vector<Integer>[] components = (Vector<Integer>[]) subs.toArray(new Vector[0]);
		
		// We'll add a total of components.length - 1 edges
		// to the graph.
		int[][] addedEdges = new int[components.length - 1][];
		
		// Count the number of nodes in the graph
		int nodeNum = 0;
	
		// Find the largest sub-graph (we'll make this sub-graph
		// the first subgraph).
		int largestIndex = 0;
		
		// Ties keep the earlier component, because only a strictly larger size replaces the
		// current best.
		for(int i=0; i<components.length; i++) {
			nodeNum += components[i].size();
			if(components[i].size() > components[largestIndex].size()) {
				largestIndex = i;
			}
		}
		
		// Make the largest sub-graph the first one
		if(largestIndex != 0) {
			final Vector<Integer> sub = components[0];
			components[0] = components[largestIndex];
			components[largestIndex] = sub;
		}
		
		// Count the number of edges at each node.
		int[] numEdges = new int[nodeNum];
		
		// It's conceivable that, when we're finding edges to add,
		// we won't have any free edges to add, meaning we'll have
		// to reopen a free edge on a node - this can get us into
		// a never-ending cycle - so we keep track of which nodes
		// we've used, and avoid reopening on them.
		
		// Map each node to a temporary index and count its edges.
		for(int i=0, j=0; i<components.length; i++) {
			Vector<Integer> sub = components[i];
			for(Integer n : sub) {
				// Components hold layout node indexes, and the graph query needs the OID.
				Long nOid = layout.getGraphIndex().getNodeIndex().getOID(n);
				layout.tempIndex.set(n, j);
				numEdges[j] = 0;
				// Neighbours are counted once per edge type in both directions, so a node linked
				// through two types counts twice.
				for(Integer edgeType : graph.findEdgeTypes()) {
					Objects neighbors = graph.neighbors(nOid, edgeType, EdgesDirection.Any);
					numEdges[j] += new Long(neighbors.count()).intValue();
					// Each neighbour set is closed inside the loop so that one is not left open
					// per edge type.
					neighbors.close();
				}
				j++;
			}
		}
		
		// Keep track of which nodes are not available
		// to be used in this round of adding edges.
		byte[] dontChoose = new byte[nodeNum];
		
		// The most number of edges that we'll allow a node
		// to have.
		int edgeCountMax = 2;
		
		// Add a minimal number of edges to the graph.
		for(int i=1; i<components.length; i++) {
			
			// Find a node that hasn't maxxed out its open links.
			Integer node1 = getNodeForNewEdge(components, numEdges, dontChoose, edgeCountMax, 0, i-1, layout);
			
			// No joined node outside the mask has at most edgeCountMax edges. The mask is cleared
			// for later rounds, and any joined node is taken.
			if(node1 == null) {
				for(int j=0; j<dontChoose.length; j++) {
					dontChoose[j] = 0;
				}
				node1 = getNodeForNewEdge(components, numEdges, dontChoose, -1, 0, i-1, layout);
			}
			
			// With -1 the mask is ignored, so this returns a node whenever component i is
			// non-empty.
			Integer node2 = getNodeForNewEdge(components, numEdges, dontChoose, -1, i, i, layout);
			
			int[] edge = {node1.intValue(), node2.intValue()};
			addedEdges[i-1] = edge;
			
			// Update edge counts
			numEdges[layout.tempIndex.get(node1).intValue()] ++;
			numEdges[layout.tempIndex.get(node2).intValue()] ++;
			
			// Update dontchoose box
			Vector<Integer> sub = components[i];
			for(Integer j : sub) {
				dontChoose[layout.tempIndex.get(j).intValue()] = 1;
			}
			
			// The cap rises to node1's new edge count, with a floor of 2. For example, if node1
			// now has 3 edges, nodes with up to 3 are acceptable next round.
			edgeCountMax = Math.max(numEdges[layout.tempIndex.get(node1.intValue()).intValue()], 2);
		}
		
	
		return addedEdges;
	}
	
	
	/**
	 * A private helper function that returns a node with the lowest possible
	 * number of edges, that lies between certain sub-graphs.
	 * 
	 * @param components The sub-graphs.
	 * @param edgeCount The number of edges of each node, by temporary index.
	 * @param dontChoose A mask of the same dimensions as the 
	 *     edgeCount array that, if set for a particular node,
	 *     disqualifies that node from getting chosen.
	 * @param maxOrder The maximum number of edges a chosen node may have,
	 *     or -1 to accept any node, ignoring the mask.
	 * @param startSubNum The first sub-graph to search.
	 * @param endSubNum The last sub-graph to search.
	 * @param layout The layout holding the temporary node indexes.
	 * @return The chosen node, or null if none qualifies.
	 */
	private static Integer getNodeForNewEdge(Vector<Integer>[] components, int[] edgeCount, byte[] dontChoose,
			int maxOrder, int startSubNum, int endSubNum, Layout layout) {
		
		assert edgeCount.length == dontChoose.length;
		assert startSubNum >= 0 && endSubNum <= components.length && startSubNum <= endSubNum;
		
		// Whether nodes marked in dontChoose are skipped.
		final boolean avoidPlaced;
		// A chosen node must have fewer edges than this.
		int lowestOrder;
		// Our best node so far.
		Integer n;
		
		// With -1 the first node of the first component is the starting best and its count the
		// bar, so a node is always returned.
		if(maxOrder == -1) {
			n = components[startSubNum].get(0);
			lowestOrder = edgeCount[layout.tempIndex.get(n).intValue()];
			avoidPlaced = false;
		} else {
			n = null;
			// A strict comparison against maxOrder+1 accepts nodes with up to maxOrder edges. For
			// example, maxOrder 2 accepts counts 0, 1 and 2.
			lowestOrder = maxOrder+1;
			avoidPlaced = true;
		}
		
		
		Iterator<Integer> j;
		for(int i=startSubNum; i<=endSubNum; i++) {
			Vector<Integer> sub = components[i];
			j = sub.iterator();
			while(j.hasNext()) {
				int n2 = j.next().intValue();
				int tempIndex = layout.tempIndex.get(n2);
				// Only a strictly lower count replaces the best, so among ties the earliest node
				// scanned wins.
				if(((avoidPlaced && dontChoose[tempIndex] == 0) || !avoidPlaced) && edgeCount[tempIndex] < lowestOrder) {
					n = n2;
					lowestOrder = edgeCount[tempIndex];
				}
			}
		}
	
		// Null only when maxOrder is not -1 and no node qualifies.
		return n;
	}


	/**
	 * A null collection gives the same empty rectangle as an empty one.
	 */
	public static Rectangle2D getBoundingRectangle(Collection<Long> nodes, Layout layout) {
		if(nodes == null) return new Rectangle2D();
		Rectangle2D rectangle = new Rectangle2D();
		for(Long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			rectangle.bound(new Point2D(layout.getX(index), layout.getY(index)));
		}
		return rectangle;
	}


	public static Rectangle2D getBoundingRectangle(ObservableGraph network, Layout layout) {
		if(network == null) return new Rectangle2D();
		return getBoundingRectangle(network.select(), layout);
	}


	/**
	 * 
	 * Computes and returns the centre of the bounding box of a
	 * given set of nodes in a given layout. <br>
	 * The method returns null if <code>nodes</code> is null.
	 * @param nodes The nodes (specified as OIDs).
	 * @param layout A given layout.
	 * @return The centre of the bounding box of the nodes.
	 */
	public static Point2D computeGeometricCentreOfNodes(Collection<Long> nodes, Layout layout) {
		if(nodes == null) return null;
		return getBoundingRectangle(nodes, layout).getCentre();
	}
	
	/**
	 * 
	 * Computes and returns the centre of the bounding box of the
	 * vertices (nodes) of the given graph in a given layout. <br>
	 * The method returns null if <code>layout</code> is null.
	 * @param graph A given graph.
	 * @param layout A given layout.
	 * @return The centre of the bounding box of the graph's nodes.
	 */
	public static Point2D computeGeometricCentreOfNodes(ObservableGraph graph, Layout layout) {
		if(layout == null) return null;
		return  getBoundingRectangle(graph, layout).getCentre();
	}


	public static void centreNodes(Collection<Long> nodes, Point2D newCentre, Layout layout) {
		if(nodes == null) return;
		
		// Get the current centre of the bounding rectangle
		Point2D currentCentre = getBoundingRectangle(nodes, layout).getCentre();
		
		// Find the shift that must be applied to each 
		// vertex in the drawing
		Vector2D shift = Point2D.diff(newCentre, currentCentre);
		
		// Perform the shift
		for(Long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			layout.setX(index, layout.getX(index) + shift.x());
			layout.setY(index, layout.getY(index) + shift.y());
		}
	}
	
	
	public static void centreNodes(Layout layout, Point2D newCentre) {
		if(layout == null) return;
		centreNodes(layout.getObservableGraph().selectNodes(), newCentre, layout);
	}


	public static AlignedBox3D getBoundingBox3D(Collection<Long> nodes, Layout layout){

		if(nodes == null) return new AlignedBox3D();

		AlignedBox3D box = new AlignedBox3D();
		for(long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			box.bound(new Point3D(layout.getX(index), layout.getY(index), layout.getZ(index)));
		}
		return box;
	}


	public static AlignedBox3D getBoundingBox3D(Layout layout){
		if(layout == null) return new AlignedBox3D();
		return getBoundingBox3D(layout.getObservableGraph().selectNodes(), layout);
	}


	public static Point3D computeGeometricCentreOfNodes3D(Collection<Long> nodes, Layout layout) {
		if(nodes == null) return null;
		return  getBoundingBox3D(nodes, layout).getCentre();
	}


	public static Point3D computeGeometricCentreOfNodes3D(Layout layout) {
		if(layout == null) return null;
		return  getBoundingBox3D(layout).getCentre();
	}


	public static void centreNodes3D(Collection<Long> nodes, Point3D newCentre, Layout layout) {

		if(nodes == null) return;

		// Get the current centre of the bounding box
		Point3D currentCentre = computeGeometricCentreOfNodes3D(nodes, layout);

		// Find the shift that must be applied to each 
		// vertex in the drawing
		Vector3D shift = Point3D.diff(newCentre, currentCentre);

		// Perform the shift
		for(Long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			layout.setX(index, layout.getX(index) + shift.x());
			layout.setY(index, layout.getY(index) + shift.y());
			layout.setZ(index, layout.getZ(index) + shift.z());
		}

	}


	public static void centreNodes3D(Layout layout, Point3D newCentre) {
		if(layout == null) return;
		centreNodes3D(layout.getObservableGraph().selectNodes(), newCentre, layout);
	}


	/**
	 * Randomizes the node positions in a layout, with the 
	 * option of making new coordinates that are close to the 
	 * old positions or completely unrelated to them.
	 * @param nodes The nodes to be randomized
	 * @param randomizeFixedNodes Currently unused; all given nodes are randomized.
	 * @param localized If true, the new node positions will be clustered around the 
	 * original positions. 
	 * @param boundingRectangle If non-null, the area the new positions are kept within.
	 * @param layout The layout holding the positions.
	 * @see LayoutUtils#anyFixedNodes(Collection,Layout)
	 */
	public static void randomizePositionsOfNodes(Collection<Long> nodes, boolean randomizeFixedNodes, 
			boolean localized, Rectangle2D boundingRectangle, Layout layout) {

		// Get the bounding area.
		// Set a lower limit on the diagonal length so 
		// that we create a sufficiently space-filling drawing
		// if most of the nodes sit in the same position.

		if(nodes == null) return;

		Rectangle2D rectangle = new Rectangle2D();
		for(Long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			rectangle.bound(new Point2D(layout.getX(index), layout.getY(index)));
		}
		// The floor of 10 still spreads nodes that share one position. For example, a diagonal of
		// 4 becomes 10, and each coordinate then moves by up to ±5.
		float distance = rectangle.getDiagonal().length();
		if(distance < 10) distance = 10;

		// Perform the randomization
		for(Long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			
			// Full re-placement happens only when a bounding rectangle is given and localized is
			// false. Otherwise positions are jittered around their current values.
			if(!localized && boundingRectangle != null) {
				layout.setX(index, (float) (boundingRectangle.getMin().x() + Math.random() * boundingRectangle.getDiagonal().x()));
				layout.setY(index, (float) (boundingRectangle.getMin().y() + Math.random() * boundingRectangle.getDiagonal().y()));
			} else {
				layout.setX(index, layout.getX(index) + distance * (float) (Math.random() - 0.5));
				layout.setY(index, layout.getY(index) + distance * (float) (Math.random() - 0.5));
			}

			// If our generated coordinates lie outside of our permitted
			// bounding rectangle, readjust them to be within bounds.
			if(boundingRectangle != null) {
				if(layout.getX(index) < boundingRectangle.getMin().x()) {
					layout.setX(index, boundingRectangle.getMin().x());
				} else if(layout.getX(index) > boundingRectangle.getMax().x()) {
					layout.setX(index, boundingRectangle.getMax().x());
				}

				if(layout.getY(index) < boundingRectangle.getMin().y()) {
					layout.setY(index, boundingRectangle.getMin().y());
				} else if(layout.getY(index) > boundingRectangle.getMax().y()) {
					layout.setY(index, boundingRectangle.getMax().y());
				}
			}
		}
	}
	
	/**
	 * Randomizes the node positions in a layout, with the 
	 * option of making new coordinates that are close to the 
	 * old positions or completely unrelated to them.
	 * @param layout The layout to be randomized
	 * @param randomizeFixedNodes Currently unused; all nodes are randomized.
	 * @param localized If true, the new node positions will be clustered around the 
	 * original positions. 
	 * @param boundingRectangle If non-null, the area the new positions are kept within.
	 * @see LayoutUtils#anyFixedNodes(Collection,Layout)
	 */
	public static void randomizePositionsOfNodes(Layout layout, boolean randomizeFixedNodes, 
			boolean localized, Rectangle2D boundingRectangle) {
		if(layout == null) return;
		randomizePositionsOfNodes(layout.getObservableGraph().selectNodes(), randomizeFixedNodes, localized,
				boundingRectangle, layout);
	}
	
	/**
	 * Computes the centroid of a set of given nodes. <br>
	 * Returns null if <code>nodes</code> is null.
	 */
	public static Point2D computeCentroidOfNodes(Collection<Long> nodes, Layout layout) {

		if(nodes == null) return null;

		Vector2D centroid = new Vector2D(0.0f, 0.0f);
		long size = 0;
		for(Long n : nodes) {
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			// The number of nodes
			size ++;
			// The sum of all of the x and y coordinates.
			centroid.v[0] += layout.getX(index);
			centroid.v[1] += layout.getY(index);
		}

		// An empty collection leaves size at 0, and the float division then gives an infinite
		// scale factor.
		centroid = Vector2D.mult(centroid, 1.0f / (float) size);
		return new Point2D(centroid);
	}
	
	
	/**
	 * 
	 * Returns a Point2D representing the centroid of a set of given points. <br>
	 * Returns null if <code>points</code> is null.
	 * @param points A set of points for which we need to compute a centroid.
	 * @return The centroid of the given set of points.
	 */
	public static Point2D computeCentroid(Collection<Point2D> points) {

		if(points == null) return null;

		Vector2D centroid = new Vector2D(0.0f, 0.0f);
		long size = 0;
		for(Point2D p : points) {
			// The number of points
			size ++;
			// The sum of all of the x and y coordinates.
			centroid.v[0] += p.x();
			centroid.v[1] += p.y();
		}

		centroid = Vector2D.mult(centroid, 1.0f / (float) size);
		return new Point2D(centroid);
	}


	/**
	 * Computes the centroid of a subset of nodes of a layout. <br>
	 * Returns null if <code>nodes</code> is null. 
	 */
	public static Point3D compute3DCentroidOfNodes(Collection<Long> nodes, Layout layout) {

		if(nodes == null)
			return null;

		int size = 0;
		Vector3D centroid = new Vector3D(0.0f, 0.0f, 0.0f);
		for(Long n : nodes){
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			// The number of nodes
			size ++;
			// The sum of all of the x, y and z coordinates.
			centroid.v[0] += layout.getX(index);
			centroid.v[1] += layout.getY(index);
			centroid.v[2] += layout.getZ(index);
		}

		centroid = Vector3D.mult(centroid, 1.0f / (float) size);
		return new Point3D(centroid);
	}


	/**
	 * Computes a bounding sphere, centred on the centroid, of a subset of nodes of a layout. <br>
	 * Returns null if <code>nodes</code> is null. 
	 */
	public static BoundingSphere computeBoundingSphere(Collection<Long> nodes, Layout layout) {

		if(nodes == null)
			return null;

		BoundingSphere bs = new BoundingSphere();

		int size = 0;
		Vector3D centroid = new Vector3D(0.0f, 0.0f, 0.0f);
		for(Long n : nodes){
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			// The number of nodes
			size ++;
			// The sum of all of the x, y and z coordinates.
			centroid.v[0] += layout.getX(index);
			centroid.v[1] += layout.getY(index);
			centroid.v[2] += layout.getZ(index);

		}

		// With no nodes, size is 0 and the scale factor is infinite.
		centroid = Vector3D.mult(centroid, 1.0f / (float) size);
		bs.center         = centroid;
		bs.radius         = 0;

		// Find the largest squared distance from the centroid
		for(Long n : nodes){
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			size ++;
			float xPos = layout.getX(index);
			float yPos = layout.getY(index);
			float zPos = layout.getZ(index);

			float dist = (xPos-centroid.x())*(xPos-centroid.x())+
			(yPos-centroid.y())*(yPos-centroid.y())+
			(zPos-centroid.z())*(zPos-centroid.z());

			if(dist > bs.radius){
				bs.radius = dist;
			}
		}

		bs.radius         = (float) Math.sqrt(bs.radius);

		return bs;
	}


	public static Point2D computeCentroidOfNodes(Layout layout) {
		if(layout == null) return null;
		return computeCentroidOfNodes(layout.getObservableGraph().selectNodes(), layout);
	}


	/**
	 * Computes the centroid of a subset of nodes of a layout. <br>
	 * Returns null if <code>nodes</code> is null. 
	 */
	public static Point3D computeCentroidOfNodes3D(Collection<Long> nodes, Layout layout) {
		if(nodes == null) return null;

		// The sum of all of the x, y and z coordinates.
		Vector3D centroid = new Vector3D(0.0f, 0.0f, 0.0f);
		// The number of nodes
		int numNodes = nodes.size();
		for(Long n : nodes){
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			centroid.v[0] += layout.getX(index);
			centroid.v[1] += layout.getY(index);
			centroid.v[2] += layout.getZ(index);
		}

		centroid = Vector3D.mult(centroid, 1.0f / (float) numNodes);
		return new Point3D(centroid);
	}


	/**
	 * Computes the centroid of all nodes of a layout. <br>
	 * Returns null if <code>layout</code> is null. 
	 */
	public static Point3D computeCentroidOfNodes3D(Layout layout) {
		if(layout == null) return null;
		return computeCentroidOfNodes3D(layout.getObservableGraph().selectNodes(), layout);
	}
	
	public static Point2D getPoint(long node, Layout layout) {
		int index = layout.getGraphIndex().getNodeIndex().getIndex(node);
		return new Point2D(layout.getX(index), layout.getY(index));
	}


	/**
	 * Approximates an arc shape by line segments; this is done
	 * by converting the arc to a bunch of cubic bezier curves,
	 * and then approximating each of the cubic bezier curves
	 * by recursive sub-division.
	 */
	public static Line2D[] approximateArc(Arc2D arc, int depth) {

		assert(depth > 0);

		// We use a linked list because we don't know a priori
		// exactly how many lines we'll need to represent this
		// arc.
		List<Line2D> lineList= new LinkedList<Line2D>();
		// Path segments carry only the points after the current one, so lastCoord keeps the start
		// of the next cubic.
		PathIterator pathIterator = arc.getPathIterator(null);
		float[] lastCoord = new float[2];

		while(!pathIterator.isDone()) {
			float[] coords = new float[6];
			int type = pathIterator.currentSegment(coords);
			// Segment types other than move-to and cubic-to add no lines.
			if(type == PathIterator.SEG_MOVETO) {
				// Save the last place where the path
				// moved to
				lastCoord[0] = coords[0];
				lastCoord[1] = coords[1];
			} else if(type == PathIterator.SEG_CUBICTO) {
				CubicCurve2D cubicCurve = new CubicCurve2D.Float(lastCoord[0], lastCoord[1], coords[0], coords[1],
						coords[2], coords[3], coords[4], coords[5]);
				// Approximate this cubic curve by recursive
				// subdivision
				for(Line2D line : approximateBezier(cubicCurve, depth)) {
					lineList.add(line);
				}
				// Save the last place where the path
				// moved to
				lastCoord[0] = coords[4];
				lastCoord[1] = coords[5];
			}
			pathIterator.next();
		}

		// Store the collection of lines as an array
		Line2D[] lineArray = new Line2D[lineList.size()];
		lineList.toArray(lineArray);

		return lineArray;
	}


	/**
	 * Approximates a bezier curve by recursively
	 * subdividing the bezier curve into 2^depth line segments.
	 * @param depth The number of recursions to take place; must be positive.
	 */
	public static Line2D[] approximateBezier(CubicCurve2D bezier, int depth) {

		assert(depth > 0);

		CubicCurve2D left = new CubicCurve2D.Float();
		CubicCurve2D right = new CubicCurve2D.Float();

		// Split the arc
		bezier.subdivide(left, right);

		// Each half curve is replaced by the line between its two end points.
		if(depth == 1) {

			// Create lines from the resulting
			// 2 beziers.
			Line2D leftLine = new Line2D.Float(left.getP1(), left.getP2());
			Line2D rightLine = new Line2D.Float(right.getP1(), right.getP2());

			return new Line2D[] {leftLine, rightLine};
		}

		// Depth d yields 2^d lines. For example, depth 3 gives 8, with the left half filling slots
		// 0-3 and the right half filling 4-7.
		Line2D[] segments = new Line2D[(int) Math.pow(2, depth)];

		// We'll harvest two arrays from recursive calls to approximateBezier,
		// and then store these in segments
		Line2D[] leftSegments = approximateBezier(left, depth-1);
		Line2D[] rightSegments = approximateBezier(right, depth-1);

		int i;

		for(i=0; i<leftSegments.length; i++) {
			segments[i] = leftSegments[i];
		}

		for(int j=0; j<rightSegments.length; j++) {
			// i equals leftSegments.length here, so the right half continues directly after the
			// left.
			segments[i+j] = rightSegments[j];
		}

		return segments;
	}


	/**
	 * Approximates the path of a bunch of spline arcs.
	 * @param startX The x-coordinate of the start point.
	 * @param startY The y-coordinate of the start point.
	 * @param endX The x-coordinate of the end point.
	 * @param endY The y-coordinate of the end point.
	 * @param controlPoints A list of points. Each even-indexed point is the
	 *   control point of a quadratic bezier from the start point to the end
	 *   point; each odd-indexed point starts a line segment to the next point,
	 *   or to the end point if it is the last one.
	 * @param segmentsPerCurve The subdivision depth used for each bezier curve.
	 * @return The line segments approximating the path.
	 */
	public static Line2D[] approximateLineSeries(float startX, float startY,
			float endX, float endY, List<float[]> controlPoints, int segmentsPerCurve) {
		List<Line2D> output = new ArrayList<Line2D>();

		// For example, with three points, point 0 is a curve, point 1 is a line to point 2, and
		// point 2 is a curve. An empty list gives an empty array.
		for(int i=0; i<controlPoints.size(); i++) {
			if(i%2 == 0) {
				// Even sequence numbers are bezier control points
				QuadCurve2D bezier = new QuadCurve2D.Float(
						startX, startY, 
						controlPoints.get(i)[0], controlPoints.get(i)[1],
						endX, endY);
				// segmentsPerCurve is a subdivision depth, so each curve adds 2^segmentsPerCurve
				// lines. For example, 3 adds 8.
				for(Line2D segment : approximateBezier(bezier, segmentsPerCurve)) {
					output.add(segment);
				}
			} else {
				// Odd sequence numbers are line control points
				float finishX;
				float finishY;
				// The last odd-indexed point runs to the end point, because there is no next
				// point.
				if(i == controlPoints.size()-1) {
					finishX = endX;
					finishY = endY;
				} else {
					finishX = controlPoints.get(i+1)[0];
					finishY = controlPoints.get(i+1)[1];
				}
				output.add(new Line2D.Float(controlPoints.get(i)[0], controlPoints.get(i)[1], 
						finishX, finishY));
			}
		}
		Line2D[] array = new Line2D[output.size()];
		return output.toArray(array);
	}


	/**
	 * Approximates a bezier curve by recursively
	 * subdividing the bezier curve into 2^depth line segments.
	 * @param depth The number of recursions to take place; must be positive.
	 */
	public static Line2D[] approximateBezier(QuadCurve2D bezier, int depth) {

		assert(depth > 0);

		QuadCurve2D left = new QuadCurve2D.Float();
		QuadCurve2D right = new QuadCurve2D.Float();

		// Split the arc
		bezier.subdivide(left, right);

		if(depth == 1) {

			// Create lines from the resulting
			// 2 beziers.
			Line2D leftLine = new Line2D.Float(left.getP1(), left.getP2());
			Line2D rightLine = new Line2D.Float(right.getP1(), right.getP2());

			return new Line2D[] {leftLine, rightLine};
		}

		// Depth d yields 2^d lines, and the right half is copied after the left.
		Line2D[] segments = new Line2D[(int) Math.pow(2, depth)];

		// We'll harvest two arrays from recursive calls to approximateBezier,
		// and then store these in segments
		Line2D[] leftSegments = approximateBezier(left, depth-1);
		Line2D[] rightSegments = approximateBezier(right, depth-1);

		int i;

		for(i=0; i<leftSegments.length; i++) {
			segments[i] = leftSegments[i];
		}

		for(int j=0; j<rightSegments.length; j++) {
			segments[i+j] = rightSegments[j];
		}

		return segments;
	}
	
}
