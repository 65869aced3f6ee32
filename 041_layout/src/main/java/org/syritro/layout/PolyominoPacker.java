package org.syritro.layout;

import com.sparsity.sparksee.algorithms.ConnectedComponents;
import com.sparsity.sparksee.algorithms.WeakConnectivityDFS;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.graph.math.Point3D;
import org.syritro.graph.math.Rectangle2D;

/**
 * Places movable component footprints on a shared occupancy grid around fixed ones, walking
 * outward from a moving centre until each footprint fits.
 */
public class PolyominoPacker {
	
	/*
	 *  Collection of polyomino instances that need to be packed
	 */
	private Polyomino[] toPack;
	
	/*
	 * Collection of polyomino instances that should be kept fixed where they are (i.e. contain 'fixed' nodes)
	 */
	private Polyomino[] keepFixed;

	/**
	 * Used to order the list of polyomino instances from largest to smallest
	 */
	private class PolyominoComparator implements Comparator<Polyomino> {
		/**
		 * Sorts in descending size order, so the largest footprints are placed first.
		 */
		public int compare(Polyomino p1, Polyomino p2) {
        	if (p1.getPolyominoSize() > p2.getPolyominoSize()) {
        		return -1;
        	} else if (p1.getPolyominoSize() < p2.getPolyominoSize()){
        		return 1;
        	} else {
        		return 0;
        	}
		}
	}
	/*
	 * Size of the composite (all connected components depending on the instance) polyomino array in terms of rows
	 */
	private int maxHeight = 0;
	
	/*
	 * Size of the composite (all connected components depending on the instance) polyomino array in terms of columns
	 */
	private int maxWidth = 0;
	
	/*
	 * Row (relative to composite) from which to find all coordinates in the polyomino
	 */
	private int referenceRow;
	
	/*
	 * Column (relative to composite) from which to find all coordinates in the polyomino
	 */
	private int referenceCol;
	
	/*
	 * Smallest and largest rows marked so far
	 */
	private int minRow = Integer.MAX_VALUE;
	private int maxRow = Integer.MIN_VALUE;
	
	
	/*
	 * Smallest and largest columns marked so far
	 */
	private int minColumn = Integer.MAX_VALUE;
	private int maxColumn = Integer.MIN_VALUE;
	
	/*
	 *  The aspect ratio that the user desires
	 */
	float aspectRatio;
	
	/*
	 * Start offsets (row, column) of the walker for each polyomino to pack
	 */
	private int[][] polyCentres;
	
	/*
	 * true if polyominos are packed close to their own head position,
	 * false if all start from the centre
	 */
	boolean keepClose = false;
	
	/*
	 * Minimum amount of space user desires between components.
	 */
	float distanceBetween = 0;
	/*
	 * Dimension whose aspect ratio is used when walking the grid.
	 */
	private Dimension dimension;
	
	/**
	 * Constructor for creating an instance of the PolyominoPacker class.
	 * 
	 * @param componentsToMove Vector containing all components that need to be packed into a composite structure.
	 * @param componentsAsIs Vector containing all components that maintain their position.
	 * @param packClose true if components should be packed close to their own head position
	 * @param x_stepsize The step size to use for the x axis
	 * @param y_stepsize The step size to use for the y axis
	 * @param separation The desired spacing between components on the layout canvas
	 * @param l The layout holding the node positions
	 */
	public PolyominoPacker (Vector<Vector<Long>> componentsToMove, 
							Vector<Vector<Long>> componentsAsIs,
							boolean packClose,
							float x_stepsize,
							float y_stepsize,
							float separation,
							Layout l) {
		toPack = buildPolyominoArray(componentsToMove, x_stepsize, y_stepsize, separation, l);
		keepFixed = buildPolyominoArray(componentsAsIs, x_stepsize, y_stepsize, separation, l);
		keepClose = packClose;
	}
	
	/**
	 * Alternative constructor for creating an instance of the PolyominoPacker class.
	 * The separation is used as the step size for both axes, and the dimension gives
	 * the aspect ratio used for packing components.
	 * 
	 * @param componentsToMove Vector containing all components that need to be packed into a composite structure.
	 * @param componentsAsIs Vector containing all components that maintain their position.
	 * @param packClose true if components should be packed close to their own head position
	 * @param separation The desired spacing between components on the layout canvas
	 * @param l The layout holding the node positions
	 * @param d The dimension whose aspect ratio is used for packing
	 */
	public PolyominoPacker (Vector<Vector<Long>> componentsToMove, 
			Vector<Vector<Long>> componentsAsIs,
			boolean packClose,
			float separation,
			Layout l,
			Dimension d) {
		dimension = d;

		
		/*
		 * Composite of both movable and fixed node components.
		 */
		int size = 0;
		if (componentsToMove != null) size += componentsToMove.size();
		if (componentsAsIs != null) size += componentsAsIs.size();
		// Keeps the vector's initial capacity positive when both inputs are null or empty.
		size = Math.max(size, 1);
		Vector<Vector<Long>> all = new Vector<Vector<Long>>(size);
		if (componentsToMove != null)
			all.addAll(componentsToMove);
		if (componentsAsIs != null)
			all.addAll(componentsAsIs);
		
		/*
		 * A uniform step size equal to the separation is used for both axes.
		 */
		float step = separation;
		
		toPack = buildPolyominoArray(componentsToMove, step, step, separation, l);
		keepFixed = buildPolyominoArray(componentsAsIs, step, step, separation, l);
		keepClose = packClose;
	}
	
	/**
	 * Pack polyominos into the least amount of rows/columns
	 */
	public void packPolyominos() {
		int totalSize = 0;
		int addedSize = 0;
		getGridSize();
		// The reference sits in the middle of a grid twice the summed size, leaving room in every
		// direction.
		referenceRow = maxHeight-1;
		referenceCol = maxWidth;
		int centreRow = referenceRow;
		int centreCol = referenceCol;
		
		/*
		 *  Add the fixed node components to the working collection and use them to build up containers to know
		 *  where to place components. We pack from the centre out to the canvas borders.
		 *  The centre is initially the reference position, and is later recalculated as the
		 *  centre of the region marked so far.
		 */
		BitSet[] grid = new BitSet[2*maxHeight];
		for (int i = 0; i < grid.length; i++) {
			grid[i] = new BitSet(2*maxWidth);
		}
		
		if (keepFixed != null) {
			for (int i = 0; i < keepFixed.length; i++) {
				Polyomino p = keepFixed[i];
				int[] headCoords = p.getPolyominoHeadCoords();
				// Fixed components are marked at their own layout position, offset by the
				// reference; they are never translated.
				markGrid(p, grid, headCoords[0]+centreRow, headCoords[1]+centreCol);
				addedSize += p.getPolyominoSize();
			}
		}
		/*
		 *  If there are no polyominos to pack, exit the function.
		 */
		if (toPack == null || toPack.length < 1) {
			// Fixed components are still marked above even when nothing is left to pack.
			return;
		}
		
		Arrays.sort(toPack, new PolyominoComparator());
		polyCentres = new int[toPack.length][2];
		if (!keepClose){
			for (int i = 0; i < polyCentres.length; i++) {
				polyCentres[i][0] = 0;
				polyCentres[i][1] = 0;
			}
		} else {
			for (int i = 0; i < polyCentres.length; i++) {
				int[] headCoords = toPack[i].getPolyominoHeadCoords();
				polyCentres[i][0] = headCoords[0];
				polyCentres[i][1] = headCoords[1];
			}
		}
		// Alternates between clockwise and counterclockwise walks for consecutive placements.
		byte direction = GridWalker.CLOCKWISE;
		for (int i = 0; i < toPack.length; i++) {
			GridWalker walker = new GridWalker(centreRow + polyCentres[i][0], 
					centreCol + polyCentres[i][1], 0, direction,
					dimension != null ? (float)dimension.width/dimension.height : 1f);
			int[] info = walker.getNextGrid();
			// Keeps walking until the first free position; the walker alone decides the visiting
			// order.
			while(!checkIfPolyominoFits(toPack[i], grid, info[0], info[1])) {
				info = walker.getNextGrid();
			}
			markGrid(toPack[i], grid, info[0], info[1]);
			// Converts the composite cell back to layout grid units before moving the nodes.
			toPack[i].translateComponent(relativeRow(info[0]), relativeCol(info[1]));
			if (direction == GridWalker.CLOCKWISE) direction = GridWalker.COUNTERCLOCKWISE; else direction = GridWalker.CLOCKWISE;
			
			/*
			 * Reposition the centre location (i.e. start location for walker algorithm)
			 * once the size added since the last repositioning exceeds a third of the size placed before
			 */
			addedSize += toPack[i].getPolyominoSize();
			// Integer division. With totalSize 0 the centre is recomputed at once. With totalSize
			// 30, adding 12 (30/12 = 2) triggers it, while adding 8 (30/8 = 3) does not.
			if (totalSize/addedSize < 3) {
				// The midpoint of the bounding box of everything marked so far, which markGrid
				// keeps up to date.
				centreRow = (maxRow + minRow)/2;
				centreCol = (maxColumn + minColumn)/2;
				totalSize += addedSize;
				addedSize = 0;
			}
		}
	}
	
	/**
	 * Finds necessary dimensions to fit all connected components into one rectilinear polyomino
	 */
	private void getGridSize() {
		int longestRowDist = 0;
		int longestColDist = 0;
		// Only the head offsets of fixed components, and of movable ones when keepClose is set,
		// affect the extra space.
		for (int i = 0; i < keepFixed.length; i++) {
			int[] dimensions = keepFixed[i].getPolyominoDimensions();
			int rowDist = Math.abs(keepFixed[i].getPolyominoHeadCoords()[0]);
			int colDist = Math.abs(keepFixed[i].getPolyominoHeadCoords()[1]);
			if (rowDist > longestRowDist) {
				longestRowDist = rowDist;
			}
			if (colDist > longestColDist) {
				longestColDist = colDist;
			}
			// Summing every footprint's size is enough even if all of them end up in a single
			// line.
			maxHeight += dimensions[0];
			maxWidth += dimensions[1];
		}
		for (int i = 0; i < toPack.length; i++) {
			int[] dimensions = toPack[i].getPolyominoDimensions();
			maxHeight += dimensions[0];
			maxWidth += dimensions[1];
			if (keepClose) {
				int rowDist = Math.abs(toPack[i].getPolyominoHeadCoords()[0]);
				int colDist = Math.abs(toPack[i].getPolyominoHeadCoords()[1]);
				if (rowDist > longestRowDist) {
					longestRowDist = rowDist;
				}
				if (colDist > longestColDist) {
					longestColDist = colDist;
				}
			}
		}
		maxHeight += longestRowDist;
		maxWidth += longestColDist;	
	}
	
	/**
	 * Find out if all the grids would lie outside the currently packed region.
	 * 
	 * @param p The polyomino to be checked for fitting, polyomino should be relative to (0,0)
	 * @param grid The currently packed region
	 * @param startRow The row to start checking, accounting for ranges
	 * @param startColumn The column to start checking, accounting for ranges
	 * @return True if the polyomino can fit into the currently packed region, false otherwise
	 */
	private boolean checkIfPolyominoFits(Polyomino p, BitSet[] grid, int startRow, int startColumn) {
		for (int j = 0; j < p.polyomino.length; j++) {
			int[] nextCoord = p.polyomino[j];
			// There is no bounds check; the indexes must stay inside the grid sized by
			// getGridSize.
			if (grid[nextCoord[0]+startRow].get(nextCoord[1]+startColumn)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Mark all grids that have been occupied by the polyomino
	 * 
	 * @param p The polyomino to be marked, polyomino should be relative to (0,0)
	 * @param grid The currently packed region
	 * @param startRow The row to start marking, accounting for ranges
	 * @param startColumn The column to start marking, accounting for ranges
	 */
	private void markGrid(Polyomino p, BitSet[] grid, int startRow, int startColumn) {
		for(int j = 0; j < p.polyomino.length; j++) {
			int[] nextCoord = p.polyomino[j];
			int row = nextCoord[0]+startRow;
			int column = nextCoord[1]+startColumn;
			// The extent is kept up to date so packPolyominos can recentre on the marked region.
			if (row > maxRow) {
				maxRow = row;
			}
			if (row < minRow) {
				minRow = row;
			}
			if (column > maxColumn) {
				maxColumn = column;
			}
			if (column < minColumn) {
				minColumn = column;
			}
			grid[nextCoord[0]+startRow].set(nextCoord[1]+startColumn);
		}
	}

	/**
	 * Finds the desired row relative to the entire layout from this polyomino
	 * 
	 * @param row The row relative to the top left hand corner of the polyomino
	 * @return The row relative to the top left corner of reference (determined by the layout)
	 */
	private int relativeRow(int row) {
		// The inverse of adding the reference, because the initial centre equals the reference.
		return row - referenceRow;
	}
	/**
	 * Finds the desired column relative to the entire layout from this polyomino
	 * 
	 * @param col The column relative to the top left hand corner of the polyomino
	 * @return The column relative to the top left corner of reference (determined by the layout)
	 */
	private int relativeCol(int col) {
		return col - referenceCol;
	}
	
	/**
	 * Create a list of polyomino instances for each connected component
	 * 
	 * @param components The connected components, may be null
	 * @param xStepSize The step size to use for the x axis
	 * @param yStepSize The step size to use for the y axis
	 * @param separation The desired spacing between components
	 * @param l The layout holding the node positions
	 * @return One polyomino per component
	 */
	private Polyomino[] buildPolyominoArray(Vector<Vector<Long>> components, 
											float xStepSize, 
											float yStepSize, 
											float separation,
											Layout l) {
		int polysSize = 0;
		if (components != null) {
			polysSize = components.size();
		}
			
		// Same length and order as components; a null input gives an empty array.
		Polyomino[] polys = new Polyomino[polysSize];
		if (components == null) {
			return polys;
		}
		
		int i = 0;
		for (Vector<Long> component : components) {
			
			Polyomino newPoly = new Polyomino(component, l);
			// The separation is multiplied by five before it becomes the cell buffer around nodes.
			newPoly.buildPolyomino(xStepSize, yStepSize, separation*5);
			polys[i] = newPoly;
			i++;
		}
		return polys;
	}

	/**
	 * Positive root of (60n - 1)s^2 - sum*s - product = 0 over all bounding boxes. For one 100x100
	 * box this is (200 + sqrt(2400000))/118, about 14.8. Falls back to 10 when the discriminant is
	 * negative, and the result is at least 2.
	 */
	public static float calculateIdealStepSize(Vector<Vector<Long>> components, Layout layout) {
		Iterator<Vector<Long>> e = components.iterator();
		float dimensionSum = 0;
		float dimensionMult = 0;
		while (e.hasNext()) {
			Vector<Long> net = e.next();
			Rectangle2D bounding = 
				LayoutUtils.getBoundingRectangle(net, layout);
			dimensionSum += bounding.getWidth() + bounding.getHeight();
			dimensionMult += bounding.getWidth()*bounding.getHeight();
		}
		float c = 60;
		float n = components.size();
		float a0 = c*n-1;
		float a1 = -1*dimensionSum;
		float a2 = -1*dimensionMult;
		float radical = a1*a1-4*a0*a2;
		float step;
		if (radical < 0) {
			step = 10;
		} else {
			step = (-1*a1+(float)Math.sqrt(radical))/(2*a0);
		}
		step = Math.max(step, 2);
		return step;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void packPanel(Layout layout, GraphDrawer componentDrawer, boolean keepFixed, boolean buildEdgeLists,
			                     Dimension dimension, Object ... separation) {
		int s;
		if (separation.length > 0) {
			// The first extra argument must be an Integer; otherwise the default is 10.
			s = (Integer) separation[0];
		} else {
			s = 10;
		}
		final int separationStep = s;
		// Nothing to lay out or pack for a missing or empty layout.
		if (layout == null || layout.getGraphIndex().getNodeIndex().size() == 0) return;
		
		final ArrayList<EdgeData> edgeDataList;
		// Edge data is gathered once, before the session task, and filtered per component later.
		if(buildEdgeLists) {
			edgeDataList = new ArrayList<EdgeData>();
			ObservableGraph graph = layout.getObservableGraph();
			
			Set<Long> edges = graph.selectEdges();
			for(Long le : edges){
				long edge = le;
				edgeDataList.add(graph.getEdgeData(edge));
			}
		} else {
			edgeDataList = null;
		}

		SessionRunnable graphRunnable = new SessionRunnable() {
		
			public void run(Session session){
				Vector<Vector<Long>> components = getComponentNodeLists(session);
			
				boolean wasInterrupted = false;
				for(Vector<Long> nodes : components){
					Vector<Long> edges = null;
					if(buildEdgeLists){
						edges = findComponentEdges(nodes, edgeDataList);
					}
					if(!componentDrawer.layout(layout.getObservableGraph(), layout, nodes, edges)){
						wasInterrupted = true;
					}

					// An interrupted drawer stops the remaining components, and packing is
					// skipped.
					if(wasInterrupted){
						break;
					}
				}
				if(!wasInterrupted){
					Vector<Vector<Long>> unfixed = new Vector<Vector<Long>>();
					Vector<Vector<Long>> toKeepFixed = new Vector<Vector<Long>>();
					for(Vector<Long> component : components){
						// With keepFixed false, every component is packed.
						if(!keepFixed || !LayoutUtils.anyFixedNodes(component, layout)){
							unfixed.add(component);
							if(componentDrawer.getDimension() == 3)
								LayoutUtils.centreNodes3D(component, new Point3D(0,0,0), layout);
						}
						else{
							toKeepFixed.add(component);
						}
					}
	
					PolyominoPacker packer = 
						new PolyominoPacker(unfixed, toKeepFixed, false, separationStep, layout, dimension);
					packer.packPolyominos();
				}
			} 
		};
		try {
			layout.getObservableGraph().run(graphRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Vector<Vector<Long>> getComponentNodeLists(Session session) {
		WeakConnectivityDFS connectivity = new WeakConnectivityDFS(session);
		connectivity.addAllEdgeTypes();
		connectivity.addAllNodeTypes();
		connectivity.run();
	    ConnectedComponents comp = connectivity.getConnectedComponents();
		Vector<Vector<Long>> components = new Vector<Vector<Long>>();
		for(long i=0; i<comp.getCount(); i++){
			Objects nodes = comp.getNodes(i); // nodes for i-th connected component
			Vector<Long> nodeList = new Vector<Long>();
			nodeList.addAll(nodes);
			components.add(nodeList);
			// Each result set is released once its ids have been copied.
			nodes.close();
		}
		comp.close();
		connectivity.close();
		return components;
	}

	static Vector<Long> findComponentEdges(List<Long> nodes, List<EdgeData> edgeDataList){
		TreeSet<Long> nodeSet = new TreeSet<Long>();
		nodeSet.addAll(nodes);
		Vector<Long> edgeList = new Vector<Long>();
		for(EdgeData ed : edgeDataList){
			// An edge belongs to the component only when both of its ends are in the node set.
			if(nodeSet.contains(ed.getTail()) && nodeSet.contains(ed.getHead())){
				edgeList.add(ed.getEdge());
			}
		}
		return edgeList;
	}

}
