package org.syritro.layout.multigraph;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.math.Point3D;
import org.syritro.graph.math.Rectangle2D;
import org.syritro.graph.partitioning.ConnectedComponentPartitioner;
import org.syritro.graph.partitioning.GraphPartitioner;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.layout.GraphDrawer;
import org.syritro.layout.GridWalker;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutUtils;
import org.syritro.layout.Polyomino;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Packs graph components as polyominoes on a bit grid, largest first, each placed where a grid
 * walk first finds it fits.
 */
public class PolyominoPackerNew extends MultiGraphDrawer {

	// An array containing all of the polyominoes to pack.
	private Polyomino toPack[];

	/**
	 * Components that are marked on the grid but never moved; pieces in toPack are packed around
	 * them.
	 */
	private Polyomino keepFixed[];

	private class PolyominoComparator implements Comparator<Polyomino> {

		/**
		 * Compares two <code>Object</code>s of class <code>Polyomino</code>.
		 * 
		 * @param o1
		 *            A Polyomino to be compared.
		 * @param o2
		 *            A second Polyomino to be compared.
		 * @return an int <0 if o1 is larger than o2, so that the larger
		 *         polyomino is packed first.
		 */
		public int compare(Polyomino o1, Polyomino o2) {

			// Ties return 0, and Arrays.sort on objects is stable, so equal-sized polyominoes keep
			// their input order.
			if (o1.getPolyominoSize() > o2.getPolyominoSize()) {
				return -1;
			}

			if (o1.getPolyominoSize() < o2.getPolyominoSize()) {
				return 1;
			}
			return 0;
		}
	}

	// The height of the grid used for packing the ominoes
	private int maxHeight = 0;

	// The width of the grid used for packing ominoes.
	private int maxWidth = 0;

	// Reference row that supplements the reference position for each polyomino.
	// To find a grid row from a row relative to the packing, add it to
	// referenceRow.
	private int referenceRow;

	// Reference column that supplements the reference position for each polyomino.
	// To find a grid column from a column relative to the packing, add
	// it to referenceCol.
	private int referenceCol;

	// Variables used to find the smallest bounding box containing all of the
	// blocks.
	private int minRow = Integer.MAX_VALUE;
	private int maxRow = Integer.MIN_VALUE;
	private int minColumn = Integer.MAX_VALUE;
	private int maxColumn = Integer.MIN_VALUE;

	float aspectRatio;

	private int[][] polyCentres;

	boolean keepClose = false;

	float distanceBetween = 0.0f;

	GraphPartitioner partitioner;

	GraphDrawer componentDrawer;

	SwingFrame frame;

	public static final int DEFAULT_SEPARATION = 10;

	/**
	 * Only this constructor sets frame, which layout(graph, layout, Vector, Vector) needs.
	 */
	public PolyominoPackerNew(SwingFrame frame) {
		super();
		this.frame = frame;
		distanceBetween = DEFAULT_SEPARATION;

	}

	/**
	 * Leaves frame unset, so instances built here can only be packed through packPolyominos.
	 */
	public PolyominoPackerNew(Collection<Collection<Long>> componentsToMove,
			Collection<Collection<Long>> componentsAsIs, boolean packClose, float separation, Layout graphLayout,
			float aspectRatio) {

		System.out.println(getClass() + ". componentsToMove " + componentsToMove);

		System.out.println(getClass() + ". componentsAsIs " + componentsAsIs);

		this.aspectRatio = aspectRatio;

		int size = 0;
		if (componentsToMove != null) {
			size = size + componentsToMove.size();
		}

		if (componentsAsIs != null) {
			size = size + componentsAsIs.size();
		}

		size = Math.max(size, 1);

		Vector<Collection<Long>> allComponents = new Vector<Collection<Long>>(size);

		if (componentsToMove != null) {
			allComponents.addAll(componentsToMove);
		}
		if (componentsAsIs != null) {
			allComponents.addAll(componentsAsIs);
		}

		float step = separation;

		float height = step;
		float width = step;

		// The same step is used for both cell dimensions, so grid cells are square.
		toPack = buildPolyominoArray(componentsToMove, height, width, separation, graphLayout);
		keepFixed = buildPolyominoArray(componentsAsIs, height, width, separation, graphLayout);
		keepClose = packClose;

	}

	public void packPolyominos() {

		maxHeight = 0;
		maxWidth = 0;
		minRow = Integer.MAX_VALUE;
		maxRow = Integer.MIN_VALUE;
		minColumn = Integer.MAX_VALUE;
		maxColumn = Integer.MIN_VALUE;

		getGridSize();

		// The reference point sits roughly in the middle of a grid twice the summed size, leaving
		// room to walk out in every direction. The row uses maxHeight - 1 and the column uses
		// maxWidth; relativeRow and relativeCol subtract the same values.
		referenceRow = maxHeight - 1;
		referenceCol = maxWidth;

		int centreRow = this.referenceRow;
		int centreCol = this.referenceCol;

		int totalSize = 0;
		int addedSize = 0;

		// Only the array of rows is fixed in size. A row outside 0 to 2 * maxHeight - 1 throws,
		// and so does a negative column, while columns past the end just grow the BitSet.
		BitSet[] grid = new BitSet[maxHeight * 2];
		for (int i = 0; i < grid.length; i++) {
			grid[i] = new BitSet(maxWidth * 2);
		}

		if (keepFixed != null) {
			for (Polyomino p : keepFixed) {

				int[] coords = p.getPolyominoHeadCoords();

				// Fixed pieces are marked at their own head coordinates before anything is packed,
				// and they are counted in addedSize.
				markGrid(p, grid, coords[0] + centreRow, coords[1] + centreCol);
				addedSize += p.getPolyominoSize();
			}
		}

		if (toPack != null) {
			if (toPack.length < 1) {
				return;
			}
		} else {
			return;
		}

		// Sort polyominoes by decreasing size.
		Arrays.sort(toPack, new PolyominoComparator());

		polyCentres = new int[toPack.length][2];

		// Without keepClose every walk starts at the running centre; with it, each walk starts
		// from the component's own head offset, so pieces stay near where they were.
		if (keepClose == false) {

			for (int i = 0; i < polyCentres.length; i++) {

				{
					polyCentres[i][0] = 0;
					polyCentres[i][1] = 0;
				}
			}

		}

		else {
			for (int i = 0; i < polyCentres.length; i++) {

				int[] coords = toPack[i].getPolyominoHeadCoords();
				polyCentres[i][0] = coords[0];
				polyCentres[i][1] = coords[1];

			}

		}

		int[] currentGrid;

		// Walk directions alternate between clockwise and counterclockwise for successive polyominoes.
		byte direction = GridWalker.CLOCKWISE;
		for (int i = 0; i < toPack.length; i++) {

			GridWalker gw = new GridWalker(centreRow + polyCentres[i][0], centreCol + polyCentres[i][1], 0, direction,
					aspectRatio);

			currentGrid = gw.getNextGrid();

			// This has no bound; it ends only when GridWalker yields a position where the piece
			// fits.
			for (; !checkIfPolyominoFits(toPack[i], grid, currentGrid[0], currentGrid[1]); currentGrid = gw
					.getNextGrid()) {
			}

			markGrid(toPack[i], grid, currentGrid[0], currentGrid[1]);

			// The translation is in grid cells, measured from the reference point.
			toPack[i].translateComponent(relativeRow(currentGrid[0]), relativeCol(currentGrid[1]));

			if (direction == GridWalker.CLOCKWISE) {
				direction = GridWalker.COUNTERCLOCKWISE;
			} else {
				direction = GridWalker.CLOCKWISE;
			}

			addedSize += toPack[i].getPolyominoSize();

			// This is integer division, and totalSize starts at 0, so the first piece always
			// re-centres. With totalSize 30, adding 12 gives 2 and re-centres, while adding 5
			// gives 6 and does not.
			if ((totalSize / addedSize) < 3) {

				// The next walks start from the middle of the bounding box of every marked cell,
				// including the fixed pieces.
				centreRow = (maxRow + minRow) / 2;
				centreCol = (maxColumn + minColumn) / 2;
				totalSize += addedSize;

				addedSize = 0;

			}

		}

	}

	/**
	 * Scans the entire array of polyominoes in order to find the minimum grid dimensions for packing.
	 */

	private void getGridSize() {

		int longestRowDist = 0;
		int longestColDist = 0;

		if (keepFixed != null) {
			for (int i = 0; i < keepFixed.length; i++) {

				int[] dimensions = keepFixed[i].getPolyominoDimensions();

				// There is no constraint to keep the blocks aligned these are
				// treated as fixed.
				// They just add to gridWidth and gridHeight

				int rowDist = Math.abs(keepFixed[i].getPolyominoHeadCoords()[0]);
				int colDist = Math.abs(keepFixed[i].getPolyominoHeadCoords()[1]);

				if (rowDist > longestRowDist) {

					longestRowDist = rowDist;
				}
				if (colDist > longestColDist) {
					longestColDist = colDist;
				}

				maxHeight += dimensions[0];
				maxWidth += dimensions[1];

			}

		}

		// toPack must be non-null here; buildPolyominoArray returns an empty array for null input.
		for (int i = 0; i < toPack.length; i++) {

			int[] dimensions = toPack[i].getPolyominoDimensions();

			maxHeight += dimensions[0];

			maxWidth += dimensions[1];
			if (this.keepClose == true) {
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
	 * Checks whether a Polyomino placed at a particular position fits in the grid, i.e. none of its blocks falls on
	 * an already occupied grid bit.
	 * 
	 * @param p
	 *            the polyomino to check
	 * @param grid
	 *            the occupancy grid
	 * @param rowPos
	 *            the row offset added to each block row of the polyomino.
	 * @param colPos
	 *            the column offset added to each block column of the polyomino.
	 * @return true if all blocks lie within unoccupied cells of the grid, and false otherwise.
	 */

	private boolean checkIfPolyominoFits(Polyomino p, BitSet[] grid, int rowPos, int colPos) {
		int[] nextCoord;

		for (int j = 0; j < p.polyomino.length; j++) {
			nextCoord = p.polyomino[j];

			// There is no bounds check; offsets plus block coordinates must land inside the grid.
			if (grid[nextCoord[0] + rowPos].get(nextCoord[1] + colPos) == true) {

				return false;
			}

		}
		return true;
	}

	/**
	 * 
	 * Once a polyomino has been placed, all of its blocks are marked in the grid, and the bounding box of all
	 * occupied cells is updated.
	 * 
	 * @param p
	 *            the polyomino to mark
	 * @param grid
	 *            the occupancy grid
	 * @param rowPos
	 *            the row offset added to each block row of the polyomino.
	 * @param colPos
	 *            the column offset added to each block column of the polyomino.
	 */
	private void markGrid(Polyomino p, BitSet[] grid, int rowPos, int colPos) {

		int[] nextCoord;

		for (int j = 0; j < p.polyomino.length; j++) {

			nextCoord = p.polyomino[j];
			int row = nextCoord[0] + rowPos;
			int column = nextCoord[1] + colPos;

			// The bounding box only grows during a pack and is reset when a new pack starts.
			if (row > maxRow)
				maxRow = row;
			if (row < minRow)
				minRow = row;
			if (column > maxColumn)
				maxColumn = column;
			if (column < minColumn)
				minColumn = column;

			grid[nextCoord[0] + rowPos].set(nextCoord[1] + colPos);
		}

	}

	private int relativeRow(int i) {
		return i - referenceRow;
	}

	private int relativeCol(int i) {
		return i - referenceCol;
	}

	private Polyomino[] buildPolyominoArray(Collection<Collection<Long>> components, float xStepSize, float yStepSize,
			float separation, Layout graphLayout) {
		int polysSize = 0;
		if (components != null) {
			polysSize = components.size();

		}

		Polyomino[] polys = new Polyomino[polysSize];

		if (components == null) {
			return polys;
		}

		int i = 0;

		for (Collection<Long> component : components) {

			Polyomino newPoly = new Polyomino(component, graphLayout);

			// The third argument is five times the separation, for example 50 for the default
			// separation of 10.
			newPoly.buildPolyomino(xStepSize, yStepSize, 5 * separation);

			polys[i] = newPoly;

			i++;
		}

		return polys;

	}

	/**
	 * Takes the positive root of a0*s^2 + a1*s + a2 = 0. One 10 by 10 component gives 59s^2 - 20s
	 * - 100 = 0, so s is about 1.48, which is raised to the floor of 2. A negative discriminant
	 * falls back to 10.
	 */
	public static float calculateIdealStepSize(Vector<Vector<Long>> components, Layout layout) {

		float dimensionSum = 0;
		float dimensionMult = 0;

		for (Vector<Long> component : components) {

			Rectangle2D bounding = LayoutUtils.getBoundingRectangle(component, layout);

			dimensionSum += bounding.getWidth() + bounding.getHeight();
			dimensionMult += bounding.getWidth() * bounding.getHeight();

		}

		float step;

		// The step is calculated by solving a quadratic equation.

		float excessSpace = 60;
		float numComponent = components.size();

		float a0 = excessSpace * numComponent - 1;
		float a1 = -1 * dimensionSum;
		float a2 = -1 * dimensionMult;

		float radical = (a1 * a1) - (4 * a0 * a2);

		if (radical < 0) {
			step = 10;
		} else {

			step = (-1 * a1 + (float) Math.sqrt(radical)) / (2 * a0);
		}
		step = Math.max(step, 2);
		return step;
	}

	public void packPanel() {
	}

	@Override
	public boolean doesKeepFixed() {
		return false;
	}

	@Override
	public int getDimension() {
		return 0;
	}

	@Override
	public boolean layout(ObservableGraph graph, Layout layout, ObservableObjects nodes, boolean useAllEdges) {
		return false;
	}

	/**
	 * The graph, node and edge arguments are ignored; the components come from the frame's current
	 * view.
	 */
	@Override
	public boolean layout(ObservableGraph graph, Layout layout, Vector<Long> nodes, Vector<Long> edges) {

		GraphView graphView = frame.getCurrentGraphViewComponent();

		WorkspaceGraph wg = graphView.getWorkspaceGraph();

		HashSet<Long> selection = null;

		if (graphView instanceof ObjectsSelectorView) {
			ObjectsSelectorView view = (ObjectsSelectorView) graphView;
			Vector<Long> keepOnly = view.getSelectedObjects().nodeVector();

			// Pieces are fixed only when some, but not all, nodes are selected; otherwise every
			// component is packed.
			if (!keepOnly.isEmpty() && keepOnly.size() != wg.getObservableGraph().countNodes()) {
				selection = new HashSet<Long>(wg.getObservableGraph().selectNodes());
				selection.removeAll(keepOnly);
			}
		}
		if (this.partitioner == null) {
			partitioner = new ConnectedComponentPartitioner();
		}

		Dimension dimension = findLayoutDimension(frame, null);

		aspectRatio = (float) dimension.height / (float) dimension.width;

		List<Collection<Long>> toPack = new LinkedList<Collection<Long>>();
		List<Collection<Long>> keepFixedComponents = new LinkedList<Collection<Long>>();

		Collection<Collection<Long>> components = partitioner.getComponents(wg);

		for (Collection<Long> component : components) {

			// A component is fixed if it holds any node outside the view's selection.
			if (containsAny(selection, component)) {
				keepFixedComponents.add(component);
			} else {
				toPack.add(component);

				// getDimension returns 0 here, so centring only happens in subclasses that report
				// 3.
				if (getDimension() == 3) {
					LayoutUtils.centreNodes3D(component, new Point3D(0, 0, 0), layout);
				}

			}
		}
		float step = DEFAULT_SEPARATION;
		this.keepClose = false;

		System.out.println(PolyominoPackerNew.class + ". unfixed.size(): " + toPack.size());
		System.out.println(PolyominoPackerNew.class + ". toKeepFixed.size(): " + keepFixedComponents.size());

		// An empty layout returns true without packing.
		if (layout == null || layout.getGraphIndex().getNodeIndex().size() == 0) {
			return true;
		}

		boolean wasInterrupted = false;

		// A false result from the drawer stops the per-component layouts and skips packing, yet
		// true is still returned.
		if (drawer != null) {
			for (Collection<Long> component : components) {
				Collection<Long> cEdges = partitioner.findComponentEdges(wg, component);
				if (!drawer.layout(layout.getObservableGraph(), layout, new Vector<Long>(component), new Vector<Long>(
						cEdges))) {
					wasInterrupted = true;
					break;
				}
			}
		}

		if (!wasInterrupted) {
			this.toPack = buildPolyominoArray(toPack, step, step, distanceBetween, layout);
			this.keepFixed = buildPolyominoArray(keepFixedComponents, step, step, distanceBetween, layout);
			this.packPolyominos();
		}
		return true;
	}

	public boolean containsAny(Set<Long> c, Collection<Long> c2) {
		// A null or empty set means nothing is fixed.
		if (c == null || c.isEmpty()) {
			return false;
		}

		for (long l : c2) {
			if (c.contains(l)) {
				return true;
			}
		}

		return false;
	}

	private static Dimension findLayoutDimension(SwingFrame frame, Collection<Long> selection) {

		// Without a current view the 3:2 default is used, giving an aspect ratio of 2/3.
		Dimension d = new Dimension(3, 2);

		if (frame.getCurrentGraphViewComponent() != null) {
			Component c = frame.getCurrentGraphViewComponent().getComponent();

			int height = 0;
			int width = 0;
			height = c.getHeight();
			width = c.getWidth();

			d = new Dimension(width, height);
		}

		return d;
	}

}
