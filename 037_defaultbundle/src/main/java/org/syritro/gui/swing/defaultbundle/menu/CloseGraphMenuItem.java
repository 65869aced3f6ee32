/*
 * Menu item that closes the graphs selected in the current view. setCurrentView shows it only for
 * GraphSelector views and remembers that view. popupMenuWillBecomeVisible enables it only when
 * that view has at least one selected graph, and a click removes each selected graph through the
 * frame's workspace service. setSwingFrame must be called before a click, since removal goes
 * through the stored frame.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.view.GraphSelector;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.workspace.WorkspaceGraph;

public class CloseGraphMenuItem extends JMenuItem implements GUIMenuItem, ViewAwareComponent, SwingFrameBoundObject, ActionListener, Observer, PopupMenuListener {
	SwingFrame workspaceFrame;
	/**
	 * Keeps the last GraphSelector seen; a later non-selector view only hides the item and does
	 * not clear this reference.
	 */
	GraphSelector view = null;
	
	public CloseGraphMenuItem() {
		super("Close Graph");
		
		
		addActionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == this) {
			assert(view != null);
			List<WorkspaceGraph> graphList = view.getSelectedGraphs();
			if(graphList != null) {
				System.out.println("Closing selected Graphs.");
				for(WorkspaceGraph graph : graphList) {
					workspaceFrame.getSwingFramework().getWorkspaceService().removeGraph(graph);
				}
			}
		}
	}
	public void setCurrentView(View view) {
		if(view != null) {
			if(view instanceof GraphSelector) {
				this.view = (GraphSelector)view;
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
		// Re-evaluated every time the popup opens: disabled first, then enabled only for a
		// non-null, non-empty selection.
		setEnabled(false);
		if(view != null && view.getSelectedGraphs() != null && view.getSelectedGraphs().size() > 0) {
			setEnabled(true);
		}
	}
}
