/*
 * Menu item that opens graph views for the data selected in a DataSelectorView. The view comes in
 * through setCurrentView, which also shows or hides the item, and the frame comes in through
 * setSwingFrame. Opening the popup enables the item when at least one selected Data is a
 * GraphView. A click passes each such GraphView, with its workspace graph, to the frame's
 * addGraphView.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

public class ShowGraphViewMenuItem extends JMenuItem implements GUIMenuItem, ViewAwareComponent, SwingFrameBoundObject, ActionListener, Observer, PopupMenuListener {

	SwingFrame workspaceFrame;
	/**
	 * Last DataSelectorView seen; hiding the item for another view leaves this field in place.
	 */
	DataSelectorView view = null;
	
	public ShowGraphViewMenuItem() {
		super("Show Selected");
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource() == this) {
			assert(view != null);
			// Writes diagnostics to standard out only and does not change behaviour.
			System.out.println("Setting current view:" + view.getClass().getName());
			Map<String, Data> dataList = view.getSelectedData();
			
			if(dataList != null) {
				System.out.println("Inspecting selected GraphData.");
				// Entries in the selection that are not GraphViews are skipped.
				for(Data data : dataList.values()) {
					System.out.println("\tElement: " + data.getClass().getName());
					if(data instanceof GraphView) {
						System.out.println("\t\tGraphView: " + data.getClass().getName());

						GraphView graphView = (GraphView) data;
						workspaceFrame.addGraphView(graphView.getWorkspaceGraph(), graphView);
					}
				}
			}
		}
	}

	@Override
	public void setCurrentView(View view) {
		if(view != null) {
			
			if(view instanceof DataSelectorView) {
				this.view = (DataSelectorView) view;
				setVisible(true);
			} else {
				setVisible(false);
			}
		} else  {
			setVisible(false);
		}
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame) {
		this.workspaceFrame = guiFrame;
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		
	}
	
	@Override
	public SwingFrame getSwingFrame() {
		return workspaceFrame;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent arg0) {
		
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
		// Starts disabled, so no view, a null map or an empty selection all leave the item off;
		// one GraphView among the values is enough to enable it.
		setEnabled(false);
		
		if(this.view != null) {
			Map<String, Data> dataList = this.view.getSelectedData();
			
			if(dataList != null && dataList.size() > 0) {
				setEnabled(false);
				
				for(Data data : dataList.values()) {
					if(data instanceof GraphView) {
						setEnabled(true);
					}
				}
			}
		}
	}

}
