// Stand-in for the OpenGL graph view (no registry serves it): the plain Java2D panel of an OGLGraphView.
package org.seltarix.gui.opengl;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.seltarix.renderer.node.Shape;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.OIDEdgeIndex;
import org.syritro.defaultbundle.OIDNodeIndex;
import org.syritro.graph.data.ChildUnitFactory;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.controllable.ChildOrganizerPanel;
import org.syritro.gui.swing.controllable.ChildUnitFactoryDialog;
import org.syritro.layout.Layout;

/**
 * Paints the visible edges as lines and the visible nodes as filled shapes, fitted to the panel;
 * a right click on it opens the frame's popup menu.
 * The side panel lists the node filters of the node render layer and adds new ones from the
 * registered NodeFilterFactory services.
 */
class OGLGraphViewComponent extends JPanel implements ActionListener {

	private static final int MARGIN = 30;

	private final OGLGraphView view;
	private final JButton addFilterButton = new JButton("Add Node Filter...");
	private ChildOrganizerPanel filterPanel;

	OGLGraphViewComponent(OGLGraphView view) {
		this.view = view;
		setLayout(new BorderLayout());
		add(new Canvas(), BorderLayout.CENTER);

		String nodeLayerKey = nodeLayerKey();
		if (nodeLayerKey != null) {
			DataCollection dataCollection = view.getDataCollection();
			DataDependencyCollection dependencyCollection = view.getDependencyCollection();
			// The chooser dialog needs an open frame, so it is only built when a filter is added.
			ChildUnitFactory chooser = new ChildUnitFactory() {
				@Override
				public Unit getUnit(DataCollection parentDataCollection, DataDependencyCollection parentDependencyCollection,
						String parentKey, String childKey, Object... args) {
					return new ChildUnitFactoryDialog<NodeFilterFactory>(NodeFilterFactory.class, parentDataCollection,
							parentDependencyCollection, parentKey).getUnit(parentDataCollection, parentDependencyCollection, parentKey, childKey);
				}

				@Override
				public String suggestChildName() {
					return null;
				}
			};
			filterPanel = new ChildOrganizerPanel(nodeLayerKey, null, true, chooser, new Object[0], dataCollection,
					dependencyCollection, view.getWorkspaceGraph());
			JPanel side = new JPanel(new BorderLayout());
			side.add(addFilterButton, BorderLayout.NORTH);
			side.add(filterPanel, BorderLayout.CENTER);
			side.setPreferredSize(new Dimension(240, 100));
			add(side, BorderLayout.EAST);
			addFilterButton.addActionListener(this);
		}
	}

	private String nodeLayerKey() {
		for (Data child : view.getChildren()) {
			if (child instanceof DefaultNodeRenderLayer) {
				return view.getDataCollection().getDataKey(child);
			}
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addFilterButton) {
			filterPanel.addChild();
			repaint();
		}
	}

	private class Canvas extends JPanel {

		Canvas() {
			setBackground(Color.WHITE);
			setPreferredSize(new Dimension(400, 300));
			// Layouts move nodes without events (static layouts, the dynamic layouts' thread), so
			// the view redraws itself while it is on screen, as a renderer's draw loop does.
			new javax.swing.Timer(200, e -> {
				if (isShowing()) {
					repaint();
				}
			}).start();
			// A right click opens the frame's popup menu, as the renderer does over the graph.
			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent evt) {
					if (evt.isPopupTrigger()) {
						view.getSwingFrame().getMenuSystem().popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
					}
				}

				@Override
				public void mouseReleased(MouseEvent evt) {
					if (evt.isPopupTrigger()) {
						view.getSwingFrame().getMenuSystem().popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
					}
				}
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Layout layout = view.getLayout();
			if (layout == null || layout.getGraphIndex() == null) {
				return;
			}
			GraphIndex graphIndex = layout.getGraphIndex();
			OIDNodeIndex nodeIndex = graphIndex.getNodeIndex();
			OIDEdgeIndex edgeIndex = graphIndex.getEdgeIndex();
			DefaultNodeRenderLayer nodes = null;
			DefaultEdgeRenderLayer edges = null;
			for (Data child : view.getChildren()) {
				if (child instanceof DefaultNodeRenderLayer && nodes == null) {
					nodes = (DefaultNodeRenderLayer) child;
				} else if (child instanceof DefaultEdgeRenderLayer && edges == null) {
					edges = (DefaultEdgeRenderLayer) child;
				}
			}

			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (int i = 0; i < nodeIndex.size(); i++) {
				minX = Math.min(minX, layout.getX(i));
				maxX = Math.max(maxX, layout.getX(i));
				minY = Math.min(minY, layout.getY(i));
				maxY = Math.max(maxY, layout.getY(i));
			}
			if (nodeIndex.size() == 0) {
				return;
			}
			float spanX = Math.max(maxX - minX, 1f);
			float spanY = Math.max(maxY - minY, 1f);
			float scale = Math.min((getWidth() - 2 * MARGIN) / spanX, (getHeight() - 2 * MARGIN) / spanY);
			final float offsetX = minX, offsetY = minY;

			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			for (int i = 0; i < edgeIndex.size(); i++) {
				if (!visible(edgeIndex.getOID(i))) {
					continue;
				}
				int tail = nodeIndex.getIndex(graphIndex.getTailIndex().get(i));
				int head = nodeIndex.getIndex(graphIndex.getHeadIndex().get(i));
				if (tail < 0 || head < 0) {
					continue;
				}
				if (edges != null) {
					g2d.setColor(color(edges.getrColor(i), edges.getgColor(i), edges.getbColor(i), edges.getAlpha(i)));
					g2d.setStroke(new BasicStroke(Math.max(edges.getWidth(i), 1)));
				} else {
					g2d.setColor(Color.GRAY);
					g2d.setStroke(new BasicStroke(1));
				}
				g2d.draw(new Line2D.Float(MARGIN + (layout.getX(tail) - offsetX) * scale, MARGIN + (layout.getY(tail) - offsetY) * scale,
						MARGIN + (layout.getX(head) - offsetX) * scale, MARGIN + (layout.getY(head) - offsetY) * scale));
			}

			for (int i = 0; i < nodeIndex.size(); i++) {
				if (!visible(nodeIndex.getOID(i))) {
					continue;
				}
				float x = MARGIN + (layout.getX(i) - offsetX) * scale;
				float y = MARGIN + (layout.getY(i) - offsetY) * scale;
				int width = nodes == null ? 10 : nodes.getWidth(i);
				int height = nodes == null ? 10 : nodes.getHeight(i);
				java.awt.Shape shape = shape(nodes == null ? Shape.ELLIPSE.oglShapeIndex : nodes.getShape(i), x, y, width, height);
				g2d.setColor(nodes == null ? Color.LIGHT_GRAY : color(nodes.getrColor(i), nodes.getgColor(i), nodes.getbColor(i), nodes.getAlpha(i)));
				g2d.fill(shape);
				if (nodes != null && nodes.isHighlighted(i)) {
					g2d.setColor(color(nodes.getrColorHighlight(i), nodes.getgColorHighlight(i), nodes.getbColorHighlight(i), 1f));
					g2d.setStroke(new BasicStroke(Math.max(nodes.getHighlightSize(i), 1)));
				} else {
					g2d.setColor(Color.DARK_GRAY);
					g2d.setStroke(new BasicStroke(1));
				}
				g2d.draw(shape);
			}
		}

		private boolean visible(long oid) {
			return view.getVisibleIndex() == null || view.getVisibleIndex().isVisible(oid);
		}

		private Color color(float r, float g, float b, float a) {
			return new Color(clamp(r), clamp(g), clamp(b), clamp(a));
		}

		private float clamp(float v) {
			return Float.isNaN(v) ? 0f : Math.max(0f, Math.min(1f, v));
		}

		/**
		 * The outline of a node centred at x, y.
		 */
		private java.awt.Shape shape(int shapeIndex, float x, float y, int width, int height) {
			float left = x - width / 2f, top = y - height / 2f;
			if (shapeIndex == Shape.RECTANGLE.oglShapeIndex) {
				return new Rectangle2D.Float(left, top, width, height);
			} else if (shapeIndex == Shape.UPTRIANGLE.oglShapeIndex) {
				return polygon(new float[] { x, left + width, left }, new float[] { top, top + height, top + height });
			} else if (shapeIndex == Shape.DOWNTRIANGLE.oglShapeIndex) {
				return polygon(new float[] { left, left + width, x }, new float[] { top, top, top + height });
			} else if (shapeIndex == Shape.DIAMOND.oglShapeIndex) {
				return polygon(new float[] { x, left + width, x, left }, new float[] { top, y, top + height, y });
			} else if (shapeIndex == Shape.POLYGON.oglShapeIndex) {
				float[] xs = new float[6], ys = new float[6];
				for (int k = 0; k < 6; k++) {
					xs[k] = x + (float) Math.cos(Math.PI * k / 3) * width / 2f;
					ys[k] = y + (float) Math.sin(Math.PI * k / 3) * height / 2f;
				}
				return polygon(xs, ys);
			}
			return new Ellipse2D.Float(left, top, width, height);
		}

		private Polygon polygon(float[] xs, float[] ys) {
			Polygon polygon = new Polygon();
			for (int k = 0; k < xs.length; k++) {
				polygon.addPoint(Math.round(xs[k]), Math.round(ys[k]));
			}
			return polygon;
		}
	}
}
