/*
 * Provides a Layout menu with one item that recentres the selected nodes. When the item fires, it
 * takes the frame's current graph view and, if that view can select objects, shifts the selected
 * nodes in every Layout of the workspace data so their centroid lands at the origin.
 */
package org.syritro.layout.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JMenuItem;

import org.syritro.graph.math.Point2D;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutUtils;

public class LayoutMenu extends SwingMenu implements GUIMenuItem,ActionListener,SwingFrameBoundObject
{

	public static final String FIX_GROUP="FIX_GROUP";
	public static final String UNFIX_GROUP="UNFIX_GROUP";

	private JMenuItem centerMenuItem = new JMenuItem("Center Selection");

	/**
	 * Set through setSwingFrame; actionPerformed reads it, so it must be set before the item is
	 * used.
	 */
	SwingFrame swingFrame;

	public LayoutMenu() 
	{
		super("Layout");

		centerMenuItem.addActionListener(this);
		add(centerMenuItem);
		setMnemonic('L');
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void actionPerformed(ActionEvent e) {

		GraphView currentNaviator=swingFrame.getCurrentGraphViewComponent();

		ObjectsSelectorView fixedNaviator=null;
		if(currentNaviator instanceof ObjectsSelectorView)
		{
			fixedNaviator=(ObjectsSelectorView)currentNaviator;
			//compute the selections centroid
			Map<String,Layout> layouts=fixedNaviator.getWorkspaceGraph().getDataCollection().getData(Layout.class);
			// Each layout is handled on its own, so the centroid is computed per layout from that
			// layout's coordinates.
			for(Map.Entry<String,Layout> layout : layouts.entrySet())
			{
				Point2D p=LayoutUtils.computeCentroidOfNodes(fixedNaviator.getSelectedObjects().nodeVector(),layout.getValue());
				for(Long l : fixedNaviator.getSelectedObjects().nodeVector())
				{
					long oid=l;
					int nid=layout.getValue().getGraphIndex().getNodeIndex().getIndex(oid);
					// Every selected node moves by the same amount: with centroid (3,1), a node at
					// (5,4) ends at (2,3).
					layout.getValue().incrementX(nid, -p.x());
					layout.getValue().incrementY(nid, -p.y());
				}
			}
		}
	}

	public SwingFrame getSwingFrame() {
		return(swingFrame);
	}

	public void setSwingFrame(SwingFrame swingFrame) {
		this.swingFrame=swingFrame;
	}
}
