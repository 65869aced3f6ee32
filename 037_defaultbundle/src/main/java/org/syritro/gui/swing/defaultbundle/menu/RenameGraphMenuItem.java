/*
 * Menu item that opens a rename dialog for the graph chosen in the current GraphSelector view.
 * setCurrentView stores a matching view and shows the item, hiding it otherwise. When its popup
 * opens, the item is enabled only if exactly one graph is selected, and a click opens one
 * RenameGraphDialog per selected graph, owned by the frame set through setSwingFrame.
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
import org.syritro.gui.swing.defaultbundle.RenameGraphDialog;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.view.GraphSelector;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;
import org.syritro.workspace.WorkspaceGraph;

public class RenameGraphMenuItem extends JMenuItem implements GUIMenuItem, ViewAwareComponent, SwingFrameBoundObject, ActionListener, Observer, PopupMenuListener {

	SwingFrame workspaceFrame;
	/**
	 * Keeps the last GraphSelector seen; a later non-matching view hides the item but does not
	 * clear this field.
	 */
	GraphSelector view = null;
	
	public RenameGraphMenuItem() {
		super("Rename Graph...");
		addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == this) {
			// Checked only when assertions are enabled.
			assert(view != null);
			
			List<WorkspaceGraph> graphList = view.getSelectedGraphs();
			
			if(graphList != null) {
				for(WorkspaceGraph graph : graphList) {
					new RenameGraphDialog(workspaceFrame, graph);
				}
			}
		}
	}

	@Override
	public void setCurrentView(View view) {
		if(view != null) {
			
			if(view instanceof GraphSelector) {
				this.view = (GraphSelector) view;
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
		// Disabled first, so any case other than a single selected graph, including no view or a
		// null list, leaves the item off.
		setEnabled(false);
		
		if(this.view != null) {
			if(this.view.getSelectedGraphs() != null && this.view.getSelectedGraphs().size() == 1) {
				setEnabled(true);
			}
		}
	}

}
