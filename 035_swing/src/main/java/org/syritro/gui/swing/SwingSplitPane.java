/*
 * Builds a two-child split pane from a preferences node and keeps that node in step with the
 * layout, so the pane tree can be written back and rebuilt. The constructor reads orientation and
 * divider location, and the frame's pane adapter builds each child from the COMPONENT_A or
 * COMPONENT_B sub-node. Each child then gets this pane as owner, plus its own sub-node. splitPane
 * swaps one child for a new nested split pane that holds the old child. merge drops a child and
 * puts its sibling into this pane's slot in the owner. View queries and tab-label updates recurse
 * into both children, A before B.
 */
package org.syritro.gui.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JSplitPane;

import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * A (persistent, resizable) split pane containing two
 * SwingPane objects.
 *
 */
public class SwingSplitPane extends JSplitPane implements SwingPane, SwingPaneOwner{
	/* Node types */
	public static String SPLIT_PANE = "SPLIT_PANE";
	public static String DIVIDER_LOCATION = "DIVIDER_LOCATION";
	public static String COMPONENT_A = "COMPONENT_A";
	public static String COMPONENT_B = "COMPONENT_B";
	public static String ORIENTATION = "ORIENTATION";
	public static String HORIZONTAL = "HORIZONTAL";
	public static String VERTICAL = "VERTICAL";
	
	/**
	 * Set through setOwner. merge treats it as either a SwingFrame or another SwingSplitPane and
	 * casts it that way.
	 */
	SwingPaneOwner owner;
	protected Preferences preferences;
	protected SwingPane aPanel;
	protected SwingPane bPanel;
	SwingFrame swingFrame;
	
	public SwingSplitPane(SwingFrame swingFrame, Preferences preferences) throws BackingStoreException{
		// The superclass needs the orientation before any field exists, so it is read from
		// preferences through a static helper.
		super(getOrientation(preferences));
		assert(swingFrame!=null);
		this.swingFrame = swingFrame;
		this.preferences = preferences;
		
		setBackground(Color.white);
        setOneTouchExpandable(true);
        setResizeWeight(0.5);
        setContinuousLayout(true);
        preferences.put("TYPE", SPLIT_PANE);
		
		// These locals shadow the fields, which are filled later by setComponentA and
		// setComponentB.
		SwingPane aPanel = swingFrame.getSwingPaneAdapter().fromPreferences(preferences.node(COMPONENT_A)); 
		SwingPane bPanel = swingFrame.getSwingPaneAdapter().fromPreferences(preferences.node(COMPONENT_B));
		assert(aPanel!=null);
		assert(bPanel!=null);
		
		// A value of -1 means no location was stored. The superclass's current location is used
		// instead and is written back by the overriding setDividerLocation below.
		int divider = preferences.getInt(DIVIDER_LOCATION, -1);
		if(divider==-1){
			divider = getDividerLocation();
		}
		setDividerLocation(divider);
		setComponentA(aPanel);
		setComponentB(bPanel);
		
		preferences.flush();	
	}	
	
	@Override
	public void setDividerLocation(int location){
		// Each divider move is stored and flushed at once. A failed flush is only printed, and the
		// on-screen divider still moves.
		preferences.putInt(DIVIDER_LOCATION, location);
		super.setDividerLocation(location);
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	private static int getOrientation(Preferences preferences){
		String value = preferences.get(ORIENTATION, VERTICAL); // Note: SplitPane orientation is not the same as split direction.
		if(value.equals(HORIZONTAL)){
			return JSplitPane.HORIZONTAL_SPLIT;
		} else if(value.equals(VERTICAL)){
			return JSplitPane.VERTICAL_SPLIT;
		} else {
			assert(false) : value;
			return -1;
		}
	}
	
	@Override
	public List<GraphView> getGraphViews(WorkspaceGraph graph){
		List<GraphView> output = new LinkedList<GraphView>();
		output.addAll(aPanel.getGraphViews(graph));
		output.addAll(bPanel.getGraphViews(graph));
		return output;
	}
	
	@Override
	public Component getComponent(){
		return this;
	}
	
	@Override
	public void splitPane(SwingTabbedPanel child, boolean vertical){
		SwingSplitPane newPane = null;
		try{
			/* Clear the component from this object's preferences */
			String nodeName = null;
			if(child.getComponent()==getComponentA()){
				nodeName = COMPONENT_A;
			} else if(child.getComponent()==getComponentB()){
				nodeName = COMPONENT_B;
			} 
			assert(nodeName!=null);
			Preferences node = preferences.node(nodeName);
			node.clear();
			// Removing the node and asking for it again yields an empty node under the same name.
			// This discards the old child's stored layout.
			node.removeNode();
			node = preferences.node(nodeName);
			if(vertical){
				node.put(ORIENTATION, VERTICAL);
				newPane = new SwingSplitPane(swingFrame, node);
			} else {
				node.put(ORIENTATION, HORIZONTAL);
				newPane = new SwingSplitPane(swingFrame, node);
			}
			/* Ensure newPane's owner is set. */
			newPane.setOwner(this, node);
		} catch (BackingStoreException e){
			e.printStackTrace();
			return;
		}
		
		/* Replace the child with the new pane */
		if(child.getComponent()==getComponentA()){
			remove(child.getComponent());
			setComponentA(newPane);
			assert(getComponentA()==newPane.getComponent());
		} else if(child.getComponent()==getComponentB()){
			remove(child.getComponent());
			setComponentB(newPane);
			assert(getComponentB()==newPane.getComponent());
		} 
		/* Add child to newPane */
		newPane.setComponentA(child);
		invalidate();
		repaint();
	}
	
	public Component getComponentA(){
		if(getOrientation()==HORIZONTAL_SPLIT){
			return getLeftComponent();
		} else {
			return getTopComponent();
		}
	}
	
	/**
	 * A is the left component of a horizontal split and the top one of a vertical split. aPanel
	 * keeps the SwingPane for the recursive queries, while the JSplitPane holds only its Swing
	 * component.
	 */
	public void setComponentA(SwingPane pane){
		if(getOrientation()==HORIZONTAL_SPLIT){
			setLeftComponent(pane.getComponent());
		} else {
			setTopComponent(pane.getComponent());
		}
		aPanel = pane;
		pane.setOwner(this, preferences.node(COMPONENT_A));
	}
	
	public Component getComponentB(){
		if(getOrientation()==HORIZONTAL_SPLIT){
			return getRightComponent();
		} else {
			return getBottomComponent();
		}	
	}
	
	public void setComponentB(SwingPane pane){
		if(getOrientation()==HORIZONTAL_SPLIT){
			setRightComponent(pane.getComponent());
		} else {
			setBottomComponent(pane.getComponent());
		}
		bPanel = pane;
		pane.setOwner(this, preferences.node(COMPONENT_B));
	}

	@Override
	public void setOwner(SwingPaneOwner owner, Preferences preferences) {
		this.owner = owner;
		this.preferences = preferences;
		preferences.put("TYPE", SPLIT_PANE);
		preferences.putInt(DIVIDER_LOCATION, getDividerLocation());
		if(this.orientation==JSplitPane.HORIZONTAL_SPLIT){
			preferences.put(ORIENTATION, HORIZONTAL);
		} else if (this.orientation==JSplitPane.VERTICAL_SPLIT){
			preferences.put(ORIENTATION, VERTICAL);
		}
		/* Set the child owners */
		aPanel.setOwner(this, preferences.node(COMPONENT_A));
		bPanel.setOwner(this, preferences.node(COMPONENT_B));
	}

	/**
	 * Removes the given child and promotes its sibling to this pane's
	 * position in the owner.
	 */
	@Override
	public void merge(SwingTabbedPanel input) {
		// The match is by identity with the stored panels. The input must be one of the two
		// children and must hold exactly one tab.
		boolean isA = input == aPanel;
		assert(isA || input == bPanel);
		assert(input.getTabCount()==1);
		/* Promote the other child to this position */
		SwingPane oppositePane;
		if(isA){
			oppositePane = bPanel;
		} else {
			oppositePane = aPanel;
		}
		// With a frame as owner, this pane is the root, and the sibling becomes the frame's pane.
		if(owner instanceof SwingFrame){
			/* Next level up is the root component */
			SwingFrame swingFrame = (SwingFrame) owner;
			swingFrame.setPane(oppositePane);
		} else {
			/* This should be a SwingSplitPane, execute merge one level up. */
			SwingSplitPane splitPane = (SwingSplitPane) owner;
			try {
				if(splitPane.getComponentA()==getComponent()){
					/* This is technically a move -- recursively delete and re-add the preferences
					 * because the preferences are not movable. */
					splitPane.preferences.node(COMPONENT_A).clear();
					splitPane.preferences.node(COMPONENT_A).removeNode();
					// The slot's node was just removed, so setComponentA hands the sibling a
					// freshly created node. The sibling's setOwner then writes its layout there.
					splitPane.setComponentA(oppositePane);
				} else {
					assert(splitPane.getComponentB()==getComponent());
					splitPane.preferences.node(COMPONENT_B).clear();
					splitPane.preferences.node(COMPONENT_B).removeNode();
					splitPane.setComponentB(oppositePane);
				}
				splitPane.preferences.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void removeGraphViews(WorkspaceGraph inputGraph) {
		aPanel.removeGraphViews(inputGraph);
		bPanel.removeGraphViews(inputGraph);
	}

	@Override
	public List<View> getViews() {
		List<View> output = new ArrayList<View>();
		output.addAll(aPanel.getViews());
		output.addAll(bPanel.getViews());
		return output;
	}

	@Override
	public void updateTabLabels() {
		aPanel.updateTabLabels();
		bPanel.updateTabLabels();
	}

	@Override
	public <K extends View> K getView(Class<K> viewClass) {
		// A is searched first. B is asked only when A returns null.
		K view = aPanel.getView(viewClass);
		if(view!=null){
			return view;
		} else {
			return bPanel.getView(viewClass);
		}
	}
}
