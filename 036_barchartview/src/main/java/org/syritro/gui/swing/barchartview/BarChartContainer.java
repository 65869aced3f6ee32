/*
 * Holds the state of one bar chart tab, for nodes, edges or subsets: the object list drawn along
 * the horizontal axis, the selection over it, the attribute keys drawn as bars with their colors,
 * the label key, the zoom and the visible render range. BarChartGraphView creates one container
 * per Type. setWorkspaceGraph must run before any list or selection method, because oidList and
 * selection are null until then. Changes to keys, label, zoom or selection are pushed to the
 * matching BarChartPanel through getPanel, and the container observes its object list to drop
 * cached images. All vertical-axis methods of the interface return null, false or -1, or do
 * nothing.
 */
package org.syritro.gui.swing.barchartview;

import com.sparsity.sparksee.gdb.TypeList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.defaultbundle.SortableOidListObjects;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.AllEdgeList;
import org.syritro.gui.swing.defaultbundle.AllNodeList;
import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationColorManager;
import org.syritro.gui.swing.defaultbundle.VisualGraphObjectListContainer;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class BarChartContainer implements
        VisualGraphObjectListContainer, Observer {

    /**
     * Chooses both which graph object list the container builds and which panel of the view
     * component it maps to.
     */
    public enum Type {
        NODES, EDGES, SUBSETS
    };

    OIDMapKey labelKey;
    /**
     * Attribute keys drawn as bars, in insertion order; addHorizontalOIDMapKey keeps it free of
     * duplicates, and BarChartGraphView hands this same list to callers.
     */
    List<OIDMapKey> visualizationKeys;
    SortableOidList oidList;
    /**
     * Assigns and remembers one color per attribute key.
     */
    ObjectVisualizationColorManager colorManager = new ObjectVisualizationColorManager();
    /**
     * Per-object colors keyed by oid, filled lazily by getHorizontalObjectColor and set from the
     * selection by setHorizontalSelectionColor.
     */
    protected Map<Long, Color> colorMap = new HashMap<Long, Color>();

    public Type type;

    SortableOidListObjects selection;

    Integer startXIndex = null;
    Integer startYIndex = null;
    Integer endXIndex = null;
    Integer endYIndex = null;

    /**
     * Drawing bounds derived in setRenderExtent; the start values sit one cell before the visible
     * extent.
     */
    int renderStartX;
    int renderEndX;
    int renderStartY;
    int renderEndY;
    
    /**
     * Scale factor applied to nodeSize and cellSize, kept between 0.125 and 1.75 by setZoom and
     * incrementZoom.
     */
    double zoom = 1.0;

    /**
     * Base sizes in pixels at zoom 1.0; the getters scale and truncate them.
     */
    private int nodeSize = 8;
    private int cellSize = 10;
    public double getZoom() {
		return zoom;
	}

	/**
	 * Clamps like incrementZoom but, unlike it, does not resize or repaint the panel.
	 */
	public void setZoom(double zoom) {
		if(zoom >= 1.75) zoom = 1.75;
		if(zoom <= 0.125) zoom = 0.125;
		this.zoom = zoom;
	}
	
	/**
	 * Each positive click multiplies zoom by 0.75 and each negative click by 1.25. For example,
	 * from 1.0 two clicks give 0.5625, and -3 clicks give about 1.95, clamped to 1.75. The panel
	 * is then resized and repainted, so the view component must already exist or getPanel returns
	 * null.
	 */
	public void incrementZoom(int clicks) {
	    for(int i=0; i<clicks; i++) {
	        zoom *= 0.75;
	    }

	    for(int i=0; i>clicks; i--) {
	        zoom *= 1.25;
	    }
        
        if(zoom >= 1.75) zoom = 1.75;
        if(zoom <= 0.125) zoom = 0.125;

        getPanel().panel.updatePanelSize();
        getPanel().panel.repaint();
	}

	public int getNodeSize() {
		// Truncates toward zero: at zoom 0.125 the node size is 1 and at 1.75 it is 14;
		// getCellSize gives 1 and 17 at those limits, so it is never zero.
		return (int)(nodeSize*zoom);
	}
	
	public int getCellSize() {
		return (int)(cellSize*zoom);
	}

	
    BarChartGraphView parentComponent;

    private Color selectionColor = SwingGUIConstants.primaryLight;
    int renderExtentX;
    int renderExtentY;
    int renderExtentWidth;
    int renderExtentHeight;

    boolean paintAll = false;
    boolean showHorizontalColors = true;
    String horizontalColorScheme;

    /**
     * Only the key list is created here; the object list and the selection wait for
     * setWorkspaceGraph.
     */
    public BarChartContainer(BarChartGraphView parentComponent, Type type) {
        this.parentComponent = parentComponent;
        this.type = type;

        visualizationKeys = new ArrayList<OIDMapKey>();
    }

    /**
     * Returns null until the view has built its Swing component in BarChartGraphView.getComponent,
     * so callers reaching .panel must run after that.
     */
    public BarChartPanel getPanel() {
        if(parentComponent.component != null) {
            switch (type) {
            case NODES:
                return parentComponent.component.nodeBarChartPanel;
            case EDGES:
                return parentComponent.component.edgeBarChartPanel;
            case SUBSETS:
                return parentComponent.component.subsetBarChartPanel;
             default:
                  break;
            }
        }

        return null;
    }
    
    /**
     * Builds the object list for this container's type and registers the container as its
     * observer, so list changes reach update. The selection wraps the same list, so selection
     * indices are positions in oidList.
     */
    public void setWorkspaceGraph(WorkspaceGraph workspaceGraph) {
        switch (type) {
        case NODES:
            oidList = new AllNodeList(workspaceGraph, null);
            break;
        case EDGES:
            oidList = new AllEdgeList(workspaceGraph, null);
            break;
        case SUBSETS:
            oidList = new AllSubsetList(workspaceGraph, null);
            break;
         default:
              break;
        }

        oidList.addObserver(this);

        selection = new SortableOidListObjects(oidList);

        assert (selection != null);
    }

    /**
     * Null-safe before setWorkspaceGraph, unlike getWorkspaceGraph, which reads oidList directly.
     */
    public ObservableGraph getObservableGraph() {
        if(oidList == null) return null;
        return oidList.getGraph().getObservableGraph();
    }
    
    public WorkspaceGraph getWorkspaceGraph() {
        return oidList.getGraph();
    }

    @Override
    public SortableOidList getHorizontalObjects() {
        return oidList;
    }

    @Override
    public SortableOidList getVerticalObjects() {
        return null;
    }

    /**
     * Maps a pixel x position to a column by integer division by the zoomed cell size, clamped to
     * the last object. With cell size 10 and five objects, xPos 35 gives 3 and xPos 120 gives 12,
     * clamped to 4. Java division truncates, so -5 gives 0 and -15 gives -1, which returns 0. With
     * an empty list the first branch yields -1.
     */
    @Override
    public int getXIndex(int xPos) {
    	
        int index =  (xPos / getCellSize());
        
        if (index >= oidList.size())
            index = oidList.size() - 1;
        else if (index < 0)
            return 0;

        return index;
    }

    @Override
    public int getYIndex(int yPos) {
        // There is no vertical axis, so no row ever matches.
        return -1;
    }

    @Override
    public int getCellContentSize() {
        return (int) (nodeSize * zoom);
    }

    /**
     * The horizontal selection methods delegate to the selection wrapper by list index, and each
     * change repaints the panel.
     */
    @Override
    public Iterable<Integer> getHorizontalSelection() {
        return selection.getIndexIterable();
    }

    @Override
    public void clearHorizontalSelection() {
        selection.clear();
        getPanel().panel.repaint();
    }

    @Override
    public void addHorizontalSelection(int selection) {
        this.selection.addByIndex(selection);
        getPanel().panel.repaint();
    }

    @Override
    public void removeHorizontalSelection(int selection) {
        this.selection.removeByIndex(selection);
        getPanel().panel.repaint();
    }

    @Override
    public boolean containsHorizontalSelection(int selection) {
        return this.selection.containsIndex(selection);
    }

    @Override
    public Iterable<Integer> getVerticalSelection() {
        return null;
    }

    @Override
    public void clearVerticalSelection() {
    }

    @Override
    public void addVerticalSelection(int selection) {
    }

    @Override
    public void removeVerticalSelection(int selection) {
    }

    @Override
    public boolean containsVerticalSelection(int selection) {
        return false;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public int getRenderStartX() {
        return renderStartX;
    }

    public int getRenderEndX() {
        return renderEndX;
    }

    public int getRenderStartY() {
        return renderStartY;
    }

    public int getRenderEndY() {
        return renderEndY;
    }

    public int getRenderExtentX() {
        return renderExtentX;
    }

    public int getRenderExtentY() {
        return renderExtentY;
    }

    public int getRenderExtentWidth() {
        return renderExtentWidth;
    }

    public int getRenderExtentHeight() {
        return renderExtentHeight;
    }

    /**
     * Stores the visible rectangle and derives the render bounds. For example, startX 100, width
     * 300 and cell size 10 give renderStartX 90 and renderEndX 400. The start moves back one cell
     * so a cell that begins left of the extent but overlaps it is still included.
     */
    public void setRenderExtent(int startX, int startY, int width, int height) {
        renderExtentX = startX;
        renderExtentY = startY;
        renderExtentWidth = width;
        renderExtentHeight = height;

        renderStartX = startX - getCellSize();
        renderStartY = startY - getCellSize();
        renderEndX = startX + width;
        renderEndY = startY + height;
    }

    /**
     * Called by the observed object list; cached images are dropped before the repaint so the
     * panel redraws from current data.
     */
    @Override
    public void update(Observable o, Object arg) {

        getPanel().panel.invalidateImages();
        getPanel().panel.repaint();
    }

    @Override
    public List<OIDMapKey> getHorizontalOIDMapKeys() {
        return visualizationKeys;
    }

    /**
     * Ignores a key that is already present and returns false for it. A new key gets a color from
     * colorManager, and the panel is refreshed only once the view component exists, so keys can be
     * added before the UI is built.
     */
    @Override
    public boolean addHorizontalOIDMapKey(OIDMapKey oidMapKey) {
        if(!visualizationKeys.contains(oidMapKey)) {
            boolean output = visualizationKeys.add(oidMapKey);
            colorManager.setVisualizationColor(oidMapKey);
            if(parentComponent.component != null) {
                getPanel().panel.updateComponents();
            }

            return output;
        }
        return false;
    }

    @Override
    public boolean removeHorizontalOIDMapKey(OIDMapKey oidMapKey) {
        boolean output = visualizationKeys.remove(oidMapKey);
        if(parentComponent.component != null) {
            getPanel().panel.updateComponents();
        }

        return output;
    }

    @Override
    public OIDMapKey getHorizontalLabelKey() {
        return labelKey;
    }

    /**
     * Returns the key just stored, which may be null.
     */
    @Override
    public OIDMapKey setHorizontalLabelKey(OIDMapKey oidMapKey) {
        labelKey = oidMapKey;
        if(parentComponent.component != null) {
            getPanel().panel.updateComponents();
        }

        return labelKey;
    }

    @Override
    public Color getColor(OIDMapKey oidMapKey) {
        return colorManager.getVisualizationColor(oidMapKey);
    }

    @Override
    public List<OIDMapKey> getVerticalOIDMapKeys() {
        return null;
    }

    @Override
    public boolean addVerticalOIDMapKey(OIDMapKey oidMapKey) {
        return false;
    }

    @Override
    public boolean removeVerticalOIDMapKey(OIDMapKey oidMapKey) {
        return false;
    }

    @Override
    public OIDMapKey getVerticalLabelKey() {
        return null;
    }

    @Override
    public OIDMapKey setVerticalLabelKey(OIDMapKey oidMapKey) {
        return null;
    }

    /**
     * Collects the global type plus every node type (for NODES and SUBSETS) or every edge type
     * (for EDGES) and asks OIDMapKey for all keys over those types. The two branches pass
     * different boolean flags. Reads the graph through the parent view, so the workspace graph
     * must be set first.
     */
    @Override
    public List<OIDMapKey> getPermittedHorizontalOIDMapKeys() {
        Set<Integer> types = new HashSet<Integer>();
        types.add(com.sparsity.sparksee.gdb.Type.GlobalType);
        List<OIDMapKey> oidMapKeys;

        switch(type) {
        case NODES:
        case SUBSETS:

            TypeList typeList = parentComponent.getObservableGraph()
                    .findNodeTypes();
            for (int i : typeList) {
                types.add(i);
            }
            oidMapKeys = OIDMapKey
                    .getAllOIDMapKeys(parentComponent.getWorkspaceGraph(), types, true,
                            true, false);
            break;
        case EDGES:
        default:
            typeList = parentComponent.getObservableGraph()
                    .findEdgeTypes();
            for (int i : typeList) {
                types.add(i);
            }
            oidMapKeys = OIDMapKey
                    .getAllOIDMapKeys(parentComponent.getWorkspaceGraph(), types, true,
                            false, true);
            break;
        }

        return oidMapKeys;
    }

    @Override
    public List<OIDMapKey> getPermittedVerticalOIDMapKeys() {
        return null;
    }

    public void setPaintAll(boolean paintAll) {
        this.paintAll = paintAll;
    }

    public boolean getPaintAll() {
        return paintAll;
    }

    @Override
    public Color getHorizontalObjectColor(long oid) {
        // Any oid not colored yet gets cyan on first query, so the map gains one entry per object
        // looked up.
        if (!(colorMap.containsKey(oid))) {
            colorMap.put(oid, Color.CYAN);
        }
        return colorMap.get(oid);
    }

    @Override
    public Color getVerticalObjectColor(long oid) {
        return null;
    }

    @Override
    public Color getEdgeObjectColor(long oid) {
        return null;
    }

    @Override
    public void setEdgeObjectColor(long oid, Color color) {
    }

    @Override
    public void setHorizontalSelectionColor(int selection, Color color) {

        // Translates the selection index to its oid, so the color stays attached to the object
        // rather than to a list position.
        long oid = this.selection.getOID(selection);
        colorMap.put(oid, color);
    }

    @Override
    public void setVerticalSelectionColor(int selection, Color color) {
    }

    public boolean isShowHorizontalColors() {
        return showHorizontalColors;
    }

    public void setShowHorizontalColors(boolean showHorizontalColors) {
        this.showHorizontalColors = showHorizontalColors;
    }

    @Override
    public boolean isShowVerticalColors() {
        return false;
    }

    @Override
    public void setShowVerticalColors(boolean showVerticalColors) {
    }

    public String getHorizontalColorScheme() {
        return horizontalColorScheme;
    }

    public void setHorizontalColorScheme(String horizontalColorScheme) {
        this.horizontalColorScheme = horizontalColorScheme;
    }

    @Override
    public String getVerticalColorScheme() {
        return null;
    }

    @Override
    public void setVerticalColorScheme(String key) {
    }
}
