package org.syritro.gui.swing.matrixview;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.boundobject.ParentObject;
import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.KeyAwareData;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.AllChildrenList;
import org.syritro.gui.swing.defaultbundle.AllNodeChildrenList;
import org.syritro.gui.swing.defaultbundle.AllNodeList;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationColorManager;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationPanel;
import org.syritro.gui.swing.defaultbundle.VisualGraphObjectListContainer;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

/**
 * The matrix view is a two-dimensional visualization scheme that depicts two
 * sets of objects and the connections between them, similar to bipartite
 * graphs. The matrix view displays two sets of objects along the horizontal and
 * vertical axes of a two-dimensional grid. Relationships between the items on
 * each axis are depicted as colored cells in the grid. Matrix views are often
 * used for this purpose because they provide a compact, space and clutter
 * conserving visualization for large or dense networks. Matrix views also allow
 * users to easily order rows and columns based on object properties and
 * relationships.
 */
public class MatrixView implements GraphView, Data, ObjectsSelectorView,
		KeyAwareData, ObservableGraphBoundObject, GraphObserver, ParentObject,
		VisualGraphObjectListContainer, DataCollectionBoundObject {

	public enum SortType {
		NONE, HAMMING, ATTRIBUTE
	}

	/**
	 * The icon is loaded when the class is initialized, so the bundle context must be available at
	 * that point.
	 */
	private static ImageIcon icon = new ImageIcon(Activator.getBundleContext()
			.getBundle().getResource("images/grid-three-up-2x.png"));

	private String key;

	//Objects observed by the matrix view
	private MatrixObjects objects = null;

	//Custom node attribute used as the label in the horizontal heading
	OIDMapKey horizontalLabelKey;

	//Key to the mapping from nodes to colors to use for labeling horizontal nodes
	String horizontalColorScheme;

	//Custom attributes to display in the horizontal heading
	List<OIDMapKey> horizontalOIDMapKeys;

	//Custom node attribute used as the label in the vertical heading
	OIDMapKey verticalLabelKey;

	//Custom attributes to display in the vertical heading
	List<OIDMapKey> verticalOIDMapKeys;

	//Key to the mapping from nodes to colors to use for labeling vertical nodes
	String verticalColorScheme;

	/**
	 * @return the horizontalColorScheme
	 */
	public String getHorizontalColorScheme() {
		return horizontalColorScheme;
	}

	/**
	 * @param horizontalColorScheme
	 *            the horizontalColorScheme to set
	 */
	public void setHorizontalColorScheme(String horizontalColorScheme) {
		// Null skips the dependency and repaint and only clears the scheme through the assignment
		// below. A non-null key is registered as a dependency, and the cached images are
		// invalidated before repainting so the new colors appear.
		if (horizontalColorScheme != null) {
			this.horizontalColorScheme = horizontalColorScheme;
			setDependency(horizontalColorScheme);
			if (panel != null) {
				panel.matrixPanel.invalidateImage();
				panel.horizontalHeader.invalidateImages();
				panel.matrixPanel.repaint();
				panel.horizontalHeader.repaint();
			}
		}
		this.horizontalColorScheme = horizontalColorScheme;
	}

	public void setDependency(String child) {
		// A dependency from this view's key to the child is added only once; an existing one is
		// left as is. The key must be set before this is called.
		if (dependencyCollection != null
				&& !dependencyCollection.getChildren(key).contains(child)) {

			dependencyCollection.setDataDependency(new DataDependency(key,
					child));

		}

	}

	/**
	 * @return the verticalColorScheme
	 */
	public String getVerticalColorScheme() {
		return verticalColorScheme;
	}

	/**
	 * @param verticalColorScheme
	 *            the verticalColorScheme to set
	 */
	public void setVerticalColorScheme(String verticalColorScheme) {
		// Same rule as for the horizontal scheme: null only clears the key, while a non-null key
		// adds a dependency and invalidates the cached images first.
		if (verticalColorScheme != null) {
			this.verticalColorScheme = verticalColorScheme;
			setDependency(verticalColorScheme);
			if (panel != null) {
				panel.matrixPanel.invalidateImage();
				panel.verticalHeader.invalidateImages();
				panel.matrixPanel.repaint();

				panel.verticalHeader.repaint();
			}

		}
		this.verticalColorScheme = verticalColorScheme;
	}

	Map<Long, Color> edgeColors = new HashMap<Long, Color>();
	Map<Long, Color> horizontalColors = new HashMap<Long, Color>();

	Map<Long, Color> verticalColors = new HashMap<Long, Color>();

	/**
	 * @return the showHorizontalColors
	 */
	public boolean isShowHorizontalColors() {
		return showHorizontalColors;
	}

	/**
	 * @param showHorizontalColors
	 *            the showHorizontalColors to set
	 */
	public void setShowHorizontalColors(boolean showHorizontalColors) {
		this.showHorizontalColors = showHorizontalColors;
	}

	/**
	 * @return the showVerticalColors
	 */
	public boolean isShowVerticalColors() {
		return showVerticalColors;
	}

	/**
	 * @param showVerticalColors
	 *            the showVerticalColors to set
	 */
	public void setShowVerticalColors(boolean showVerticalColors) {
		this.showVerticalColors = showVerticalColors;
	}

	/**
	 * @return the showHorizontalHighlight
	 */
	public boolean isShowHorizontalHighlight() {
		return showHorizontalHighlight;
	}

	/**
	 * @param showHorizontalHighlight
	 *            the showHorizontalHighlight to set
	 */
	public void setShowHorizontalHighlight(boolean showHorizontalHighlight) {
		this.showHorizontalHighlight = showHorizontalHighlight;
	}

	/**
	 * @return the showVerticalHighlight
	 */
	public boolean isShowVerticalHighlight() {
		return showVerticalHighlight;
	}

	/**
	 * @param showVerticalHighlight
	 *            the showVerticalHighlight to set
	 */
	public void setShowVerticalHighlight(boolean showVerticalHighlight) {
		this.showVerticalHighlight = showVerticalHighlight;
	}

	/**
	 * Whether colors are shown for the horizontal objects
	 */
	boolean showHorizontalColors = false;

	/**
	 * Whether colors are shown for the vertical objects
	 */
	boolean showVerticalColors = false;

	/**
	 * The panel is set to highlight selections
	 */
	boolean showHorizontalHighlight = true;

	/**
	 * The panel is set to highlight selections
	 */
	boolean showVerticalHighlight = true;

	/**
	 * The zoom factor
	 */
	double zoom = 1.0;

	private int gridAlpha = 32;

	/**
	 * @return the gridAlpha
	 */
	public int getGridAlpha() {
		return gridAlpha;
	}

	/**
	 * @param gridAlpha
	 *            the gridAlpha to set
	 */
	public void setGridAlpha(int gridAlpha) {
		// The range matches the 0..255 alpha range accepted by java.awt.Color.
		if ((gridAlpha < 0) || (gridAlpha > 255)) {
			throw new IllegalArgumentException(
					"Alpha value must be between 0 and 255. Passed value: "
							+ gridAlpha);
		}
		this.gridAlpha = gridAlpha;
	}

	/**
	 * @return the zoom
	 */
	public double getZoom() {
		return zoom;
	}

	/**
	 * Sets the zoom factor, clamped between 0.125 and 1.75.
	 * 
	 * @param zoom
	 */
	public void setZoom(double zoom) {

		// Values outside 0.125..1.75 are clamped, so setZoom(3.0) stores 1.75 and setZoom(0)
		// stores 0.125.
		if (zoom >= 1.75) {
			zoom = 1.75;
		}
		if (zoom <= .125) {
			zoom = .125;
		}
		this.zoom = zoom;

		repaintPanel();
	}

	/**
	 * Increments the zoom factor. Negative values will expand the zoom factor.
	 * Positive values will shrink it.
	 * 
	 * @param clicks
	 *            The number of counts to increment the zoom.
	 */
	public void incrementZoom(int clicks) {

		// Each positive click multiplies the zoom by 0.875 and each negative click by 1.125, then
		// the result is clamped to 0.125..1.75. From 1.0, two clicks give 0.765625 and minus two
		// give 1.265625. The steps are not inverses: one click in and one out gives 0.984375, not
		// 1.0.
		for (int i = 0; i < clicks; i++) {
			zoom *= .875;
		}

		for (int i = 0; i > clicks; i--) {
			zoom *= 1.125;
		}

		if (zoom >= 1.75) {
			zoom = 1.75;
		}
		if (zoom <= .125) {
			zoom = .125;
		}

		repaintPanel();
	}

	private void repaintPanel() {
		if (panel != null) {

			panel.repaint();
			panel.horizontalHeader.repaint();
			panel.verticalHeader.repaint();
		}
	}

	private int nodeSize = 8;

	public int getNodeSize() {
		// The result is truncated: nodeSize 8 gives 1 pixel at zoom 0.125 and 14 pixels at zoom
		// 1.75.
		return (int) (nodeSize * zoom);
	}

	private int cellSize = 10;

	public int getCellSize() {
		return (int) (cellSize * zoom);
	}

	/**
	 * This is always the same as getNodeSize.
	 */
	public int getCellContentSize() {
		return (int) (nodeSize * zoom);
	}

	/**
	 * Gets the x index in the matrix based on the position on the screen.
	 * 
	 * @param xPos
	 *            The position on the x axis.
	 * @return The column of the matrix.
	 */
	public int getXIndex(int xPos) {
		// getCellSize is never below 1 because zoom is clamped at 0.125 (10 * 0.125 = 1.25,
		// truncated to 1), so this division cannot be by zero. At cell size 10, xPos 57 gives
		// column 5. Integer division truncates toward zero, so -5 gives 0 and -15 gives -1, which
		// is clamped to 0.
		int index = xPos / getCellSize();

		// With an empty headNodes this branch returns -1, so callers must check for an empty list
		// before using the index.
		if (index >= headNodes.size()) {
			index = headNodes.size() - 1;
		} else if (index < 0) {
			index = 0;
		}
		return index;
	}

	/**
	 * Gets the y index in the matrix based on the position on the screen.
	 * 
	 * @param yPos
	 *            The position on the y axis.
	 * @return The row of the matrix.
	 */
	public int getYIndex(int yPos) {
		int index = yPos / getCellSize();

		// As in getXIndex, an empty tailNodes makes this return -1.
		if (index >= tailNodes.size()) {
			index = tailNodes.size() - 1;
		} else if (index < 0) {
			index = 0;
		}
		return index;
	}

	ObjectVisualizationColorManager colorManager = new ObjectVisualizationColorManager();

	private Color selectionColor = SwingGUIConstants.primaryLight;

	MatrixViewComponent panel;

	/**
	 * @return the selectionColor
	 */
	public Color getSelectionColor() {
		return selectionColor;
	}

	/**
	 * @param selectionColor the selectionColor to set
	 */
	public void setSelectionColor(Color selectionColor) {
		this.selectionColor = selectionColor;
	}

	long headOid = Objects.InvalidOID;
	long tailOid = Objects.InvalidOID;

	protected SortableOidList headNodes;
	protected SortableOidList tailNodes;

	private List<Integer> headSelection;
	private List<Integer> tailSelection;

	int renderStartX;
	int renderEndX;

	int renderStartY;
	int renderEndY;

	int renderExtentX;
	int renderExtentY;
	int renderExtentWidth;

	int renderExtentHeight;

	public void setHeadSort(ObjectSort objectSort) {
		// Only the headers and the matrix are repainted; the cached matrix image is not
		// invalidated here.
		headNodes.setObjectSort(objectSort);

		if (panel != null) {
			panel.horizontalHeader.repaint();
			panel.verticalHeader.repaint();
			panel.matrixPanel.repaint();
		}
	}

	public ObjectSort getHeadSort() {
		return headNodes.getObjectSort();
	}

	public void setTailSort(ObjectSort objectSort) {
		tailNodes.setObjectSort(objectSort);

		if (panel != null) {
			panel.horizontalHeader.repaint();
			panel.verticalHeader.repaint();
			panel.matrixPanel.repaint();
		}
	}

	/**
	 * Gets the starting point on the x axis of the cells that need to be rendered,
	 * one cell before the start of the render extent.
	 * 
	 * @return The x position where rendering starts.
	 */
	public int getRenderStartX() {
		return renderStartX;
	}

	/**
	 * Gets the end point on the x axis of the cells that need to be rendered.
	 * 
	 * @return The x position where rendering ends.
	 */
	public int getRenderEndX() {
		return renderEndX;
	}

	/**
	 * Gets the starting point on the y axis of the cells that need to be rendered,
	 * one cell before the start of the render extent.
	 * 
	 * @return The y position where rendering starts.
	 */
	public int getRenderStartY() {
		return renderStartY;
	}

	/**
	 * Gets the end point on the y axis of the cells that need to be rendered.
	 * 
	 * @return The y position where rendering ends.
	 */
	public int getRenderEndY() {
		return renderEndY;
	}

	/**
	 * Gets the pixel position of the start of the cells that need to be rendered.
	 * 
	 * @return The x value of the pixel where rendering should start.
	 */
	public int getRenderExtentX() {
		return renderExtentX;
	}

	/**
	 * Gets the pixel position of the start of the cells that need to be rendered.
	 * 
	 * @return The y value of the pixel where rendering should start.
	 */
	public int getRenderExtentY() {
		return renderExtentY;
	}

	/**
	 * Gets the pixel width of the cells that need to be rendered.
	 * 
	 * @return The pixel width of the viewport area.
	 */
	public int getRenderExtentWidth() {
		return renderExtentWidth;
	}

	/**
	 * Gets the pixel height of the cells that need to be rendered.
	 * 
	 * @return The pixel height of the viewport area.
	 */
	public int getRenderExtentHeight() {
		return renderExtentHeight;
	}

	/**
	 * Set the area of cells that need to be rendered.
	 * 
	 * @param startX
	 *            The pixel position for the start of the rendering on the x axis.
	 * @param startY
	 *            The pixel position for the start of the rendering on the y axis.
	 * @param width
	 *            The pixel width that needs to be rendered.
	 * @param height
	 *            The pixel height that needs to be rendered.
	 */
	public void setRenderExtent(int startX, int startY, int width, int height) {
		renderExtentX = startX;
		renderExtentY = startY;

		renderExtentWidth = width;
		renderExtentHeight = height;

		// The start is pulled back one cell so a cell that straddles the left or top edge of the
		// extent is still drawn. At cell size 10, startX 95 gives renderStartX 85 and renderEndX
		// 95 + width.
		renderStartX = startX - getCellSize();
		renderStartY = startY - getCellSize();

		renderEndX = startX + width;
		renderEndY = startY + height;

	}

	/**
	 * The attribute currently mapped to the alpha of the edges
	 */
	public OIDMapKey getEdgeAlphaAttribute() {
		return edgeAlphaAttribute;
	}

	/**
	 * @param edgeAlphaAttribute the edgeAlphaAttribute to set
	 */
	public void setEdgeAlphaAttribute(OIDMapKey edgeAlphaAttribute) {
		this.edgeAlphaAttribute = edgeAlphaAttribute;
		if (edgeAlphaAttribute != null) {
			// The min and max are captured only here, so later changes to the attribute values are
			// not reflected until this setter is called again. A non-null key needs graph and
			// workspaceGraph to be set already. Passing null keeps the old min and max, which
			// getEdgeObjectColor then ignores.
			double[] minMax = ObjectVisualizationPanel
					.getMinMaxValues(edgeAlphaAttribute.getMapEntry(graph,
							workspaceGraph.getDataCollection()));
			this.minEdgeAlphaValue = minMax[0];
			this.maxEdgeAlphaValue = minMax[1];
		}

		if (panel != null) {
			panel.matrixPanel.invalidateImage();
			panel.repaint();
		}
	}

	/**
	 * The attribute currently mapped to the red value of the edges
	 */
	public OIDMapKey getEdgeRAttribute() {
		return edgeRAttribute;
	}

	/**
	 * @param edgeRAttribute the edgeRAttribute to set
	 */
	public void setEdgeRAttribute(OIDMapKey edgeRAttribute) {
		this.edgeRAttribute = edgeRAttribute;
	}

	/**
	 * The attribute currently mapped to the green value of the edges
	 */
	public OIDMapKey getEdgeGAttribute() {
		return edgeGAttribute;
	}

	/**
	 * @param edgeGAttribute the edgeGAttribute to set
	 */
	public void setEdgeGAttribute(OIDMapKey edgeGAttribute) {
		this.edgeGAttribute = edgeGAttribute;
	}

	/**
	 * The attribute currently mapped to the blue value of the edges
	 */
	public OIDMapKey getEdgeBAttribute() {
		return edgeBAttribute;
	}

	/**
	 * @param edgeBAttribute the edgeBAttribute to set
	 */
	public void setEdgeBAttribute(OIDMapKey edgeBAttribute) {
		this.edgeBAttribute = edgeBAttribute;
	}

	private OIDMapKey edgeAlphaAttribute = null;
	private double minEdgeAlphaValue;
	private double maxEdgeAlphaValue;

	public double getMinEdgeAlphaValue() {
		return minEdgeAlphaValue;
	}

	public double getMaxEdgeAlphaValue() {
		return maxEdgeAlphaValue;
	}

	public double getMaxEdgeRValue() {
		return maxEdgeRValue;
	}

	public double getMaxEdgeGValue() {
		return maxEdgeGValue;
	}

	public double getMaxEdgeBValue() {
		return maxEdgeBValue;
	}

	private OIDMapKey edgeRAttribute = null;
	private double maxEdgeRValue;

	private OIDMapKey edgeGAttribute = null;
	private double maxEdgeGValue;

	private OIDMapKey edgeBAttribute = null;
	private double maxEdgeBValue;

	@Override
	public Icon getIcon() {
		return icon;
	}

	public MatrixView() {
		headSelection = new ArrayList<Integer>();
		tailSelection = new ArrayList<Integer>();

		horizontalOIDMapKeys = new ArrayList<OIDMapKey>();

		verticalOIDMapKeys = new ArrayList<OIDMapKey>();
	}

	/**
	 * The initial list of nodes to use for the head.
	 */
	volatile List<Long> initialHeadNodes = null;

	/**
	 * The initial list of nodes to use for the tail.
	 */
	volatile List<Long> initialTailNodes = null;

	/**
	 * The desired size of the vertical header panel
	 */
	volatile int verticalHeaderSize = -1;

	/**
	 * The desired size of the horizontal header panel
	 */
	volatile int horizontalHeaderSize = -1;

	/**
	 * The desired split location of the vertical header panel
	 */
	volatile int verticalHeaderSplitLocation = -1;

	/**
	 * The desired split location of the horizontal header panel
	 */
	volatile int horizontalHeaderSplitLocation = -1;

	WorkspaceGraph workspaceGraph;
	SwingFrame swingFrame;
	ObservableGraph graph;

	/**
	 * Sets the initial list of nodes to use for the head.
	 * 
	 * @param oids
	 *            The list of OIDs to use.
	 */
	protected void setHeadList(List<Long> oids) {
		initialHeadNodes = oids;
	}

	/**
	 * Sets the initial list of nodes to use for the tail.
	 * 
	 * @param oids
	 *            The list of OIDS to use.
	 */
	protected void setTailList(List<Long> oids) {
		initialTailNodes = oids;
	}

	/**
	 * Sets the parent node to use for the head. The children of this node are
	 * displayed in the head. Passing in Objects.InvalidOID will have the view
	 * show all nodes in the graph.
	 * 
	 * @param oid
	 *            The node to set as the parent
	 */
	public void setHeadOid(long oid) {
		headOid = oid;
		updateNodes();

	}

	/**
	 * Sets the parent node to use for the tail. The children of this node are
	 * displayed in the tail. Passing in Objects.InvalidOID will have the view
	 * show all nodes in the graph.
	 * 
	 * @param oid
	 *            The node to set as the parent
	 */
	public void setTailOid(long oid) {
		tailOid = oid;
		updateNodes();

	}

	/**
	 * Updates the node lists to display.
	 * SHOULD BE CALLED FROM THE EVENT QUEUE ONLY since it calls into panel.
	 */
	public void updateNodes() {
		//If no head oid is set show all nodes
		if (headOid == Objects.InvalidOID) {
			//If the list is currently null then create a new instance
			if (headNodes == null) {
				// Objects.InvalidOID selects the list of all nodes; any other oid selects the
				// children of that node.
				headNodes = new AllNodeList(workspaceGraph, null,
						initialHeadNodes);
			} else {
				//If there is already a list stop listening to it
				headNodes.deleteObserver(this);

				//Replace the list only if it is not already an AllNodeList
				if (!(headNodes instanceof AllNodeList)) {
					headNodes = new AllNodeList(workspaceGraph, null,
							initialHeadNodes);
				}
			}
			//Start listening to the list
			headNodes.addObserver(this);

		} else {
			if (headNodes == null) {
				headNodes = new AllNodeChildrenList(workspaceGraph, null,
						initialHeadNodes);
			} else {
				// The old list stops notifying this view before it may be replaced, and the
				// current list is registered again below, so a discarded list no longer reaches
				// update.
				headNodes.deleteObserver(this);

				//Replace the list only if it is not already an AllNodeChildrenList
				if (!(headNodes instanceof AllNodeChildrenList)) {
					headNodes = new AllNodeChildrenList(workspaceGraph, null,
							initialHeadNodes);
				}
			}
			
			// Initial nodes, when given, are used once in place of the parent set and then
			// cleared, so the next update takes the children of headOid.
			if (initialHeadNodes == null) {
				Set<Long> parents = new TreeSet<Long>();
				parents.add(headOid);
				((AllChildrenList) headNodes).setParents(parents);
			} else {
				initialHeadNodes = null;
			}
			
			headNodes.addObserver(this);
		}

		if (tailOid == Objects.InvalidOID) {
			if (tailNodes == null) {
				tailNodes = new AllNodeList(workspaceGraph, null, initialTailNodes);
			} else {
				tailNodes.deleteObserver(this);
				if (!(tailNodes instanceof AllNodeList)) {
					tailNodes = new AllNodeList(workspaceGraph, null,
							initialTailNodes);
				}
			}
			tailNodes.addObserver(this);
		} else {
			if (tailNodes == null) {
				tailNodes = new AllNodeChildrenList(workspaceGraph, null,
						initialTailNodes);
			} else {
				tailNodes.deleteObserver(this);
				if (!(tailNodes instanceof AllChildrenList)) {
					tailNodes = new AllNodeChildrenList(workspaceGraph, null,
							initialTailNodes);
				}
			}
			// Same rule as for the head: initial tail nodes are consumed once, otherwise the
			// parent set is taken from tailOid.
			if (initialTailNodes == null) {
				Set<Long> parents = new TreeSet<Long>();
				parents.add(tailOid);
				((AllChildrenList) tailNodes).setParents(parents);
			} else {
				initialTailNodes = null;
			}
			tailNodes.addObserver(this);
		}

		/*
		 *	Update the necessary components
		 */
		if (panel != null) {

			// Header values are refreshed before the cached images are invalidated and the layout
			// is redone, so the repaint draws the new lists.
			panel.horizontalHeader.updateValues();
			panel.verticalHeader.updateValues();
			panel.matrixPanel.invalidateImage();
			panel.horizontalHeader.invalidateImages();
			panel.verticalHeader.invalidateImages();
			panel.invalidate();
			panel.repaint();

		}
	}

	/**
	 * Gets an iterator to iterate over all the head selections. This iterator
	 * should only be used in the current context.
	 * 
	 * @return An iterable containing the selections.
	 */
	public Iterable<Integer> getHeadSelectionIterable() {
		return headSelection;
	}

	/**
	 * Gets an iterator to iterate over all the tail selections. This iterator
	 * should only be used in the current context.
	 * 
	 * @return An iterable containing the selections.
	 */
	public Iterable<Integer> getTailSelectionIterable() {
		return tailSelection;
	}

	/**
	 * Clears the head selection
	 */
	public void clearHeadSelection() {
		// getSelectedObjects creates the selection on first use.
		getSelectedObjects().clearHeads();

	}

	/**
	 * Clears the tail selection
	 */
	public void clearTailSelection() {
		getSelectedObjects().clearTails();
	}

	/**
	 * Determines whether a head node is already selected
	 * 
	 * @param index
	 *            The head index
	 * @return true if it is selected else false
	 */
	public boolean containsHeadSelection(int index) {
		return headSelection.contains(index);
	}

	/**
	 * Determines whether a tail node is already selected
	 * 
	 * @param index
	 *            The tail index
	 * @return true if it is selected else false
	 */
	public boolean containsTailSelection(int index) {
		return tailSelection.contains(index);
	}

	/**
	 * Adds a selection in the tail.
	 * 
	 * @param index
	 *            The index in the tail where a selection will be made
	 */
	public boolean addTailSelection(int index) {
		long tailObject = tailNodes.get(index);

		// The tail selection list is not changed here; it is refreshed when objects notifies this
		// view through update.
		return getSelectedObjects().addTail(tailObject);
	}

	/**
	 * Adds a selection in the head.
	 */
	public boolean addHeadSelection(int index) {
		long headObject = headNodes.get(index);

		// The index refers to the current order of headNodes; headSelection is refreshed later
		// through update.
		return getSelectedObjects().addHead(headObject);
	}

	/**
	 * Removes a selection in the head
	 * 
	 * @param index
	 *            The index in the head where a selection will be removed.
	 */
	public void removeHeadSelection(int index) {
		long headObject = headNodes.get(index);
		getSelectedObjects().removeHead(headObject);
	}

	/**
	 * Removes a selection in the tail
	 */
	public void removeTailSelection(int index) {
		long tailObject = tailNodes.get(index);

		getSelectedObjects().removeTail(tailObject);
	}

	@Override
	public void close() {

	}

	@Override
	public String getPanelName() {
		assert workspaceGraph != null;
		return workspaceGraph.toString();
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}

	@Override
	public Component getComponent() {
		return getMatrixViewComponent();
	}

	private MatrixViewComponent getMatrixViewComponent() {
		if (panel == null) {
			panel = new MatrixViewComponent(this);
			// Header sizes and split locations saved before the panel existed are applied once,
			// then reset to -1, which means none is pending.
			if (horizontalHeaderSize != -1) {
				panel.horizontalHeader.setPanelSize(horizontalHeaderSize);
				horizontalHeaderSize = -1;
			}
			if (horizontalHeaderSplitLocation != -1) {
				panel.horizontalHeader
						.setSplitLocation(horizontalHeaderSplitLocation);
				horizontalHeaderSplitLocation = -1;
			}
			if (verticalHeaderSize != -1) {
				panel.verticalHeader.setPanelSize(verticalHeaderSize);
				verticalHeaderSize = -1;
			}
			if (verticalHeaderSplitLocation != -1) {
				panel.verticalHeader
						.setSplitLocation(verticalHeaderSplitLocation);
				verticalHeaderSplitLocation = -1;
			}
		}
		return panel;
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
		this.workspaceGraph = workspaceGraph;

		// The node lists are built only the first time; updateNodes needs workspaceGraph, so it
		// runs after the assignment.
		if (headNodes == null || tailNodes == null) {
			updateNodes();
		}
	}

	@Override
	public SwingFrame getSwingFrame() {
		return swingFrame;
	}

	@Override
	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame = swingFrame;
	}

	@Override
	public MatrixObjects getSelectedObjects() {
		if (objects == null) {
			// The view observes its own selection object so that update can rebuild the index
			// selections.
			objects = new MatrixObjects(graph, this);
			objects.addObserver(this);
		}
		return objects;
	}

	@Override
	public Collection<Long> getTemporarySelection() {
		return null;
	}

	@Override
	public void clearTemporarySelection() {

	}

	@Override
	public void setTemporarySelection(Collection<Long> temporarySelection) {

	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;

	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}

	@Override
	public void update(Observable o, Object arg) {

		// The index selections are never edited directly; they are rebuilt here from the selected
		// objects every time MatrixObjects notifies, using each object's position in the current
		// head and tail order.
		if (o == objects) {
			//Rebuild the index selections from the selected objects
			headSelection.clear();
			tailSelection.clear();

			for (long head : objects.headObjects) {
				int index = headNodes.indexOf(head);
				headSelection.add(index);
			}

			for (long tail : objects.tailObjects) {
				int index = tailNodes.indexOf(tail);

				tailSelection.add(index);
			}

		} else if (o != workspaceGraph) {
			if (o == this.getObservableGraph()) {
				ObservableGraphEvent event = (ObservableGraphEvent) arg;
				// Close and save events leave the node lists alone; every other graph event
				// rebuilds them.
				if (event.getType() != ObservableGraphEvent.Type.CLOSE
						&& event.getType() != ObservableGraphEvent.Type.START_SAVE
						&& event.getType() != ObservableGraphEvent.Type.END_SAVE) {
					this.updateNodes();
				}

			} else if (o == headNodes) {
				// A change to the head or tail list only marks the cached matrix image stale; the
				// repaint below redraws it.
				if (panel != null) {
					panel.matrixPanel.invalidateImage();
				}
			} else if (o == tailNodes) {
				if (panel != null) {
					panel.matrixPanel.invalidateImage();
				}
			}

		}

		if (panel != null) {
			// Every notification, whatever its source, is passed on to the matrix panel and
			// repaints both headers.
			panel.matrixPanel.update(o, arg);
			panel.horizontalHeader.repaint();
			panel.verticalHeader.repaint();
		}
	}

	@Override
	public Iterable<Integer> getHorizontalSelection() {
		return this.getHeadSelectionIterable();
	}

	@Override
	public void clearHorizontalSelection() {
		this.clearHeadSelection();
		repaintPanel();
	}

	@Override
	public void addHorizontalSelection(int selection) {
		this.addHeadSelection(selection);
		repaintPanel();
	}

	@Override
	public void removeHorizontalSelection(int selection) {
		this.removeHeadSelection(selection);
		repaintPanel();
	}

	@Override
	public boolean containsHorizontalSelection(int selection) {
		boolean output = this.containsHeadSelection(selection);
		repaintPanel();
		return output;
	}

	@Override
	public Iterable<Integer> getVerticalSelection() {
		return this.getTailSelectionIterable();
	}

	@Override
	public void clearVerticalSelection() {
		this.clearTailSelection();
		repaintPanel();
	}

	@Override
	public void addVerticalSelection(int selection) {
		this.addTailSelection(selection);
		repaintPanel();
	}

	@Override
	public void removeVerticalSelection(int selection) {
		this.removeTailSelection(selection);
		repaintPanel();
	}

	@Override
	public boolean containsVerticalSelection(int selection) {
		return this.containsTailSelection(selection);
	}

	@Override
	public SortableOidList getHorizontalObjects() {
		return headNodes;
	}

	@Override
	public List<OIDMapKey> getHorizontalOIDMapKeys() {
		return horizontalOIDMapKeys;
	}

	@Override
	public boolean addHorizontalOIDMapKey(OIDMapKey oidMapKey) {
		// A key already present is rejected with false, leaving its color unchanged. A new key is
		// given a color before it is added.
		if (!horizontalOIDMapKeys.contains(oidMapKey)) {
			colorManager.setVisualizationColor(oidMapKey);
			boolean output = horizontalOIDMapKeys.add(oidMapKey);
			if (panel != null) {
				panel.horizontalHeader.updateComponents();
			}
			return output;
		} else {
			return false;
		}
	}

	@Override
	public boolean removeHorizontalOIDMapKey(OIDMapKey oidMapKey) {
		// The header is rebuilt even when the key was not present.
		boolean output = horizontalOIDMapKeys.remove(oidMapKey);
		if (panel != null) {
			panel.horizontalHeader.updateComponents();
		}
		return output;
	}

	@Override
	public OIDMapKey getHorizontalLabelKey() {
		return horizontalLabelKey;
	}

	@Override
	public OIDMapKey setHorizontalLabelKey(OIDMapKey oidMapKey) {
		horizontalLabelKey = oidMapKey;
		if (panel != null) {
			panel.horizontalHeader.updateComponents();
		}
		return oidMapKey;
	}

	@Override
	public Color getColor(OIDMapKey oidMapKey) {
		return colorManager.getVisualizationColor(oidMapKey);
	}

	@Override
	public SortableOidList getVerticalObjects() {
		return tailNodes;
	}

	@Override
	public List<OIDMapKey> getVerticalOIDMapKeys() {
		return verticalOIDMapKeys;
	}

	@Override
	public boolean addVerticalOIDMapKey(OIDMapKey oidMapKey) {
		if (!verticalOIDMapKeys.contains(oidMapKey)) {
			colorManager.setVisualizationColor(oidMapKey);
			boolean output = verticalOIDMapKeys.add(oidMapKey);
			if (panel != null) {
				panel.verticalHeader.updateComponents();
			}
			return output;
		} else {
			return false;
		}
	}

	@Override
	public boolean removeVerticalOIDMapKey(OIDMapKey oidMapKey) {
		boolean output = verticalOIDMapKeys.remove(oidMapKey);
		if (panel != null) {
			panel.verticalHeader.updateComponents();
		}
		return output;
	}

	@Override
	public OIDMapKey getVerticalLabelKey() {
		return verticalLabelKey;
	}

	@Override
	public OIDMapKey setVerticalLabelKey(OIDMapKey oidMapKey) {
		verticalLabelKey = oidMapKey;
		if (panel != null) {
			panel.verticalHeader.updateComponents();
		}
		return oidMapKey;
	}

	@Override
	public List<OIDMapKey> getPermittedHorizontalOIDMapKeys() {
		return getNodeMapKeys();
	}

	private List<OIDMapKey> getNodeMapKeys() {
		// The set always holds Type.GlobalType plus every node type in the graph; duplicates are
		// ignored by the set.
		Set<Integer> nodeTypes = new HashSet<Integer>();
		nodeTypes.add(Type.GlobalType);
		TypeList typeList = graph.findNodeTypes();
		for (int i : typeList) {
			nodeTypes.add(i);
		}

		return OIDMapKey.getAllOIDMapKeys(
				workspaceGraph, nodeTypes, false, true, false);
	}

	@Override
	public List<OIDMapKey> getPermittedVerticalOIDMapKeys() {
		return getNodeMapKeys();
	}

	boolean paintAll = false;

	/**
	 * Sets whether to paint everything when repaint is called.
	 * 
	 * @param paintAll
	 */
	public void setPaintAll(boolean paintAll) {
		this.paintAll = paintAll;
	}

	public boolean getPaintAll() {
		return paintAll;
	}

	DataDependencyCollection dependencyCollection;
	DataCollection dataCollection;

	@Override
	public Color getHorizontalObjectColor(long oid) {
		// Without a scheme, each node gets a stored color, cyan by default, which
		// setHorizontalSelectionColor can replace. With a scheme, the data under that key must be
		// a ColorScheme and dataCollection must be set.
		if (horizontalColorScheme == null) {
			if (!horizontalColors.containsKey(oid))
				horizontalColors.put(oid, Color.CYAN);

			return horizontalColors.get(oid);

		} else {
			ColorScheme colorScheme = (ColorScheme) dataCollection
					.getData(horizontalColorScheme);
			return colorScheme.getColor(oid);
		}
	}

	@Override
	public Color getVerticalObjectColor(long oid) {
		// Same rule as for horizontal colors, with magenta as the default.
		if (verticalColorScheme == null) {
			if (!verticalColors.containsKey(oid))
				verticalColors.put(oid, Color.MAGENTA);

			return verticalColors.get(oid);

		} else {
			ColorScheme colorScheme = (ColorScheme) dataCollection
					.getData(verticalColorScheme);
			return colorScheme.getColor(oid);
		}

	}

	@Override
	public Color getEdgeObjectColor(long oid) {
		// Without an alpha attribute each edge gets a stored color, defaulting to blue on first
		// request. Each queried oid stays in edgeColors, and setEdgeObjectColor can replace it.
		if (edgeAlphaAttribute == null) {
			if (!edgeColors.containsKey(oid))
				edgeColors.put(oid, Color.BLUE);

			return edgeColors.get(oid);
		} else {
			double alphaScale = ObjectVisualizationPanel.getBarScale(oid,
					edgeAlphaAttribute.getMapEntry(this.getObservableGraph(),
							this.getWorkspaceGraph().getDataCollection()),
					this.getMinEdgeAlphaValue(), this.getMaxEdgeAlphaValue());

			// new Color throws IllegalArgumentException if the alpha falls outside 0..255, so
			// alphaScale must stay within 0..1; a scale of 0.5 gives alpha 127.
			return new Color(

			Color.BLUE.getRed(), Color.BLUE.getGreen(), Color.BLUE.getBlue(),
					(int) (255.0 * alphaScale));
		}
	}

	@Override
	public void setEdgeObjectColor(long oid, Color color) {
		edgeColors.put(oid, color);
	}

	@Override
	public void setHorizontalSelectionColor(int selection, Color color) {
		// The selection index refers to the current order of headNodes; the color is stored by
		// oid, so it follows the node when the order changes.
		long headObject = headNodes.get(selection);

		horizontalColors.put(headObject, color);
	}

	@Override
	public void setVerticalSelectionColor(int selection, Color color) {
		long tailObject = tailNodes.get(selection);
		verticalColors.put(tailObject, color);
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection;
	}

	@Override
	public void addChild(String child) {
	}

	@Override
	public void deleteChild(String child, Data data) {

		// Clearing the key makes the object colors fall back to the per-node defaults.
		if (child.equals(horizontalColorScheme)) {
			horizontalColorScheme = null;
		}
		if (child.equals(verticalColorScheme)) {
			verticalColorScheme = null;
		}
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}

}
