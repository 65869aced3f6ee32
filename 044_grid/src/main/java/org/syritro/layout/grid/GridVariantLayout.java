/*
 * Lays out a graph in 2D by force-directed steps, reading and moving node positions through the
 * parent DynamicLayoutController by node index. Each performLayout pass clears the force
 * accumulators and sorts nodes into a grid of squares one edge length wide. It then adds spring
 * forces along edges and repulsion from nodes in the same and neighbouring squares, and hands a
 * clamped step for each unfixed node to controller.applyForce. The calls must come in order:
 * setDataCollection, then addParent to find the controller, then setObservableGraph to set the
 * view and edge arrays, then prepareForStart, before any performLayout. Changes to the node or
 * edge index rebuild the arrays through update.
 */
package org.syritro.layout.grid;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.OIDIndexEvent;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;

public class GridVariantLayout implements DynamicLayout, Observer,
		ChildObject, DataCollectionBoundObject {
	public static String LAYOUT_NAME = new String("GRID layout (2D)");

	public static Boolean SUPPORTS_2D = true;

	public static Boolean SUPPORTS_3D = false;

	/** oids of graph nodes */
	public long[] nodeOids;

	// <Edge, lastPos>
	public float[][] edges;

	// <Edge, update>
	public boolean[] update;

	// ******* MODEL ********** //
	/** The radius of a node (for proximity) */
	public static final float R_default = 0.001f;

	/** alpha constant in the fruchterman-reingold algorithm */
	public float alpha;

	/** Minimum force magnitude */
	public static final float minForceMagnitude = 2.0f;

	/**
	 * Time step for integration
	 */
	public static final float timeStep = 0.04f;

	/**
	 * Temperature constant
	 */
	public static final float temperature = 5;

	//controller for graph
	public DynamicLayoutController controller;

	/**
	 * Rest length of every spring. setView also copies it into gridSquareWidth and alpha, so a
	 * later change from the control panel alters the springs but not the grid until setView runs
	 * again.
	 */
	float defaultEdgeLength = 50f;

	/**
	 * Divides the spring force together with forceScale; with both at 1, an edge 10 units longer
	 * than its rest length pulls with force 10.
	 */
	float inverseSpringConstant = 1f;

	// Factor used to scale forces.
	protected float forceScale = 1f;

	// dimensions of the view
	Rectangle bounds;

	// pointer to observable graph
	ObservableGraph graph;

	// pointer to the data collection
	DataCollection dataCollection;

	public boolean stop;

	public GridVariantLayout() {
		stop = true;
	}

	/**
	 * With the default edge length, alpha = 0.001 * 50 * 50 / 3 ≈ 0.833 and squares are 50 wide.
	 * This must run before prepareForStart, which divides the view size by gridSquareWidth.
	 */
	public void setView(Rectangle view) {
		bounds = view;

		alpha = R_default * defaultEdgeLength * defaultEdgeLength / 3f;
		gridSquareWidth = (int) defaultEdgeLength;
	}

	public int getGridSquareWidth() {
		return gridSquareWidth;
	}

	public void performLayout() {
		// Returns before any force is reset or applied, so a pass during a graph change moves
		// nothing.
		if (graph.hasChanged()) {
			System.out.println("Graph Updating, exiting gridVariantLayout()");
			return;
		}

		// Both accumulators are only ever added to, so they start each pass from zero.
		for (int i = 0; i < nodeOids.length; i++) {
			forceDirectedData2[i][0] = 0f;
			forceDirectedData2[i][1] = 0f;
			forceDirectedData[i][0] = 0f;
			forceDirectedData[i][1] = 0f;
		}

		// The grid is rebuilt from current positions every pass; when randomized, only the sampled
		// nodes are in it and can repel others.
		putNodesInGrid(randomized);
		try {
			applySpringForce();
		} catch (OIDIndex.OIDIndexException e) {
			e.printStackTrace();
		}

		// With a 1000-wide view and squares of 50 there are 20 columns and halfWidth is 500: x =
		// -480 gives (-480 + 500) / 50 = column 0, and x = 620 gives 22, clamped to 19.
		for (int i = 0; i < nodeOids.length; i++) {
			// find out what (parts of the) grid squares qualify here
			int column = (Math.round(controller.getX(i)) + halfWidth)
					/ gridSquareWidth;
			if (column < 0) {
				column = 0;
			}
			if (column >= numOfColumns) {
				column = numOfColumns - 1;
			}
			int row = (Math.round(controller.getY(i)) + halfHeight)
					/ gridSquareWidth;
			if (row < 0) {
				row = 0;
			}
			if (row >= numOfRows) {
				row = numOfRows - 1;
			}

			// apply repulsion to all nodes in those columns
			calculateSetRepulsion(i, grid[column][row]);
			// Repulsion is gathered only from the node's own square and the up to eight squares
			// around it, skipping those past the grid edge; calculateSetRepulsion also ignores
			// nodes a full square width or more away.
			if (column > 0) {
				calculateSetRepulsion(i, grid[column - 1][row]);
				if (row > 0)
					calculateSetRepulsion(i, grid[column - 1][row - 1]);
				if (row < numOfRows - 1)
					calculateSetRepulsion(i, grid[column - 1][row + 1]);
			}
			if (column < numOfColumns - 1) {
				calculateSetRepulsion(i, grid[column + 1][row]);
				if (row > 0)
					calculateSetRepulsion(i, grid[column + 1][row - 1]);
				if (row < numOfRows - 1)
					calculateSetRepulsion(i, grid[column + 1][row + 1]);
			}
			if (row > 0)
				calculateSetRepulsion(i, grid[column][row - 1]);
			if (row < numOfRows - 1)
				calculateSetRepulsion(i, grid[column][row + 1]);

			// Example: one neighbour 10 units away in x adds 0.1, and alpha 0.833 makes it about
			// 0.083; being below 2, it is then rescaled to magnitude 2.
			forceDirectedData2[i][0] *= alpha;
			forceDirectedData2[i][1] *= alpha;

			// repulsive forces weaker than the minimum magnitude
			// are scaled up to that magnitude
			float force2MagnitudeSquared = forceDirectedData2[i][0]
					* forceDirectedData2[i][0] + forceDirectedData2[i][1]
					* forceDirectedData2[i][1];
			// A zero repulsion, meaning no neighbour in range, adds nothing; any nonzero repulsion
			// below minForceMagnitude is stretched to exactly that magnitude, keeping its
			// direction.
			if (force2MagnitudeSquared > 0) {
				if (force2MagnitudeSquared > minForceMagnitude * minForceMagnitude) {
					forceDirectedData[i][0] += forceDirectedData2[i][0];
					forceDirectedData[i][1] += forceDirectedData2[i][1];
				} else {
					float scaleFactor = minForceMagnitude
							/ (float) Math.sqrt(force2MagnitudeSquared);
					forceDirectedData[i][0] += forceDirectedData2[i][0]
							* scaleFactor;
					forceDirectedData[i][1] += forceDirectedData2[i][1]
							* scaleFactor;
				}
			}
		}

		// Each step is force times 0.04, clamped to ±5 per axis: a force of 200 gives 8, which is
		// cut to 5. Fixed nodes get no step.
		for (int i = 0; i < nodeOids.length; i++) {
			if (!controller.getFixed(i)) {
				float stepX = Math.max(-temperature, Math.min(temperature,
						forceDirectedData[i][0] * timeStep));
				float stepY = Math.max(-temperature, Math.min(temperature,
						forceDirectedData[i][1] * timeStep));

				controller.applyForce(i, stepX, stepY);
			}
		}
	}

	/** dimensions of grid squares */
	public int gridSquareWidth;

	/**
	 * Set by prepareForStart from the view size.
	 */
	private int numOfColumns, numOfRows;

	/**
	 * Adding half the view size puts column and row 0 at the left and top edge of a view centred
	 * on the origin; bounds.x and bounds.y are not read.
	 */
	int halfWidth, halfHeight;

	/**
	 * When randomized, roughly one node in three is put into the grid.
	 */
	int randomizedFactor = 3;

	public boolean randomized;

	/**
	 * Per square, the OIDs (as Long) of nodes placed there, indexed [column][row]; replaced on
	 * every pass.
	 */
	public Object[][][] grid;

	@SuppressWarnings("unchecked")
	protected void putNodesInGrid(boolean randomized) {
		// A set per square, so an OID added twice is stored once.
		HashSet<Long>[][] hashGrid = new HashSet[numOfColumns][numOfRows];
		int i = 0;
		for (int column = 0; column < numOfColumns; column++) {
			for (int row = 0; row < numOfRows; row++) {
				hashGrid[column][row] = new HashSet<Long>();
			}
		}
		// when randomized, only every randomizedFactor-th node is placed,
		// starting at a random offset
		int i_step;
		if (randomized) {
			// Random start offset 0, 1 or 2, then every third node.
			i = (int) (randomizedFactor * Math.random());
			i_step = randomizedFactor;
		} else {
			i = 0;
			i_step = 1;
		}
		for (; i < nodeOids.length; i += i_step) {
			int column = (Math.round(controller.getX(i)) + halfWidth)
					/ gridSquareWidth;
			if (column < 0) {
				column = 0;
			}
			if (column >= numOfColumns)
				column = numOfColumns - 1;
			int row = (Math.round(controller.getY(i)) + halfHeight)
					/ gridSquareWidth;
			if (row < 0)
				row = 0;
			if (row >= numOfRows)
				row = numOfRows - 1;
			hashGrid[column][row].add(nodeOids[i]);
		}
		for (int column = 0; column < numOfColumns; column++) {
			for (int row = 0; row < numOfRows; row++) {
				grid[column][row] = hashGrid[column][row].toArray();
			}
		}
	}

	/**
	 * Maps each OID in the square back to a node index and, for nodes closer than one square
	 * width, adds deltaX / distance² and deltaY / distance², a push away of magnitude 1 /
	 * distance: 10 units apart on x adds 0.1 to x. Nodes on exactly the same spot get a random
	 * push of up to ±0.5 per axis so they can separate. A null square adds nothing.
	 */
	public void calculateSetRepulsion(int n1, Object[] nodeSet) {
		float radiusSquared = gridSquareWidth * gridSquareWidth;
		if (nodeSet == null) {
			return;
		}
		for (int i = 0; i < nodeSet.length; ++i) {
			Long node2 = (Long) nodeSet[i];
			int n2 = controller.getGraphIndex().getNodeIndex().getIndex(node2);
			if (n1 != n2) {
				float deltaX = controller.getX(n1) - controller.getX(n2);
				float deltaY = controller.getY(n1) - controller.getY(n2);
				float distanceSquared = deltaX * deltaX + deltaY * deltaY;
				if (distanceSquared == 0) {
					forceDirectedData2[n1][0] += Math.random() - 0.5;
					forceDirectedData2[n1][1] += Math.random() - 0.5;
				} else if (distanceSquared < radiusSquared) {
					forceDirectedData2[n1][0] += deltaX / distanceSquared;
					forceDirectedData2[n1][1] += deltaY / distanceSquared;
				}
			}
		}
	}

	/**
	 * Head and tail indexes are read in parallel by edge number. With rest length 50 and a 60-unit
	 * edge along x (deltaX = 60), the force is -10, so node1 moves by -10 and node2 by +10 in x,
	 * pulling them together; edges shorter than 50 push apart.
	 */
	private void applySpringForce() throws OIDIndex.OIDIndexException {
		for (int edge = 0; edge < controller.getGraphIndex().getTailIndex()
				.size(); edge++) {
			long n1 = controller.getGraphIndex().getHeadIndex().get(edge);
			long n2 = controller.getGraphIndex().getTailIndex().get(edge);
			int node1 = controller.getGraphIndex().getNodeIndex().getIndex(n1);
			int node2 = controller.getGraphIndex().getNodeIndex().getIndex(n2);
			float deltaX = controller.getX(node1) - controller.getX(node2);
			float deltaY = controller.getY(node1) - controller.getY(node2);

			if (runAlgorithm(edge, deltaX, deltaY)) {
				float distanceSquared = deltaX * deltaX + deltaY * deltaY;
				if (distanceSquared != 0) {
					float distance = (float) Math.sqrt(distanceSquared);
					// Within 2 units of rest length the edge is marked settled, so runAlgorithm
					// skips it until its offset moves by more than 1.
					if (Math.abs(defaultEdgeLength - distance) < minForceMagnitude)
						update[edge] = false;

					float forceMagnitude = (defaultEdgeLength - distance)
							/ (inverseSpringConstant * forceScale);

					float forceX = forceMagnitude * deltaX / distance;
					float forceY = forceMagnitude * deltaY / distance;

					// Equal and opposite forces on the two ends.
					forceDirectedData[node2][0] -= forceX;
					forceDirectedData[node2][1] -= forceY;

					forceDirectedData[node1][0] += forceX;
					forceDirectedData[node1][1] += forceY;
				}
			}
		}
	}

	/**
	 * Repulsion alone for each node, scaled and floored before it is added to the total.
	 */
	private float[][] forceDirectedData2;

	/**
	 * Total force for each node, indexed like nodeOids, as [x, y].
	 */
	private float[][] forceDirectedData;

	/**
	 * Copies the node OIDs in node-index order so index i here matches index i in the controller,
	 * sizes both accumulators to match, and sizes the grid from bounds: 1000 / 50 gives 20 columns
	 * and 20 rows.
	 */
	public void prepareForStart() {

		nodeOids = new long[controller.getGraphIndex().getNodeIndex().size()];
		for (int i = 0; i < controller.getGraphIndex().getNodeIndex().size(); i++) {
			nodeOids[i] = controller.getGraphIndex().getNodeIndex().getOID(i);
		}

		forceDirectedData2 = new float[nodeOids.length][2];
		forceDirectedData = new float[nodeOids.length][2];

		for (int i = 0; i < nodeOids.length; ++i) {
			forceDirectedData2[i][0] = 0f;
			forceDirectedData2[i][1] = 0f;

			forceDirectedData[i][0] = 0f;
			forceDirectedData[i][1] = 0f;
		}

		assert (bounds != null);
		numOfColumns = (int) Math.ceil(bounds.getWidth() / gridSquareWidth);
		numOfRows = (int) Math.ceil(bounds.getHeight() / gridSquareWidth);
		grid = new Object[numOfColumns][numOfRows][];
		halfWidth = (int) (bounds.getWidth() / 2.0);
		halfHeight = (int) (bounds.getHeight() / 2.0);

	}

	/**
	 * Returns true at once for an edge still flagged for update. Otherwise it compares the current
	 * offset with the one stored for the edge, stores any axis that moved by more than 1, and
	 * flags the edge again only if one did.
	 */
	protected boolean runAlgorithm(int edge, float xDiff, float yDiff) {
		boolean output = false;
		if (update[edge]) {
			return true;
		}
		if (Math.abs(this.edges[edge][0] - xDiff) > 1) {
			output = true;
			this.edges[edge][0] = xDiff;
		}
		if (Math.abs(this.edges[edge][1] - yDiff) > 1) {
			output = true;
			this.edges[edge][1] = yDiff;
		}
		this.update[edge] = output;
		return output;
	}

	/**
	 * Any OIDIndexEvent from the node or edge index resizes the edge arrays and then re-reads the
	 * node OIDs and grid sizes.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {

		System.out.println("GRIDVariantThread.update(Observable, Object)");
		assert (arg0 instanceof OIDIndex);
		if (arg1 instanceof OIDIndexEvent) {
			updateArrays();
			// recalculate OIDs of all nodes
			prepareForStart();
		}
	}

	/**
	 * Sized from graph.countEdges(); every flag starts true so each edge gets a spring force on
	 * the first pass.
	 */
	private void updateArrays() {
		edges = new float[(int) graph.countEdges()][2];

		update = new boolean[(int) graph.countEdges()];
		for (int i = 0; i < edges.length; i++) {
			edges[i][0] = 0;
			edges[i][1] = 0;
			update[i] = true;
		}
	}

	/**
	 * Always uses a 1000 by 1000 view centred on the origin, which also sets alpha and the square
	 * width.
	 */
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
		this.setView(new Rectangle(-500, -500, 1000, 1000));
		updateArrays();
	}

	/**
	 * Needs setDataCollection first; a parent that is not a DynamicLayoutController is ignored,
	 * and for a controller this layout watches both its node and edge index.
	 */
	public void addParent(String parentId) {

		Data parent = dataCollection.getData(parentId);
		if (parent instanceof DynamicLayoutController) {
			controller = (DynamicLayoutController) parent;
			controller.getGraphIndex().getNodeIndex().addObserver(this);
			controller.getGraphIndex().getEdgeIndex().addObserver(this);
		}
	}

	/**
	 * Stops watching only if the parent is the current controller; the controller field itself is
	 * kept.
	 */
	public void deleteParent(String dataId, Data parent) {
		if (controller != null && controller == parent) {
			controller.getGraphIndex().getNodeIndex().deleteObserver(this);
			controller.getGraphIndex().getEdgeIndex().deleteObserver(this);
		}
	}

	public ObservableGraph getObservableGraph() {
		return graph;
	}

	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public GridVariantLayoutControlPanel controlPanel = null;

	DataDependencyCollection dataDependencyCollection;

	/**
	 * Builds a new panel on each call; its spinners write straight into defaultEdgeLength and
	 * forceScale, which the next pass reads.
	 */
	public Component getComponent() {
		return new GridVariantLayoutControlPanel(this);
	}

	public void setDependencyCollection(
			DataDependencyCollection dependencyCollection) {
		this.dataDependencyCollection = dependencyCollection;
	}

	public DataDependencyCollection getDependencyCollection() {
		return dataDependencyCollection;
	}

}
