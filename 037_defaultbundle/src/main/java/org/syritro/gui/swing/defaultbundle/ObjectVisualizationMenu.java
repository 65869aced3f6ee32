/*
 * Builds a popup menu through which the user picks, for an ObjectVisualizationMultiPanel, which
 * node attributes are drawn as charts, which attribute labels the nodes, and how nodes are
 * coloured. The fixed structure is built by init on the first show that finds a workspace graph.
 * Every later show rebuilds the attribute, label and colour scheme items from the panel's current
 * state. Maps from each generated checkbox to its OIDMapKey or scheme name let actionPerformed
 * turn a click back into a call on the panel, which is then invalidated and repainted.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitManager;
import org.syritro.gui.swing.controllable.ViewableGraphDataDialog;
import org.syritro.gui.swing.defaultbundle.menu.SortMenu;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.LoggableObject;
import org.syritro.workspace.WorkspaceGraph;

public class ObjectVisualizationMenu extends JPopupMenu implements ActionListener {
    
    /**
     * Panel whose state the menu reads on show and writes on click; its parent supplies the
     * workspace graph, data collection and observable graph.
     */
    public ObjectVisualizationMultiPanel objectVisualizationMultiPanel;
    
    public SortMenu nodeAttributeSortMenu;
    public SortMenu edgeAttributeSortMenu;
    public JMenu nodeAttributeAppearanceMenu = new JMenu("Charts");
    /**
     * Filled by show with one chart checkbox per permitted attribute and cleared on each show, so
     * items from an earlier opening no longer resolve in actionPerformed.
     */
    public Map<JCheckBoxMenuItem, OIDMapKey> nodeAttributeMap = new HashMap<JCheckBoxMenuItem, OIDMapKey>();
    public JMenu nodeLabelMenu = new JMenu("By Attribute");
    /**
     * Same as nodeAttributeMap but for label items, which share one ButtonGroup so at most one
     * label attribute is checked at a time.
     */
    public Map<JCheckBoxMenuItem, OIDMapKey> nodeLabelMap = new HashMap<JCheckBoxMenuItem, OIDMapKey>();
    public JCheckBoxMenuItem customColorMenuItem = new JCheckBoxMenuItem("Custom...");
    
    public JMenu colorSchemeMenu = new JMenu("Color Scheme");
    /**
     * Maps each scheme checkbox to the scheme key it was built from, which actionPerformed passes
     * to setColorScheme.
     */
    public Map<JCheckBoxMenuItem, String> colorSchemeMap = new HashMap<JCheckBoxMenuItem, String>();
    
    public JMenuItem newColorSchemeMenuItem = new JMenuItem("New Color Scheme...");
    public JMenuItem editColorSchemeMenuItem = new JMenuItem("Edit Color Scheme...");
    public JCheckBoxMenuItem nodeNoLabelAttribute;
    public JCheckBoxMenuItem showNodeColor;
    
    public ObjectVisualizationMenu(ObjectVisualizationMultiPanel view) {
        this.objectVisualizationMultiPanel = view;

        showNodeColor = new JCheckBoxMenuItem("Show Color");
    }
    
    /**
     * Guards init so submenus and listeners are added once; without it every show would append a
     * second copy of the Order, Charts, Labels and Color menus.
     */
    boolean isInitialized = false;
    
    final JColorChooser colorChooser = PaletteColorChooserPanel.getPaletteColorChooser();
    JDialog colorChooserDialog;
    
    /**
     * Must run before show fills the submenus, because nodeAttributeSortMenu and
     * nodeNoLabelAttribute stay null until here. The colour dialog is modal; its OK listener
     * applies the chooser's colour as the panel's selection colour, and the cancel listener is
     * null.
     */
    public void init() {
        ActionListener okActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Color color = colorChooser.getColor();
                objectVisualizationMultiPanel.setSelectionColor(color);
            }
        };
        colorChooserDialog = JColorChooser.createDialog(this, "Pick a Color", true, colorChooser, okActionListener, null);

        nodeAttributeSortMenu = new SortMenu("Order", objectVisualizationMultiPanel.getOIDList());
        this.add(nodeAttributeSortMenu);
        this.add(nodeAttributeAppearanceMenu);
        
        JMenu nodeLabelsMenu = new JMenu("Labels");
        nodeNoLabelAttribute = new JCheckBoxMenuItem("None");
        nodeLabelsMenu.add(nodeNoLabelAttribute);
        nodeLabelsMenu.addSeparator();
        nodeLabelsMenu.add(nodeLabelMenu);
        this.add(nodeLabelsMenu);
        
        addSeparator();
        
        JMenu colorMenu = new JMenu("Color");
        
        customColorMenuItem.addActionListener(this);
        colorMenu.add(customColorMenuItem);
        
        colorMenu.add(colorSchemeMenu);
        
        // The New and Edit items get their listener here but are placed by show, which re-adds
        // them at the end of colorSchemeMenu after each removeAll.
        newColorSchemeMenuItem.addActionListener(this);
        editColorSchemeMenuItem.addActionListener(this);
        
        colorMenu.addSeparator();
        
        colorMenu.add(showNodeColor);     
        this.add(colorMenu);
        
        isInitialized = true;
        
    }
    
    @Override
    public void show(Component parent, int x, int y) {
        // Without a workspace graph the popup is not shown at all, and init is deferred until a
        // graph exists.
        if(objectVisualizationMultiPanel.parent.getWorkspaceGraph() != null) {
            if(!isInitialized)
                init();
        }
        else
            return;
        
        // Refreshes the Order submenu with the panel's current OID list, which may have changed
        // since the last opening.
        nodeAttributeSortMenu.setSortableOidList(objectVisualizationMultiPanel.getOIDList());
        
        // Each dynamic menu is emptied together with its map so that items and lookup entries stay
        // in step.
        nodeAttributeAppearanceMenu.removeAll();
        nodeAttributeMap.clear();
        nodeLabelMenu.removeAll();
        nodeLabelMap.clear();
        colorSchemeMenu.removeAll();
        colorSchemeMap.clear();
        List<OIDMapKey> nodeAttributes = objectVisualizationMultiPanel.getPermittedOIDMapKeys();
        OIDMapKey labelAttribute = null;
        if(objectVisualizationMultiPanel.objectLabelPanel != null)
            labelAttribute = objectVisualizationMultiPanel.objectLabelPanel.getOidMapEntry();
        // A fresh group per show makes None and the label items mutually exclusive; None is added
        // first so it is part of the group before any attribute items.
        ButtonGroup nodeLabelButtonGroup = new ButtonGroup();
        nodeLabelButtonGroup.add(nodeNoLabelAttribute);
        // Each attribute yields two items: an independent chart checkbox and an exclusive label
        // choice.
        for(OIDMapKey attribute : nodeAttributes) {
            addButton(attribute, nodeAttributeAppearanceMenu, nodeAttributeMap, objectVisualizationMultiPanel.getOIDMapKeys());
            addButton(attribute, nodeLabelButtonGroup, nodeLabelMenu, nodeLabelMap, labelAttribute);
        }
        // Update the selection state without triggering this menu's own listener
        nodeNoLabelAttribute.removeActionListener(this);
        nodeNoLabelAttribute.setSelected(labelAttribute == null);
        nodeNoLabelAttribute.addActionListener(this);
        
        // The separator is only added when at least one scheme exists; with zero schemes the
        // submenu holds just the New and Edit items.
        boolean addColorSchemeSeparator = false;
        
        Iterator<Map.Entry<String, ColorScheme>> entries = objectVisualizationMultiPanel.parent.getWorkspaceGraph().getDataCollection().getData(ColorScheme.class).entrySet().iterator();
        while(entries.hasNext()) {
            java.util.Map.Entry<String, ColorScheme> entry = entries.next();
            // A scheme item starts checked when its key equals the panel's current scheme name.
            JCheckBoxMenuItem colorSchemeMenuItem = new JCheckBoxMenuItem(entry.getKey(), entry.getKey().equals(objectVisualizationMultiPanel.getColorScheme()));
            colorSchemeMenuItem.addActionListener(this);
            colorSchemeMap.put(colorSchemeMenuItem, entry.getKey());
            colorSchemeMenu.add(colorSchemeMenuItem);
            addColorSchemeSeparator = true;
        }
        
        if(addColorSchemeSeparator)
            colorSchemeMenu.addSeparator();
        
        colorSchemeMenu.add(newColorSchemeMenuItem);
        colorSchemeMenu.add(editColorSchemeMenuItem);
        
        customColorMenuItem.removeActionListener(this);
        // Custom is shown checked exactly when the panel has no scheme name set.
        customColorMenuItem.setSelected(objectVisualizationMultiPanel.getColorScheme() == null);
        customColorMenuItem.addActionListener(this);
        
        showNodeColor.removeActionListener(this);
        showNodeColor.setSelected(objectVisualizationMultiPanel.isShowColors());
        showNodeColor.addActionListener(this);
             
        super.show(parent, x, y);
    }
    
    /**
     * Builds one label item whose text is the resolved map entry's toString. It is checked when it
     * equals selectedEntry. If resolving the entry throws, the stack trace is printed and nothing
     * is added to the group, menu or map, so that attribute simply has no label item.
     */
    private void addButton(OIDMapKey attribute, ButtonGroup buttonGroup, JMenu menu, Map<JCheckBoxMenuItem, OIDMapKey> map, OIDMapKey selectedEntry) {
        try {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(attribute.getMapEntry(objectVisualizationMultiPanel.parent.getObservableGraph(), objectVisualizationMultiPanel.parent.getWorkspaceGraph().getDataCollection()).toString());
            buttonGroup.add(menuItem);
            menu.add(menuItem);
            map.put(menuItem, attribute);
            if(selectedEntry != null) {
                if(selectedEntry.equals(attribute))
                    menuItem.setSelected(true);
            }
            menuItem.addActionListener(this);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds one chart checkbox with no button group, so any number may be checked. It starts
     * checked when the attribute is in the panel's current OIDMapKeys list. A failure while
     * resolving the entry skips the item as in the label variant.
     */
    private void addButton(OIDMapKey attribute, JMenu menu, Map<JCheckBoxMenuItem, OIDMapKey> map, List<OIDMapKey> selectedEntries) {
        try {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(attribute.getMapEntry(objectVisualizationMultiPanel.parent.getObservableGraph(), objectVisualizationMultiPanel.parent.getWorkspaceGraph().getDataCollection()).toString());
            menu.add(menuItem);
            map.put(menuItem, attribute);
            if(selectedEntries.contains(attribute))
                menuItem.setSelected(true);
            menuItem.addActionListener(this);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The fixed items are matched by identity first; any other source is looked up in all
        // three maps.
        if(e.getSource() == nodeNoLabelAttribute) {
            objectVisualizationMultiPanel.setLabelKey(null);
        }
        else if(e.getSource() == showNodeColor) {
            objectVisualizationMultiPanel.setShowColors(showNodeColor.isSelected());

            objectVisualizationMultiPanel.visualizationPanel.repaint();
        }
        else if(e.getSource() == customColorMenuItem) {
            // The scheme is cleared before the modal dialog opens, so it stays cleared even if the
            // user cancels. The images are invalidated once the dialog has closed.
            objectVisualizationMultiPanel.setColorScheme(null);
            colorChooserDialog.setVisible(true);
            objectVisualizationMultiPanel.invalidateImages();
        }
        else if(e.getSource() == editColorSchemeMenuItem) {
            // Edits the scheme named by the panel's current scheme key in a non-modal dialog.
            ColorScheme colorScheme = (ColorScheme)objectVisualizationMultiPanel.parent.getWorkspaceGraph().getDataCollection().getData(objectVisualizationMultiPanel.getColorScheme());
            ViewableGraphDataDialog dialog = new ViewableGraphDataDialog(null, false, objectVisualizationMultiPanel.getColorScheme(), colorScheme);
            dialog.setVisible(true);
        }
        else if(e.getSource() == newColorSchemeMenuItem) {
            // The dialog's status is read right after construction; only an OK status leads to its
            // unit being added.
            ColorSchemeDialog dialog = new ColorSchemeDialog(objectVisualizationMultiPanel.parent.getWorkspaceGraph().getDataCollection(), objectVisualizationMultiPanel.parent.getWorkspaceGraph().getDependencyCollection());
            if(dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
                String colorScheme = null;
                Unit unit = dialog.getUnit();
                if(unit != null) {
                    WorkspaceGraph workspaceGraph = objectVisualizationMultiPanel.parent.getWorkspaceGraph();
                    // The unit is only logged and added when the workspace graph is a
                    // LoggableObject, and it is then cast to UnitManager. The last ColorScheme key
                    // met in the loop becomes the chosen scheme; for example, if the unit holds
                    // schemes A then B, B is selected.
                    if(workspaceGraph instanceof LoggableObject) {
                        Logger logger = ((LoggableObject)workspaceGraph).getLogger();
                        logger.info("Adding new data to graph.");
                        for(String key : unit.dataCollection.getDataKeys()) {
                            logger.info("New data: "+ key +" "+ unit.dataCollection.getBundledData(key).getDataHandler().getDisplayName());
                            Data data = unit.dataCollection.getData(key);
                            if(data instanceof ColorScheme) {
                                colorScheme = key;
                            }
                        }
                        ((UnitManager)workspaceGraph).addUnit(unit);
                    }
                    // If the graph was not a LoggableObject, colorScheme is still null here and
                    // the panel's scheme is left unchanged.
                    if(colorScheme != null)
                        objectVisualizationMultiPanel.setColorScheme(colorScheme);
                }
            }
        }
        else {
            // The checkbox's state after the click decides the action: checked adds the attribute
            // to the charts, unchecked removes it. Only the add path repaints visualizationPanel
            // directly.
            OIDMapKey nodeAttribute = nodeAttributeMap.get(e.getSource());
            if(nodeAttribute != null) {
                if (((JCheckBoxMenuItem)e.getSource()).isSelected()) {
                    objectVisualizationMultiPanel.addVisualizationMapKey(nodeAttribute);

                    objectVisualizationMultiPanel.visualizationPanel.repaint();
                } else {
                    objectVisualizationMultiPanel.removeVisualizationMapKey(nodeAttribute);
                }

            }
            
            // Label items only ever set a key, because unselecting happens through the None item.
            OIDMapKey nodeLabel = nodeLabelMap.get(e.getSource());
            if(nodeLabel != null) {
                objectVisualizationMultiPanel.setLabelKey(nodeLabel);
            }
            
            // Choosing a scheme also invalidates the panel's images, matching the custom colour
            // path.
            String colorScheme = colorSchemeMap.get(e.getSource());
            if(colorScheme != null) {
                objectVisualizationMultiPanel.setColorScheme(colorScheme);
                
                objectVisualizationMultiPanel.invalidateImages();
            }
        }
        
        // Every branch, including clicks that match no map, ends by invalidating and repainting
        // the whole panel.
        objectVisualizationMultiPanel.invalidate();
        objectVisualizationMultiPanel.repaint();
    }
}
