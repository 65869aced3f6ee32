/*
 * Declares what a two-axis object grid view must supply: a horizontal and a vertical list of graph
 * object ids, each with its own shown attribute keys, permitted keys, colour scheme, label key,
 * colour toggle and index-based selection, plus per-edge colours, cell sizing, zoom and the pixel
 * bounds of the area to render. The two axis groups declare matching operations, so callers can
 * handle either axis the same way by picking the horizontal or vertical variant. The interface
 * holds no state; every value comes from the implementing class.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.util.List;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public interface VisualGraphObjectListContainer
{
    boolean getPaintAll();

    public ObservableGraph getObservableGraph();

    public WorkspaceGraph getWorkspaceGraph();

    public SortableOidList getHorizontalObjects();

    /**
     * Colours for axis objects and edges are looked up by long object id, while the selection
     * methods further down are addressed by int position in the axis list.
     */
    public Color getHorizontalObjectColor(long oid);

    public List<OIDMapKey> getHorizontalOIDMapKeys();

    public List<OIDMapKey> getPermittedHorizontalOIDMapKeys();

    public boolean addHorizontalOIDMapKey(OIDMapKey oidMapKey);

    public boolean removeHorizontalOIDMapKey(OIDMapKey oidMapKey);

    public String getHorizontalColorScheme();

    public void setHorizontalColorScheme(String colorSchemeComboBoxSelection);

    public OIDMapKey getHorizontalLabelKey();

    public OIDMapKey setHorizontalLabelKey(OIDMapKey horizontalAttributeTypeComboBoxSelection);

    public Color getColor(OIDMapKey oidMapKey);

    public SortableOidList getVerticalObjects();

    public Color getVerticalObjectColor(long oid);

    public List<OIDMapKey> getVerticalOIDMapKeys();

    public List<OIDMapKey> getPermittedVerticalOIDMapKeys();

    public boolean addVerticalOIDMapKey(OIDMapKey oidMapKey);

    public boolean removeVerticalOIDMapKey(OIDMapKey oidMapKey);

    public String getVerticalColorScheme();

    public void setVerticalColorScheme(String colorSchemeComboBoxSelection);

    public OIDMapKey getVerticalLabelKey();

    public OIDMapKey setVerticalLabelKey(OIDMapKey verticalAttributeTypeComboBoxSelection);

    public Color getEdgeObjectColor(long oid);

    public void setEdgeObjectColor(long oid, Color color);

    public int getCellSize();

    public int getCellContentSize();

    public double getZoom();

    /**
     * Selection is kept per axis as int positions; the add, remove, contains and clear methods all
     * take or reset positions rather than object ids.
     */
    public Iterable<Integer> getHorizontalSelection();

    public void clearHorizontalSelection();

    public void addHorizontalSelection(int index);

    public void removeHorizontalSelection(int index);

    public boolean containsHorizontalSelection(int index);

    public void setHorizontalSelectionColor(int index, Color backgroundColor);

    public Iterable<Integer> getVerticalSelection();

    public void clearVerticalSelection();

    public void addVerticalSelection(int index);

    public void removeVerticalSelection(int index);

    public boolean containsVerticalSelection(int index);

    public void setVerticalSelectionColor(int index, Color backgroundColor);

    public Color getSelectionColor();

    public boolean isShowHorizontalColors();

    public void setShowHorizontalColors(boolean showHorizontalColors);

    public boolean isShowVerticalColors();

    public void setShowVerticalColors(boolean showVerticalColors);

    public int getXIndex(int index);

    public int getYIndex(int index);

    /**
     * Render bounds are reported separately per axis as start, end, extent origin and extent size,
     * all as ints.
     */
    public int getRenderStartX();

    public int getRenderEndX();

    public int getRenderStartY();

    public int getRenderEndY();

    public int getRenderExtentX();

    public int getRenderExtentY();

    public int getRenderExtentWidth();

    public int getRenderExtentHeight();
}
