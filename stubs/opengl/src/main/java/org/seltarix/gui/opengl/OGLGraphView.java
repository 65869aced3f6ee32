// Stand-in for the OpenGL graph view (no registry serves it): a plain Java2D view of the graph's layout and render layers.
package org.seltarix.gui.opengl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;

import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.graph.data.Data;
import org.syritro.graph.math.Point2D;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.VisibleSelectionGraphView;
import org.syritro.layout.Layout;
import org.syritro.layout.swing.LayoutGraphView;

/**
 * The graph view of a graph: child of the LAYOUT and the VisibleIndex, parent of the render layers.
 * Keeps the Layout, the view centre and the zoom; its component paints the visible nodes at their
 * layout positions with the render layers' colours, sizes and shapes.
 */
public class OGLGraphView extends VisibleSelectionGraphView implements Observer, LayoutGraphView {

	protected Layout layout;
	protected Point2D position2D = new Point2D(0f, 0f);
	protected float zoom = 1.0f;

	private OGLGraphViewComponent component;

	public OGLGraphView() {
	}

	@Override
	public void addParent(String key) {
		super.addParent(key);
		Data data = dataCollection.getData(key);
		if (data instanceof Layout) {
			layout = (Layout) data;
		}
		if (data instanceof Observable) {
			((Observable) data).addObserver(this);
		}
	}

	@Override
	public void deleteParent(String key, Data data) {
		if (data instanceof Observable) {
			((Observable) data).deleteObserver(this);
		}
		if (data == layout) {
			layout = null;
		} else if (data instanceof VisibleIndex && data == visibleIndex) {
			visibleIndex = null;
		}
		repaint();
	}

	@Override
	public void addChild(String key) {
		super.addChild(key);
		Data data = dataCollection.getData(key);
		if (data instanceof Observable) {
			((Observable) data).addObserver(this);
		}
		repaint();
	}

	@Override
	public void deleteChild(String key, Data data) {
		super.deleteChild(key, data);
		if (data instanceof Observable) {
			((Observable) data).deleteObserver(this);
		}
		repaint();
	}

	public Layout getLayout() {
		return layout;
	}

	public void setPosition2D(Point2D position2D) {
		this.position2D = position2D;
	}

	public Point2D getPosition2D() {
		return position2D;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getZoom() {
		return zoom;
	}

	/**
	 * The data below this view in the order of its dependencies (render layers, filters' parents).
	 */
	List<Data> getChildren() {
		List<Data> children = new ArrayList<Data>();
		if (dataCollection != null && dataDependencyCollection != null) {
			String key = dataCollection.getDataKey(this);
			if (key != null) {
				for (String child : dataDependencyCollection.getChildren(key)) {
					children.add(dataCollection.getData(child));
				}
			}
		}
		return children;
	}

	@Override
	public void update(Observable o, Object arg) {
		repaint();
	}

	private void repaint() {
		if (component != null) {
			component.repaint();
		}
	}

	@Override
	public Icon getIcon() {
		return SwingGUIConstants.BRIGHT_GRAPH;
	}

	@Override
	public String getPanelName() {
		return workspaceGraph == null ? "Graph View" : workspaceGraph.toString();
	}

	@Override
	public Component getComponent() {
		if (component == null) {
			component = new OGLGraphViewComponent(this);
		}
		return component;
	}

	@Override
	public void close() {
	}
}
