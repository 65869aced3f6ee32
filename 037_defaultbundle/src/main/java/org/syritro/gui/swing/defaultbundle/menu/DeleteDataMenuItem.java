/*
 * Menu item that deletes the selected data entries from the selected graph. It is shown only for a
 * view that is both a DataSelectorView and a GraphSelector. When the popup opens, it is enabled
 * only if that view has a non-empty data selection. A click removes the selected entries by key
 * from the data collection of the selected graph.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.syritro.graph.data.Data;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.view.DataSelectorView;
import org.syritro.gui.swing.view.GraphSelector;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.workspace.WorkspaceGraph;

public class DeleteDataMenuItem extends JMenuItem implements GUIMenuItem, ViewAwareComponent, SwingFrameBoundObject, ActionListener, Observer, PopupMenuListener {
	SwingFrame workspaceFrame;
	DataSelectorView dataView = null;
	GraphSelector graphView = null;
	
	public DeleteDataMenuItem() {
		super("Delete Selected");
		
		
		addActionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == this) {
			assert(dataView != null);
			assert(graphView != null);
			// Only the keys of the selected map are used; they identify the entries to remove.
			Map<String, Data> dataList = dataView.getSelectedData();
			if(dataList != null) {
				System.out.println("Deleting GraphData.");
				List<WorkspaceGraph> workspaceGraphs = graphView.getSelectedGraphs();
				// Deletion happens only when exactly one graph is selected; with zero or several
				// selected graphs the click does nothing.
				if(workspaceGraphs.size() == 1) {
					workspaceGraphs.get(0).getDataCollection().removeData(dataList.keySet());
				}
			}
		}
	}
	public void setCurrentView(View view) {
		if(view != null) {
			// The same view object is stored under both interfaces, so the data selection and the
			// graph selection come from one view.
			if(view instanceof DataSelectorView && view instanceof GraphSelector) {
				dataView = (DataSelectorView)view;
				graphView = (GraphSelector)view;
				setVisible(true);
			} else {
				setVisible(false);
			}
		} else {
			setVisible(false);
		}
	}
	public void setSwingFrame(SwingFrame guiFrame) {
		this.workspaceFrame = guiFrame;
	}
	@Override
	public void update(Observable observable, Object arg) {
	}
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
	}
	@Override
	public void popupMenuCanceled(PopupMenuEvent event) {		
	}
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {		
	}
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
		setEnabled(false);
		if(graphView != null && dataView != null) {
			Map<String, Data> dataList = dataView.getSelectedData();
			if(dataList != null && dataList.size() > 0) {
				setEnabled(true);
			}
		}
	}
}
