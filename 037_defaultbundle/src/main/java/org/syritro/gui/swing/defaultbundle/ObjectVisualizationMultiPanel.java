/*
 * Shows the stacked charts for one axis (horizontal or vertical) of a parent container's object
 * grid. Beside them sit an optional color strip and, across a split pane, an optional label panel.
 * The orientation fixed at construction decides which half of the parent's state most methods read
 * or forward to, such as keys, selection, color scheme, color flag and label key. updateComponents
 * rebuilds the children from that parent state. It runs at construction, when the observed object
 * list changes and when colors are toggled. Each move of the split divider calls updatePanelSize,
 * which splits the space before the divider evenly among the charts and gives the rest to the
 * label panel.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationPanel.Orientation;
import org.syritro.mapdb.OIDMapKey;

public class ObjectVisualizationMultiPanel extends JPanel implements PropertyChangeListener, MouseListener, Observer {

	/**
	 * Child chart panels in display order; updateComponents rebuilds this list.
	 */
	List<ObjectVisualizationPanel> visualizationPanels;
	VisualGraphObjectListContainer parent;
	Orientation orientation;
	/**
	 * Total extent across the axis, meaning height for HORIZONTAL and width for VERTICAL;
	 * getWidth/getHeight report it and updatePanelSize gives the label panel whatever the divider
	 * leaves of it.
	 */
	int panelSize;
	/**
	 * GridBag container on the first side of the split pane, holding the charts, the hint and the
	 * color strip.
	 */
	JPanel visualizationPanel;
	ObjectLabelPanel objectLabelPanel;
	JSplitPane splitPane;
	protected ObjectVisualizationMenu menu;
	/**
	 * Placeholder shown only while there are no chart panels.
	 */
	JLabel hint;

	public String getColorScheme() {
		if (orientation == Orientation.HORIZONTAL)
			return parent.getHorizontalColorScheme();
		else if (orientation == Orientation.VERTICAL)
			return parent.getVerticalColorScheme();
		
		// Reached only if orientation is neither value, for example null.
		return null;
	}

	public void setColorScheme(String colorScheme) {
		if (orientation == Orientation.HORIZONTAL)
			parent.setHorizontalColorScheme(colorScheme);
		else if (orientation == Orientation.VERTICAL)
			parent.setVerticalColorScheme(colorScheme);
	}

	public int getPanelSize() {
		return panelSize;
	}

	public ObjectVisualizationMultiPanel(VisualGraphObjectListContainer parent, Orientation orientation) {
		this.parent = parent;
		this.orientation = orientation;
		
		panelSize = 50;
		
		visualizationPanel = new JPanel();
		
		if (orientation == Orientation.HORIZONTAL) {
			visualizationPanel.setLayout(new GridBagLayout());
			// A horizontal strip stacks charts top to bottom, so the label panel goes below;
			// resize weight 1.0 gives extra space to the chart side.
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			splitPane.setResizeWeight(1.0);
			splitPane.setTopComponent(visualizationPanel);
			// Registers for changes to this axis's object list, which arrive in update().
			parent.getHorizontalObjects().addObserver(this);
		} else if (orientation == Orientation.VERTICAL) {
			visualizationPanel.setLayout(new GridBagLayout());
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			splitPane.setResizeWeight(1.0);
			splitPane.setLeftComponent(visualizationPanel);
			parent.getVerticalObjects().addObserver(this);
		}
		
		splitPane.setDividerSize(3);
		// Each divider move re-runs updatePanelSize through propertyChange.
		splitPane.addPropertyChangeListener("dividerLocation", this);
		
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);

		visualizationPanels = new ArrayList<ObjectVisualizationPanel>();

		menu = new ObjectVisualizationMenu(this);
		
		visualizationPanel.addMouseListener(this);
		
		hint = new JLabel("+");
		hint.setForeground(Color.LIGHT_GRAY);
		hint.setToolTipText("Right Click to Add Headers or Charts");
		// The hint listens too, so right-clicking the "+" opens the same menu.
		hint.addMouseListener(this);
		
		// Build interface
		updateComponents();
	}

	public void setSelectionColor(Color color) {
		if (orientation == Orientation.HORIZONTAL) {
			// Recolors every currently selected index on this axis in the parent.
			for (int i : parent.getHorizontalSelection()) {
				// Change the list of highlighted objects
				parent.setHorizontalSelectionColor(i, color);
			}
			
		} else if (orientation == Orientation.VERTICAL) {
			for (int i : parent.getVerticalSelection()) {
				// Change the list of highlighted objects
				parent.setVerticalSelectionColor(i, color);
			}
		}
	}

	public void updateComponents() {
		List<OIDMapKey> oidMapKeys = null;
		OIDMapKey labelKey = null;
		
		if (orientation == Orientation.HORIZONTAL) {
			oidMapKeys = parent.getHorizontalOIDMapKeys();
			labelKey = parent.getHorizontalLabelKey();
		} else if (orientation == Orientation.VERTICAL) {
			oidMapKeys = parent.getVerticalOIDMapKeys();
			labelKey = parent.getVerticalLabelKey();
		}
		
		// Clear panels
		visualizationPanel.removeAll();
		// Because the list is emptied first, the search below only finds panels made earlier in
		// this same loop, so a key listed twice yields one panel and each call builds fresh
		// panels.
		visualizationPanels.clear();
		
		// Build the list of panels we should have
		for (OIDMapKey oidMapKey : oidMapKeys) {
			ObjectVisualizationPanel childPanel = null;
			
			// Search through existing panels for one with this key
			for (ObjectVisualizationPanel panel : visualizationPanels) {
				if (panel.getOidMapKey().equals(oidMapKey)) {
					// We found a panel with the right key
					childPanel = panel;
				}
			}
			
			// If we didn't find a matching key, create a new panel
			if (childPanel == null) {
				childPanel = new ObjectVisualizationPanel(this, oidMapKey, orientation);
				childPanel.setColor(parent.getColor(oidMapKey));
				visualizationPanels.add(childPanel);
			}
		}
		
		// Rebuild interface
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		for (ObjectVisualizationPanel panel : visualizationPanels) {
			visualizationPanel.add(panel, c);
			if (orientation == Orientation.HORIZONTAL)
				c.gridy++;
			else if (orientation == Orientation.VERTICAL)
				c.gridx++;
		}
		
		// With no charts, the hint takes the slot a chart would have used.
		if (visualizationPanels.size() == 0) {
			visualizationPanel.add(hint, c);
			if (orientation == Orientation.HORIZONTAL)
				c.gridy++;
			else if (orientation == Orientation.VERTICAL)
				c.gridx++;
		}

		if (orientation == Orientation.HORIZONTAL && parent.isShowHorizontalColors()) {
			// Zero weight keeps the color strip at its own size while the charts absorb extra
			// height.
			c.weighty = 0.0;
			visualizationPanel.add(new ObjectVisualizationColorPanel(this, orientation), c);
		} else if (orientation == Orientation.VERTICAL && parent.isShowVerticalColors()) {
			c.weightx = 0.0;
			visualizationPanel.add(new ObjectVisualizationColorPanel(this, orientation), c);
		}
		
		// Remove any object label panel that existed before
		if (objectLabelPanel != null) {
			// The old label panel is detached before a new one replaces it or the label key was
			// cleared.
			splitPane.remove(objectLabelPanel);
		}

		// If we want a labelKey panel
		if (labelKey != null) {
			objectLabelPanel = new ObjectLabelPanel(this, labelKey, orientation);
			if (orientation == Orientation.HORIZONTAL)
				splitPane.setBottomComponent(objectLabelPanel);
			else if (orientation == Orientation.VERTICAL)
				splitPane.setRightComponent(objectLabelPanel);
		} else {
			objectLabelPanel = null;
		}
		
		// Sizes must be recomputed because the set of children just changed.
		updatePanelSize();
	}
	
	public void setPanelSize(int size) {
		panelSize = size;
		updatePanelSize();
	}
	
	public int getSplitLocation() {
		return splitPane.getDividerLocation();
	}
	
	public void setSplitLocation(int split) {
		splitPane.setDividerLocation(split);
	}

	public void updatePanelSize() {
		int visualizationSize;
		if (isShowColors()) {
			// The color strip takes one cell size from the space before the divider.
			visualizationSize = splitPane.getDividerLocation() - parent.getCellSize();
		} else {
			visualizationSize = splitPane.getDividerLocation();
		}
		
		if (visualizationPanels.size() > 0) {
			// Integer division: divider 200, cell size 10, color strip shown and 3 charts give
			// (200-10)/3 = 63 each; the leftover pixel is unused, and the size check above avoids
			// dividing by zero.
			int uniformSize = visualizationSize / visualizationPanels.size();
			for (ObjectVisualizationPanel panel : visualizationPanels) {
				panel.setPanelSize(uniformSize);
			}
		}
		
		// Try to make the object label panel take up the rest of the space,
		//	even if this change in the split pane location didn't come from it
		int labelSize = panelSize - (splitPane.getDividerLocation() + splitPane.getDividerSize());
		if (objectLabelPanel != null)
			objectLabelPanel.setPanelSize(labelSize);
		
		// Revalidate and repaint so the new child sizes take effect in layout.
		splitPane.revalidate();
		splitPane.repaint();
	}
	
	public void invalidateImages() {
		for (ObjectVisualizationPanel panel : visualizationPanels) {
			panel.invalidateImage();
		}
		
		if (objectLabelPanel != null) {
			objectLabelPanel.invalidateImage();
		}
		
	}

	@Override
	public Dimension getPreferredSize() {
		// Preferred size comes from the overridden getWidth/getHeight, not from the component's
		// actual bounds.
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public int getWidth() {
		if (orientation == Orientation.HORIZONTAL) {
			// Along the axis the size is object count times cell size, e.g. 20 objects at 10
			// pixels give 200; across it is panelSize.
			return parent.getHorizontalObjects().size() * parent.getCellSize();
		} else {
			return panelSize;
		}
	}

	@Override
	public int getHeight() {
		if (orientation == Orientation.VERTICAL) {
			return parent.getVerticalObjects().size() * parent.getCellSize();
		} else {
			return panelSize;
		}
	}

	public SortableOidList getOIDList() {
		if (orientation == Orientation.VERTICAL)
			return parent.getVerticalObjects();
		else if (orientation == Orientation.HORIZONTAL)
			return parent.getHorizontalObjects();
		
		return null;
	}

	public void addVisualizationMapKey(OIDMapKey oidMapKey) {
		if (orientation == Orientation.VERTICAL)
			parent.addVerticalOIDMapKey(oidMapKey);
		else if (orientation == Orientation.HORIZONTAL)
			parent.addHorizontalOIDMapKey(oidMapKey);
	}

	public void removeVisualizationMapKey(OIDMapKey oidMapKey) {
		if (orientation == Orientation.VERTICAL)
			parent.removeVerticalOIDMapKey(oidMapKey);
		else if (orientation == Orientation.HORIZONTAL)
			parent.removeHorizontalOIDMapKey(oidMapKey);
	}

	public void setLabelKey(OIDMapKey oidMapKey) {
		if (orientation == Orientation.VERTICAL)
			parent.setVerticalLabelKey(oidMapKey);
		else if (orientation == Orientation.HORIZONTAL)
			parent.setHorizontalLabelKey(oidMapKey);
	}
	
	public List<OIDMapKey> getOIDMapKeys() {
		if (orientation == Orientation.VERTICAL)
			return parent.getVerticalOIDMapKeys();
		else if (orientation == Orientation.HORIZONTAL)
			return parent.getHorizontalOIDMapKeys();
		
		return null;
	}
	
	public List<OIDMapKey> getPermittedOIDMapKeys() {
		if (orientation == Orientation.VERTICAL)
			return parent.getPermittedVerticalOIDMapKeys();
		else if (orientation == Orientation.HORIZONTAL)
			return parent.getPermittedHorizontalOIDMapKeys();
		
		return null;
	}

	/**
	 * Refreshes the data shown by each chart without rebuilding the layout.
	 */
	public void updateValues() {
		for (ObjectVisualizationPanel panel : visualizationPanels) {
			panel.updateValues();
		}
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		updatePanelSize();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Right-button clicks open the add/remove menu at the click point and consume the event.
		if (e.getButton() == MouseEvent.BUTTON3) {
			menu.show(visualizationPanel, e.getX(), e.getY());
			e.consume();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Right button also opens the menu on press, placed relative to this panel rather than
		// visualizationPanel.
		if (e.getButton() == MouseEvent.BUTTON3) {
			menu.show(this, e.getX(), e.getY());
			e.consume();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	// Observe changes to the horizontal/vertical object lists
	public void update(Observable o, Object arg) {
		// Acts only on notices from this axis's own list; selection indices refer to old
		// positions, so they are cleared before rebuilding.
		if (orientation == Orientation.HORIZONTAL && o == parent.getHorizontalObjects()) {
			// Clear selection, since all objects have "moved"
			parent.clearHorizontalSelection();
			updateComponents();
		} else if (orientation == Orientation.VERTICAL && o == parent.getVerticalObjects()) {
			// Clear selection, since all objects have "moved"
			parent.clearVerticalSelection();
			updateComponents();
		}
	}

	/**
	 * True when the parent's color flag for this panel's axis is set.
	 */
	public boolean isShowColors() {
		if ((orientation == Orientation.HORIZONTAL && parent.isShowHorizontalColors()) ||
				(orientation == Orientation.VERTICAL && parent.isShowVerticalColors()))
			return true;
			
		return false;
	}
	
	public void setShowColors(boolean showColors) {
		if (orientation == Orientation.HORIZONTAL) {
			parent.setShowHorizontalColors(showColors);
			// Rebuild so the color strip is added or dropped and sizes recomputed.
			updateComponents();
		} else if (orientation == Orientation.VERTICAL) {
			parent.setShowVerticalColors(showColors);
			updateComponents();
		}
	}
	
}
