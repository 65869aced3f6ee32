/*
 * Runs a force-directed layout on a background loop that, until stop is set, places nodes in a
 * coarse grid, adds spring forces along edges, then starts one child thread per available
 * processor. setGraph must run first to size the per-edge and per-node arrays; setView then sets
 * the cell size and, through updateGrid, builds the force buffers and grid; start launches the
 * loop and stop joins it. Child threads take contiguous slices of node indices and share the two
 * force arrays, the grid and the layout positions, each adding neighbour-cell repulsion to its
 * slice and moving its nodes by a clamped step.
 */
package org.syritro.layout.grid;

import java.awt.Rectangle;
import java.util.Arrays;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.layout.Layout;

public class GridVariantMultithreadLayout extends GridVariantLayout {
	public static Boolean SUPPORTS_2D = true;	
	public static Boolean SUPPORTS_3D = false;
		
	/**
	 * Node OIDs in node-index order; its length is the node count that sizes the force buffers and
	 * the thread slices.
	 */
	public long[] proteins; 
	public float[][] edges;	
	/**
	 * One flag per edge, cleared by applySpringForce when the edge is within minForceMagnitude of
	 * its rest length and reset to true by updateGrid.
	 */
	public boolean[] update;
	
	public static final float R_default = 0.001f;
	public float alpha;
	/**
	 * Serves both as the tolerance around the rest length below which a spring is ignored and as
	 * the smallest magnitude a non-zero repulsion is raised to.
	 */
	public static final float minForceMagnitude = 2;
	/**
	 * Each step moves a node by force times timeStep, clamped to plus or minus temperature: a
	 * force of 200 gives 8, which is clamped to 5.
	 */
	public static final float timeStep = 0.04f;
	public static final float temperature = 5f;
	
	public Layout layout;
	private GridVariantChildThread[] childThread;

	private String name;
	
	/**
	 * forceDirectedData holds each node's total force; forceDirectedData2 holds its neighbour
	 * repulsion before alpha scaling.
	 */
	private float[][] forceDirectedData, forceDirectedData2;
	
	public volatile boolean stop, randomized;
	public int gridSquareWidth;
	private int numOfColumns, numOfRows;
	
	/**
	 * Half the view size, added to positions so coordinates centred on the origin map to
	 * non-negative grid cells.
	 */
	int halfWidth, halfHeight, randomizedFactor = 3;
	/**
	 * Indexed by column then row; updateGrid leaves each cell's inner array null.
	 */
	public Object[][][] grid;
	float inverseSpringConstant, defaultEdgeLength = 50f;
	private GridVariantThread thread;

	/**
	 * Must run before setView and start, since updateGrid and the thread constructor need proteins
	 * and update to exist.
	 */
	public void setGraph(ObservableGraph graph,Layout newLayout)
	{
		edges = new float[(int) graph.countEdges()][2];
		update = new boolean[(int) graph.countEdges()];
		for (int i=0; i <edges.length; i++)
		{
			edges[i][0] = 0;
			edges[i][1] = 0;
			update[i]=true;
		}
		layout=newLayout;
		proteins = new long[layout.getGraphIndex().getNodeIndex().size()];
		for (int i =0; i<layout.getGraphIndex().getNodeIndex().size();i++)
		{
			proteins[i]=layout.getGraphIndex().getNodeIndex().getOID(i);
		}
	}
	
	public void setView(Rectangle bounds)
	{
		// The controller steps this layout through GridVariantLayout's performLayout, which needs
		// the view there too.
		super.setView(bounds);
		
		// With the rest length of 50 this is 0.001 * 2500 / 3, about 0.833, the factor applied to
		// repulsion.
		alpha = R_default * defaultEdgeLength * defaultEdgeLength / 3;
		
		// Cells are as wide as the rest edge length, so neighbours within one edge length fall in
		// the same or an adjacent cell.
		gridSquareWidth = (int) defaultEdgeLength;
		
		
		// The per-node arrays exist only once setGraph has run.
		if (proteins != null)
			updateGrid(); 
	}
	
	/**
	 * For each edge, maps head and tail OIDs to node indices and applies (rest length - distance)
	 * / 3 along the line between them, adding it to node1 and subtracting it from node2; at
	 * distance 20 the magnitude is 10 and pushes the nodes apart, at 80 it is -10 and pulls them
	 * together.
	 */
	private void applySpringForce() throws OIDIndex.OIDIndexException 
	{
		float deltaX, deltaY, distanceSquared, distance, springForce, forceMagnitude, forceX, forceY;
		long n1, n2; int node1, node2;
		
		for (int edge = 0; edge < layout.getGraphIndex().getTailIndex().size(); edge++) 
		{
			n1 = layout.getGraphIndex().getHeadIndex().get(edge);
			n2 = layout.getGraphIndex().getTailIndex().get(edge);
			node1 = layout.getGraphIndex().getNodeIndex().getIndex(n1);
			node2 = layout.getGraphIndex().getNodeIndex().getIndex(n2);
			
			deltaX = layout.getX(node1) - layout.getX(node2);
			deltaY = layout.getY(node1) - layout.getY(node2);
			if (runAlgorithm(edge,deltaX,deltaY)) {
				distanceSquared = deltaX * deltaX + deltaY * deltaY;
				
				// Coincident endpoints give no direction and would divide by zero below.
				if (distanceSquared == 0) {
					continue;
				}
				
				distance = (float) Math.sqrt(distanceSquared);
				springForce = Math.abs(defaultEdgeLength - distance);
				if (springForce < minForceMagnitude) {
					update[edge]=false;
					continue;
				}
				forceMagnitude = (defaultEdgeLength - distance)/3f;
				forceX = forceMagnitude * deltaX / distance;
				forceY = forceMagnitude * deltaY / distance;
				
				forceDirectedData[node2][0] -= forceX;
				forceDirectedData[node2][1] -= forceY;
				
				forceDirectedData[node1][0] += forceX;
				forceDirectedData[node1][1] += forceY;
			}
		}
	}
	/**
	 * The constructor zeroes both force buffers, so updateGrid must already have allocated them.
	 */
	private class GridVariantThread extends Thread {
		
		
		public GridVariantThread()
		{
			for(int i = 0; i < proteins.length; i++) {
				
				forceDirectedData2[i][0] = 0;
				forceDirectedData2[i][1] = 0;
				
				forceDirectedData[i][0] = 0;
				forceDirectedData[i][1] = 0;
			}
		}
		public void run() {
			// The array length fixes how many slices the node range is split into for every pass.
			childThread =	new GridVariantChildThread[Runtime.getRuntime().availableProcessors()];
			
			while(!stop) {
				putNodesInGrid(randomized);

				try {
					applySpringForce();
				} catch (OIDIndex.OIDIndexException e1) {
					e1.printStackTrace();
				}
				
				// New child threads are created on each pass because a finished Thread cannot be
				// started again.
				try {
					for (int i = 0; i < childThread.length; i++) {
						childThread[i] = new GridVariantChildThread(i);
						childThread[i].start();
					}
				} catch(IllegalThreadStateException e) {
					break;
				}
				
				// Joining every child before looping keeps one pass's moves from overlapping the
				// next pass's grid placement and force accumulation.
				try {
					for (int i = 0; i < childThread.length; i++) {
						if (childThread[i] != null && childThread[i].isAlive()) {
							childThread[i].join();
						}
						childThread[i] = null;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// After stop, waits for any children still running so none move nodes once the loop
			// exits.
			for (int i = 0; i < childThread.length; i++) {
				if(childThread[i] != null && childThread[i].isAlive()) {
					try {
						childThread[i].join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				childThread[i] = null;
			}
			System.out.println("Multithread stopped.");
		}
	}
	
	private class GridVariantChildThread extends Thread {
		int threadNumber;
		int startIndex;
		int endIndex;
		
		public GridVariantChildThread(int threadNumber) {
			super(name + "_" + threadNumber);
			this.threadNumber = threadNumber;
		}
		
		public void run() {
			// Integer division splits the nodes into contiguous slices that cover every index
			// once: 10 nodes over 4 threads give 0-2, 2-5, 5-7 and 7-10.
			startIndex = (threadNumber * proteins.length) / childThread.length;
			endIndex = ((threadNumber + 1) * proteins.length) / childThread.length;
			gridVariantLayout();
			
			this.apply();
			
			try {
				super.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		private void gridVariantLayout() {
					
			float force2MagnitudeSquared;
			int column, row;
			float scaleFactor;
			
			// Clears only this thread's slice, leaving other threads' entries alone.
			for(int i = startIndex; i < endIndex; i++) {
				
				forceDirectedData2[i][0] = 0;
				forceDirectedData2[i][1] = 0;
				
				forceDirectedData[i][0] = 0;
				forceDirectedData[i][1] = 0;
			}
			
			putNodesInGrid(randomized);		

			
			try {
				applySpringForce();
			} catch (OIDIndex.OIDIndexException e1) {
				e1.printStackTrace();
			}
			
			for(int i = startIndex; i < endIndex; i++) {
				
			// With an 800-wide view (halfWidth 400, 16 columns), x = -390 gives (10) / 50 = column
			// 0, and x = 410 gives 810 / 50 = 16, clamped to 15.
			column = (Math.round(layout.getX(i)) + halfWidth) / gridSquareWidth;
			if(column < 0) column = 0;
			if(column >= numOfColumns) column = numOfColumns - 1;
			row = (Math.round(layout.getY(i)) + halfHeight) / gridSquareWidth;
			if(row < 0) row = 0;
			if(row >= numOfRows) row = numOfRows - 1;
			

			// Repulsion is gathered from the node's own cell and each of the up to eight
			// neighbouring cells that lie inside the grid.
			calculateSetRepulsion(i, grid[column][row]);
			
			if(column > 0) {
				calculateSetRepulsion(i, grid[column - 1][row]);
				
				if(row > 0) {
					calculateSetRepulsion(i, grid[column - 1][row - 1]);
				}
				
				if(row < numOfRows - 1) {
					calculateSetRepulsion(i, grid[column - 1][row + 1]);
				}
			}
			
			if(column < numOfColumns - 1) {
				calculateSetRepulsion(i, grid[column + 1][row]);
				
				if(row > 0) {
					calculateSetRepulsion(i, grid[column + 1][row - 1]);
				}
				
				if(row < numOfRows - 1) {
					calculateSetRepulsion(i, grid[column + 1][row + 1]);
				}
			}
			if(row > 0) {
				calculateSetRepulsion(i, grid[column][row - 1]);
			}
			
			if(row < numOfRows - 1) {
				calculateSetRepulsion(i, grid[column][row + 1]);
			}

			forceDirectedData2[i][0] *= alpha;
			forceDirectedData2[i][1] *= alpha;
			
		

			
			force2MagnitudeSquared = forceDirectedData2[i][0] * forceDirectedData2[i][0] + forceDirectedData2[i][1] * forceDirectedData2[i][1];
			
			
			
			// Zero repulsion is skipped, which also keeps the rescaling from dividing by zero.
			if(force2MagnitudeSquared > 0) {

				// Repulsion above magnitude 2 is added as is; weaker repulsion is rescaled to
				// magnitude exactly 2, so (0.6, 0.8), of magnitude 1, becomes (1.2, 1.6).
				if(force2MagnitudeSquared > minForceMagnitude * minForceMagnitude) {
					forceDirectedData[i][0] += forceDirectedData2[i][0];
					forceDirectedData[i][1] += forceDirectedData2[i][1];
				} 
				else {
					scaleFactor = minForceMagnitude / (float) Math.sqrt(force2MagnitudeSquared);
					forceDirectedData[i][0] += forceDirectedData2[i][0] * scaleFactor;
					forceDirectedData[i][1] += forceDirectedData2[i][1] * scaleFactor;
				}
			}

			}
		}
		/**
		 * Nodes the controller reports as fixed are neither moved nor have their force entries
		 * cleared.
		 */
		public void apply() {
			float temp;
			
			for(int i = startIndex; i < endIndex; i++) {
				if (!controller.getFixed(i)) {
				temp = layout.getX(i) + Math.max(-temperature, Math.min(temperature, forceDirectedData[i][0] * timeStep));
				layout.setX(i, temp);

				
				temp = layout.getY(i) + Math.max(-temperature, Math.min(temperature, forceDirectedData[i][1] * timeStep));
				
				layout.setY(i, temp);
				
				forceDirectedData2[i][0] = 0;
				forceDirectedData2[i][1] = 0;
				
				forceDirectedData[i][0] = 0;
				forceDirectedData[i][1] = 0;
 
				}
			}
		}
	}

	// Starts a new layout thread.
	public void start() {
		thread = new GridVariantThread();
		thread.start();
	}
	/**
	 * Sets the flag read by the loop, then waits for the loop thread and any child threads still
	 * referenced.
	 */
	public void stop() {
		stop = true;
		
		try {
			if(thread != null) 
				thread.join();
			if(childThread != null) {
				for (int i = 0; i < childThread.length;i++) {
					if (childThread[i] != null)
							childThread[i].join();
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public int getGridSquareWidth() {
		return gridSquareWidth;
	}

	/**
	 * Needs bounds from the superclass setView and the arrays from setGraph; any earlier force
	 * totals are discarded by reallocation.
	 */
	public void updateGrid() {	
		
		forceDirectedData2 = new float[proteins.length][2];
		forceDirectedData = new float[proteins.length][2];
		
		for(int i = 0; i < proteins.length; i++) {
			
			forceDirectedData2[i][0] = 0;
			forceDirectedData2[i][1] = 0;
			
			forceDirectedData[i][0] = 0;
			forceDirectedData[i][1] = 0;
			
		}
		Arrays.fill(update, true);
		
		// Rounds up so a partial cell at the edge still gets a column: an 820-wide view gives
		// ceil(16.4) = 17 columns.
		numOfColumns = (int) Math.ceil(bounds.getWidth() / gridSquareWidth);
		numOfRows = (int) Math.ceil(bounds.getHeight() / gridSquareWidth);
		grid = new Object[numOfColumns][numOfRows][];

		
		halfWidth = (int) (bounds.getWidth() / 2);
		halfHeight = (int) (bounds.getHeight() / 2);
	}
}
