package org.syritro.layout;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.graph.math.Point2D;
import org.syritro.graph.math.Rectangle2D;

/**
 * Occupied-cell footprint of one component on a uniform grid, with rows growing downward as y
 * decreases; the packer moves the component by whole cells.
 */
public class Polyomino {
	
	/**
	 * Singly linked list node for one occupied cell; row and column are frame-local until
	 * converted to offsets from the head.
	 */
	private class Grid {
		public int column;
		public int row;
		public Grid next;
		
		public Grid (int row, int column, Grid next) {
			this.column = column;
			this.row = row;
			this.next = next;
		}
	}
	
	/*
	 * Collection of graph nodes in this polyomino
	 */
	public Collection<Long> nodes;
	
	/*
	 * The layout instance from which to pull node positions
	 */
	public Layout layout;
	
	/*
	 * Instance of the graph edges and nodes
	 */
	public ObservableGraph observableGraph;
	
	/*
	 * First entry of the list of occupied grids; the grid closest to the centre of the frame
	 */
	private Grid head;
	
	/*
	 * Top left corner x position
	 */
	private float upperLeft_x;
	
	/*
	 * Top left corner y position
	 */
	private float upperLeft_y;
	
	/*
	 * Step size in the x direction
	 */
	private float xStepSize;
	
	/*
	 * Step size in the y direction
	 */
	private float yStepSize;
	
	/*
	 * Row of the top left corner of the frame, in grid units of the whole layout
	 */
	private int globalCornerRow;
	
	/*
	 * Column of the top left corner of the frame, in grid units of the whole layout
	 */
	private int globalCornerCol;
	
	/*
	 * Column of the centre grid of the frame
	 */
	private int centreCol;
	
	/*
	 * Row of the centre grid of the frame
	 */
	private int centreRow;

	/*
	 * Dimension of the polyomino in columns measured from the top-left corner
	 */
	private int numCols;
	
	/*
	 * Dimension of the polyomino in rows measured from the top-left corner
	 */
	private int numRows;
	
	/*
	 * Size of the polyomino measured in grids
	 */
	private int size;
	
	/*
	 * Head row position of this polyomino relative to the entire layout
	 */
	private int globalHeadRow;
	
	/*
	 * Head column position of this polyomino relative to the entire layout
	 */
	private int globalHeadColumn;
	
	/*
	 * 2D Array of the polyomino
	 */
	public int[][] polyomino;
	
	/*
	 * Smallest distance from the centre grid found so far
	 */
	private int closestDistance;
	
	float separation = 0;
	int xSeparationStep = 0;
	int ySeparationStep = 0;
	
	/**
	 * Constructor for creating the Polyomino instance from a collection of nodes.
	 * 
	 * @param nodes All the nodes that should be in this polyomino
	 * @param l The instance of the layout from which to get node positions from
	 */
	public Polyomino (Collection<Long> nodes, Layout l) {
		this.nodes = nodes;
		this.layout = l;
		observableGraph = l.getObservableGraph();
	}
	
	/**
	 * Creates an index of all existing grids that contain a portion of this polyomino.
	 * 
	 * @param x_stepsize The step size to use for the x axis
	 * @param y_stepsize The step size to use for the y axis
	 * @param sep The desired spacing between components on the layout canvas
	 */
	public void buildPolyomino(float x_stepsize, float y_stepsize, float sep) {
		Rectangle2D bounding = LayoutUtils.getBoundingRectangle(nodes, layout);
		Point2D min = bounding.getMin();
		Point2D max = bounding.getMax();
		float min_x = min.x(); float min_y = min.y();
		float max_x = max.x(); float max_y = max.y();
		
		
		separation = sep;
		/*
		 * Spacing buffers (in grid steps) around grids that contain nodes
		 */
		xSeparationStep = (int) Math.ceil(separation / (2*x_stepsize));
		ySeparationStep = (int) Math.ceil(separation / (2*y_stepsize));
		// At least one step of padding even when the separation is zero.
		int numOfExtraXSteps = Math.max(xSeparationStep, 1);
		int numOfExtraYSteps = Math.max(ySeparationStep, 1);
		
		/*
		 *  Pad the bounds so that the buffers around border nodes fit in the frame
		 */
		max_x += numOfExtraXSteps*x_stepsize + 1;
		min_x -= numOfExtraXSteps*x_stepsize + 1;
		max_y += numOfExtraYSteps*y_stepsize + 1;
		min_y -= numOfExtraYSteps*y_stepsize + 1;
		
		/*
		 * Find where the frame of reference should be for this polyomino
		 */
		globalCornerCol = (int) Math.floor(min_x/x_stepsize);
		// Row index grows as y falls, so the top row comes from -max_y; for example, max_y 25 and
		// step 10 give row -2 and upperLeft_y 30.
		globalCornerRow = (int) Math.ceil(-max_y/y_stepsize);
		upperLeft_x = globalCornerCol*x_stepsize;
		upperLeft_y = (1 - globalCornerRow)*y_stepsize;
		
		/*
		 * Finding bounding rectangle for the graph
		 * (measured from the upper left corner)
		 */
		numCols = (int)Math.ceil(Math.abs(max_x - upperLeft_x)/x_stepsize);
		numRows = (int)Math.ceil(Math.abs(upperLeft_y - min_y)/y_stepsize);
		// Starts as an upper bound on any in-frame distance, so the first cell added becomes the
		// head.
		closestDistance = Math.max(numCols, numRows);
		
		/*
		 * Find the centre grid; all grids will be compared to this grid based on distance.
		 */
		centreCol = numCols/2;
		centreRow = numRows/2 - 1;

		xStepSize = x_stepsize;
		yStepSize = y_stepsize;
		head = null;
		size = 0;
		
		// Must run after the frame fields are set above, since cell indexes are computed from
		// upperLeft and the step sizes.
		createPolyomino_SpacedOut();
		makeGridListRelativeAndCreateNodeCoordArray();
	}
	
	/**
	 * Create array of the polyomino while accounting for separation between
	 * the frame of the polyomino and their contents (nodes, edges)
	 */
	private void createPolyomino_SpacedOut() {
		// One row bit set per frame row; a set bit marks an occupied cell and stops duplicates.
		BitSet[] grid = new BitSet[numRows];
		for (int i = 0; i < numRows; i++) {
			grid[i] = new BitSet(numCols);
		}

		int xSpace = xSeparationStep;
		int ySpace = ySeparationStep;
		
		// Add position of every node to the polyomino
		Iterator<Long> e = nodes.iterator();

		while (e.hasNext()) {
			Long n = e.next();
			
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			int n1Column = (int) Math.floor((layout.getX(index)-upperLeft_x)/xStepSize);
			int n1Row = (int) Math.floor((upperLeft_y-layout.getY(index))/yStepSize);
			// Marks a square of (2*space+1) cells on each side around the node's cell.
			for (int i = n1Row-ySpace; i <= n1Row+ySpace; i++) {
	    		for (int j = n1Column-xSpace; j <= n1Column+xSpace; j++) {
	    			addIfNewGrid(grid, i, j);
	    		}
			}
			/*
			 * Add edges to neighbors that are not earlier in the temp index and lie
			 * further away than the node buffers; the remaining edges are added
			 * when the neighbor is visited or are already covered.
			 */
			Set<Long> partners = observableGraph.neighbors(n, EdgesDirection.Any);
			Iterator<Long> partnerE = partners.iterator();
			while (partnerE.hasNext()) {
				Long n2 = partnerE.next();
				int index2 = layout.getGraphIndex().getNodeIndex().getIndex(n2);
				// Each edge is traced only from the endpoint with the lower or equal temp index.
				// Edges no longer than two buffers in both axes are skipped because the two node
				// squares already cover their span.
				if (layout.getTempIndex().get(index2) >= layout.getTempIndex().get(index) &&
						(Math.abs(layout.getX(index)-layout.getX(index2)) > xStepSize*xSpace*2 || 
						 Math.abs(layout.getY(index) - layout.getY(index2)) > yStepSize*ySpace*2)) {
					addEdgeToPolyomino(grid, n, n2, n1Column, n1Row);
				}
			}
		}
		
	}
	
	/**
	 * Calculates the distance of the given grid from the centre grid
	 * 
	 * @param row The row of the grid
	 * @param column The column of the grid
	 * @return The distance
	 */
	private int distanceFromCenter(int row, int column) {
		// Chebyshev distance, so cells form square rings around the centre.
		int xDist = Math.abs(column-centreCol);
		int yDist = Math.abs(row-centreRow);
		return Math.max(xDist, yDist);
	}
	
	/**
	 * Create a new grid instance only if the grid exists in the frame and has not been added yet.
	 * The new grid becomes the head of the list if it is the closest to the centre so far,
	 * otherwise it is inserted right after the head.
	 *  
	 * @param grid Collection of existing grids
	 * @param row Row of desired grid
	 * @param column Column of desired grid
	 */
	private void addIfNewGrid(BitSet[] grid, int row, int column) {
		/*
		 *  Don't search grids that don't exist, or have already been found
		 */
		if (row < 0 || row >= grid.length || column < 0 || column >= grid[row].size() || grid[row].get(column))
			return;
		
		// Set before linking, so a cell reached again through another node or edge is never
		// counted twice.
		grid[row].set(column);
		
		int newDistance = distanceFromCenter(row,column);
		// Only a strictly closer cell replaces the head. Every other cell goes right after the
		// head, so the head stays the closest cell found.
		if (newDistance < closestDistance) {
			closestDistance = newDistance;
			Grid newHead = new Grid(row, column, head);
			head = newHead;
		} else {
			Grid newHead = new Grid(row, column, head.next);
			head.next = newHead;
		}
		
		// Size equals the number of distinct occupied cells and sizes the offset array.
		size++;
		
	}
	/**
	 * Make the row and columns relative to the head of the polyomino and find
	 * the head coordinates which are needed for fixed polyominos
	 * 
	 * At the same time of calculating the relative coordinates for each grid,
	 * create an array of the polyomino.
	 */
	private void makeGridListRelativeAndCreateNodeCoordArray() {
		Grid pointer = head;
		
		// Because the head comes first, polyomino[0] is always {0, 0}.
		int headRow = head.row;
		int headCol = head.column;
		
		polyomino = new int[size][2];
		
		// The very first grid in the polyomino is the head
		int index = 0;
		
		while (pointer != null) {
			polyomino[index][0] = pointer.row-headRow;
			polyomino[index][1] = pointer.column-headCol;
			pointer = pointer.next;
			index++;
		}
		
		// The head position in layout-wide grid units, which the packer uses as the anchor.
		globalHeadRow = relativeRow(headRow);
		globalHeadColumn = relativeCol(headCol);
		
		// Drops the list; from here on only the offset array describes the shape.
		head = null;
	}
	
	/**
	 * Translate polyomino to the given row and column position
	 * The 'head' grid serves as the 'head' position of the polyomino.
	 * 
	 * @param h_row The row position the polyomino should be moved to
	 * @param h_column The column position the polyomino should be moved to
	 */
	public void translateComponent(int h_row, int h_column) {
		// Rows grow downward, so the sign is reversed for y. For example, head row 2 moved to row
		// 5 with step 10 shifts y by -30.
		float yAdjustment = (globalHeadRow-h_row)*yStepSize;
		float xAdjustment = (h_column-globalHeadColumn)*xStepSize;
		Iterator<Long> e = nodes.iterator();
		while (e.hasNext()) {
			long n = e.next();
			
			int index = layout.getGraphIndex().getNodeIndex().getIndex(n);
			layout.setX(index, layout.getX(index) + xAdjustment); 
			layout.setY(index, layout.getY(index) + yAdjustment);
		}
		
	}
	
	/**
	 * Finds the desired row relative to the entire layout from this polyomino
	 * 
	 * @param row The row relative to the top left hand corner of the polyomino
	 * @return The row relative to the top left corner of reference (determined by the packer)
	 */
	private int relativeRow(int row) {
		return row + globalCornerRow;
	}
	
	/**
	 * Finds the desired column relative to the entire layout from this polyomino
	 * 
	 * @param col The column relative to the top left hand corner of the polyomino
	 * @return The column relative to the top left corner of reference (determined by the packer)
	 */
	private int relativeCol(int col) {
		return col + globalCornerCol;
	}
	
	/**
	 * Returns size of the polyomino
	 * 
	 * @return size of polyomino in grid instances
	 */
	public int getPolyominoSize() {
		// Valid only after buildPolyomino has filled the array.
		assert polyomino != null;
		return size;
	}

	/**
	 * Gets the dimensions (width and height) of the rectilinear bounding frame of this polyomino
	 * 
	 * @return size array [0] rows, [1] columns
	 */
	public int[] getPolyominoDimensions() {
		assert polyomino != null;
		int[] dimension = {numRows, numCols};
		return dimension;
	}

	/**
	 * Finds the coordinates relative to the entire layout where the polyomino head would lie
	 * 
	 * @return 0: row, 1: column
	 */
	public int[] getPolyominoHeadCoords() {
		assert polyomino != null;
		int[] headCoords = {globalHeadRow, globalHeadColumn};
		return headCoords;
	}

	/**
	 * Find all grids that an intersecting edge must pass through and add to grid collection.
	 * 
	 * @param grid The collection of all grids that were added through the build process.
	 * @param node1 One of the nodes of the edge
	 * @param node2 The other node of the edge
	 * @param n1Column The column position of node1
	 * @param n1Row The row position of node1
	 */
	private void addEdgeToPolyomino(BitSet[] grid, Long node1, Long node2, int n1Column, int n1Row) {
		Long n1 = node1; 
		Long n2 = node2;

		int index2 = layout.getGraphIndex().getNodeIndex().getIndex(n2);
		
		int column1 = n1Column;
		int row1 = n1Row;
		int column2 = (int) Math.floor((layout.getX(index2)-upperLeft_x)/xStepSize);
		int row2 = (int) Math.floor((upperLeft_y-layout.getY(index2))/yStepSize);
		
		if (column1 == column2) {
			int bottomRow = Math.min(row1, row2);
			int topRow = Math.max(row1, row2);
			// Only the cells strictly between the endpoints are added; the end cells are covered
			// by the node buffers.
			for (int i = bottomRow+1; i < topRow; i++) {
				addIfNewGrid(grid, i, n1Column);
			}
		} else if (row1 == row2) {
			int lowColumn = Math.min(column1, column2);
			int highColumn = Math.max(column1, column2);
			for (int i = lowColumn+1; i < highColumn; i++) {
				addIfNewGrid(grid, n1Row, i);
			}
		} else{ //Find a linear edge connecting the two nodes and add grids that are crossed
			int index1 = layout.getGraphIndex().getNodeIndex().getIndex(n1);
			// Neither row nor column is equal on this branch. The line uses the original node1
			// point, which lies on the same line after any swap.
			float slope = (layout.getY(index1)-layout.getY(index2))/(layout.getX(index1)-layout.getX(index2));
			if (Math.abs(slope) >= 1) {// slope >= 1 (or <= -1)
				if (row1 > row2) { //Make node1 always on top
					Long temp = n1; n1 = n2; n2 = temp;
					int temp2 = column1; column1 = column2; column2 = temp2;
					int temp3 = row1; row1 = row2; row2 = temp3;
				}
				// Steep line: one step per row, starting at the bottom boundary of row1. Each step
				// lowers y by one step size, so x shifts by yStepSize/slope.
				float y = upperLeft_y - yStepSize*(row1+1); //Current y value of the line
				float xCurrent = (y - layout.getY(index1))/slope + layout.getX(index1);
				float xIncrement = yStepSize/slope;
				for (int i = row1; i < row2; i++) {
					int newColumn = (int) Math.floor((xCurrent-upperLeft_x)/xStepSize);
					xCurrent = xCurrent - xIncrement;

					// Marks the crossing cell on both sides of the row boundary.
					addIfNewGrid(grid, i, newColumn);
					addIfNewGrid(grid, i+1, newColumn);
				}
			} else {// slope < 1
				if (column1 > column2) {//Make node1 always left
					Long temp = n1; n1 = n2; n2 = temp;
					int temp2 = column1; column1 = column2; column2 = temp2;
					int temp3 = row1; row1 = row2; row2 = temp3;
				}
				// Shallow line: one step per column, starting at the right boundary of column1. y
				// changes by slope*xStepSize per column.
				float x = upperLeft_x + xStepSize*(column1+1);
				float yCurrent = slope*(x - layout.getX(index1))+layout.getY(index1);
				float yIncrement = slope*xStepSize;
				for (int i = column1; i < column2; i++) {
					int newRow = (int)Math.floor((upperLeft_y-yCurrent)/yStepSize);
					addIfNewGrid(grid, newRow, i);
					addIfNewGrid(grid, newRow, i+1);
					yCurrent = yCurrent + yIncrement;
				}
			}
		}
	}

}
