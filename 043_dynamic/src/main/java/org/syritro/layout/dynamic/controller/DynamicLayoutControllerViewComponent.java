/*
 * A Swing view component for controlling the dynamic layout controller unit stored in the
 * workspace graph of the parent view's current graph view. The header holds a static layout menu,
 * an add button, a run toggle and fix/unfix toggles. The body shows one of three things: an empty
 * panel, a hint label, or a ChildOrganizerPanel listing the controller's child layouts. update()
 * rebuilds the body and the toggle states from the workspace data, and updateLockIcons() shows
 * whether the selected nodes are fixed. actionPerformed routes button and menu clicks to the
 * controller, and listeners are detached while toggles are set in code so that syncing them does
 * not fire actions.
 */
package org.syritro.layout.dynamic.controller;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.syritro.defaultbundle.VisibleObjects;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.BorderToggleButton;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.controllable.ChildOrganizerPanel;
import org.syritro.gui.swing.controllable.ChildUnitFactoryDialog;
import org.syritro.gui.swing.defaultbundle.Scope;
import org.syritro.gui.swing.defaultbundle.VisibleSelectionGraphView;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.layout.dynamic.Activator;
import org.syritro.layout.dynamic.DynamicLayoutFactory;
import org.syritro.layout.swing.LayoutGraphView;

public class DynamicLayoutControllerViewComponent extends
        GUIFrameworkObserverViewComponent<LayoutGraphView> implements ActionListener {
    /**
     * Source of the current graph view; every method reads the graph view through it afresh
     * instead of caching it.
     */
    DynamicLayoutControllerView parent;
    /**
     * Built once per controller and reused by update(); reset to null when there is no controller
     * or graph view, so a new panel is built when a controller appears again.
     */
    ChildOrganizerPanel panel = null;

    JButton staticLayoutButton;
    JButton addButton = new JButton(SwingGUIConstants.ADD_BUTTON);
    protected JToggleButton fixButton = new BorderToggleButton(
            SwingGUIConstants.LOCK_LOCKED);
    protected JToggleButton unFixButton = new BorderToggleButton(
            SwingGUIConstants.LOCK_UNLOCKED);
    protected JToggleButton runToggleButton;
    /**
     * Handed to the ChildOrganizerPanel as its context menu, so clicks on its delete item come
     * back to this component.
     */
    private JPopupMenu menu = new JPopupMenu();
    JMenuItem deleteItem;
    /**
     * Shown both as the hint label when no controller exists and as the organizer panel's
     * blank-panel hint.
     */
    private static final String hint = "Click the '+' button to add a new dynamic layout.";

    public DynamicLayoutControllerViewComponent(
            DynamicLayoutControllerView parent) {
        super();

        this.parent = parent;

        // Both icons are read from this bundle's resources; on an IOException the stack trace is
        // printed and construction goes on.
        try {
            runToggleButton = new BorderToggleButton(new ImageIcon(ImageIO.read(Activator
                    .getBundleContext().getBundle()
                    .getResource("images/play_loop_2x.png"))));
            staticLayoutButton = new JButton(new ImageIcon(ImageIO.read(Activator
                    .getBundleContext().getBundle()
                    .getResource("images/play-circle-2x.png"))));
        } catch (IOException e) {
            e.printStackTrace();
        }

        runToggleButton.setToolTipText("Start/Stop Layouts");
        runToggleButton.addActionListener(this);

        fixButton.setToolTipText("Fix Selected Nodes");
        fixButton.addActionListener(this);

        unFixButton.setToolTipText("Unfix Selected Nodes");
        unFixButton.addActionListener(this);

        addButton.setToolTipText("Add Layout");
        addButton.addActionListener(this);

        // The menu gets the parent view so a chosen static layout can be given the parent's Swing
        // frame.
        StaticLayoutMenu staticLayoutMenu = new StaticLayoutMenu(parent);
        getHeaderPanel().add(new MenuButton(staticLayoutButton, staticLayoutMenu));
        getHeaderPanel().add(new JSeparator(SwingConstants.VERTICAL));
        getHeaderPanel().add(new MenuButton(addButton, null));
        getHeaderPanel().add(runToggleButton);
        getHeaderPanel().add(new MenuButton(fixButton, null));
        getHeaderPanel().add(new MenuButton(unFixButton, null));

        // The delete click reaches actionPerformed, which forwards it to panel.deleteSelected().
        deleteItem = new JMenuItem("Delete Dynamic Layout");
        deleteItem.addActionListener(this);
        menu.add(deleteItem);

        // Placeholder body until update() sets the real content.
        setContent(new JPanel());
    }

    @SuppressWarnings("unchecked")
    private Entry<String, DynamicLayoutController> getDynamicLayoutController() {
        Iterator<Entry<String, DynamicLayoutController>> dynamicIterator;
        Map<String, DynamicLayoutController> dynamics = parent.getGraphView().getWorkspaceGraph()
                .getDataCollection().getData(DynamicLayoutController.class);
        if (dynamics.size() == 0) {
            return null;
        } else {
            assert (dynamics.size() == 1);
            dynamicIterator = dynamics.entrySet().iterator();
            while (dynamicIterator.hasNext()) {
                return dynamicIterator.next();
            }
            return null;
        }
    }

    /**
     * Syncs the run toggle, the body and the lock toggles with the workspace, then revalidates the
     * layout.
     */
    public void update() {

        // detach the listener so that updating the toggle state does not
        // start or stop the layouts
        runToggleButton.removeActionListener(this);

        // Three cases: with no graph view the body is left empty and the toggle is disabled; with
        // no controller the hint label is shown; with a controller the organizer panel is shown.
        if (parent.getGraphView() != null) {
            Entry<String, DynamicLayoutController> dynamic = getDynamicLayoutController();
            if (dynamic == null) {
                runToggleButton.setSelected(false);
                runToggleButton.setEnabled(false);
                panel = null;
                JLabel hintLabel = new JLabel(hint, JLabel.CENTER);
                hintLabel.setForeground(Color.LIGHT_GRAY);
                setContent(hintLabel);
            } else {
                runToggleButton.setEnabled(true);
                // The toggle mirrors the controller's running flag while the listener is detached,
                // so no start or stop is fired.
                runToggleButton.setSelected(dynamic.getValue().isRunning);
                if (panel == null) {
                    // The controller's key becomes the parent key for every child unit the panel
                    // creates or lists.
                    final String parentKey = dynamic.getKey();

                    // The factory dialog is bound to DynamicLayoutFactory, so children added
                    // through this panel are dynamic layouts created under parentKey.
                    panel = new ChildOrganizerPanel(parentKey,
                            menu,
                            true,
                            new ChildUnitFactoryDialog(DynamicLayoutFactory.class, parent
                                    .getGraphView().getWorkspaceGraph()
                                    .getDataCollection(), parent.getGraphView()
                                    .getWorkspaceGraph()
                                    .getDependencyCollection(), parentKey), new Object[] { parentKey },
                            parent.getGraphView().getWorkspaceGraph().getDataCollection(),
                            parent.getGraphView().getWorkspaceGraph().getDependencyCollection(),
                            parent.getGraphView().getWorkspaceGraph(), parentKey);
                    panel.setBlankPanelHint(hint);
                }

                assert (panel != null);
                setContent(panel);
            }
        }
        else {
            runToggleButton.setSelected(false);
            runToggleButton.setEnabled(false);
            panel = null;
            setContent(new JPanel());
        }

        updateLockIcons();

        runToggleButton.addActionListener(this);

        // selectionChanged() calls updateLockIcons() again, so lock toggles are refreshed twice
        // per update.
        selectionChanged();
        revalidate();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void updateLockIcons() {
        fixButton.removeActionListener(this);
        unFixButton.removeActionListener(this);
        if (parent.getGraphView() != null) {
            Entry<String, DynamicLayoutController> dynamic = getDynamicLayoutController();
            if (dynamic != null && parent.getGraphView() instanceof ObjectsSelectorView) {
                ObjectsSelectorView view = (ObjectsSelectorView) parent.getGraphView();

                boolean isFixed = false;
                boolean isUnFixed = false;

                // Each boxed node id is unboxed before the index lookup.
                for (Long l : view.getSelectedObjects().nodeVector()) {
                    long node = l;
                    int index = dynamic.getValue()
                            .getGraphIndex()
                            .getNodeIndex()
                            .getIndex(node);
                    if (dynamic.getValue().getFixed(index)) {
                        isFixed = true;
                    } else {
                        isUnFixed = true;
                    }
                }

                this.fixButton.setSelected(isFixed);
                this.unFixButton.setSelected(isUnFixed);
                this.fixButton.setEnabled(true);
                this.unFixButton.setEnabled(true);
            } else {
                this.fixButton.setSelected(false);
                this.unFixButton.setSelected(false);
                this.fixButton.setEnabled(false);
                this.unFixButton.setEnabled(false);
            }
        } else {
            this.fixButton.setSelected(false);
            this.unFixButton.setSelected(false);
            this.fixButton.setEnabled(false);
            this.unFixButton.setEnabled(false);
        }
        fixButton.addActionListener(this);
        unFixButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent eve) {
        if (parent.getGraphView() != null) {
            Entry<String, DynamicLayoutController> dynamicLayoutController = getDynamicLayoutController();

            if (eve.getSource() == addButton) {
                // An add click with no controller first creates one under the "LAYOUT" key, adds
                // it to the workspace graph, re-reads the entry and starts it. update() then
                // builds the panel, so panel.addChild() below has a panel to use.
                if (dynamicLayoutController == null) {

                    /*
                     * When the user clicked the button to add an object, but
                     * the DynamicLayoutController unit was not even present in
                     * the workspace graph, we create it. We get one from the
                     * DynamicLayoutControllerFactory, adding its unit to the
                     * workspace graph.
                     */
                    DynamicLayoutControllerFactory dynamicLayoutControllerFactory = new DynamicLayoutControllerFactory();
                    Unit unit = dynamicLayoutControllerFactory.getUnit(parent.getGraphView()
                            .getWorkspaceGraph().getDataCollection(), parent.getGraphView()
                            .getWorkspaceGraph().getDependencyCollection(), getLayoutKey());

                    parent.getGraphView().getWorkspaceGraph().addUnit(unit);
                    dynamicLayoutController = getDynamicLayoutController();
                    dynamicLayoutController.getValue().start();

                    update();
                }
                assert (getDynamicLayoutController() != null);
                panel.addChild();
                selectionChanged();
            }

            // The run, fix, unfix and delete actions need an existing controller; after an add
            // click none of these sources matches.
            if (dynamicLayoutController != null) {
                if (eve.getSource() == runToggleButton) {
                    // Swing has already flipped the toggle when the event arrives, so a selected
                    // toggle means the user asked to start.
                    if (runToggleButton.isSelected()) {
                        dynamicLayoutController.getValue().start();
                    } else {
                        dynamicLayoutController.getValue().stop();
                    }
                } else if (eve.getSource() == fixButton) {
                    VisibleObjects objects = ((VisibleSelectionGraphView) parent.getGraphView())
                            .getSelectedObjects();

                    // Marks the selected nodes as fixed in selection scope, then refreshes the
                    // toggles so they show the new state.
                    dynamicLayoutController.getValue()
                            .setFixed(objects.nodeVector(), true, getScope());

                    updateLockIcons();
                } else if (eve.getSource() == unFixButton) {
                    VisibleObjects objects = ((VisibleSelectionGraphView) parent.getGraphView())
                            .getSelectedObjects();

                    // Same as the fix path, but sets the selected nodes free.
                    dynamicLayoutController.getValue()
                            .setFixed(objects.nodeVector(), false, getScope());

                    updateLockIcons();
                } else if (eve.getSource() == deleteItem) {
                    panel.deleteSelected();
                }
            }
        } // end of if parent.getGraphView()

    }

    /**
     * Fix and unfix are applied with selection scope.
     */
    private Scope getScope() {
        return Scope.SELECTION;
    }

    /**
     * Data key under which a newly created controller unit is added.
     */
    private String getLayoutKey() {
        return "LAYOUT";
    }

    public void setCurrentGraphView(GraphView view) {
        // update() reads the graph view from the parent when it refreshes.
        view = parent.getGraphView();
        update();
    }

    /**
     * A selection change can only alter the fix/unfix toggles, so only those are refreshed.
     */
    public void selectionChanged() {
        updateLockIcons();
    }

}
