package org.syritro.gui.swing.frame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.defaultbundle.PreferencesList;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingPane;
import org.syritro.gui.swing.SwingPaneOwner;
import org.syritro.gui.swing.menu.DefaultTabPopupMenu;
import org.syritro.gui.swing.menu.TabPopupMenu;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.service.prefs.Preferences;

/**
 * Pane contained within a window
 * 
 * Stores {@link ViewFactory} within a {@link Preferences} list
 */
public class SwingTabbedPanel extends JTabbedPane implements ActionListener, BundleListener, MouseListener, SwingPane {

    public static final String TABBED_PANE = "TABBED_PANE";
    
    TabPopupMenu tabPopupMenu;
    DefaultTabPopupMenu defaultTabPopupMenu;
    
    private JPanel blankPanel;

    /**
     * Entries are inserted at the index a view tab is inserted at, so removePanelView can take
     * the factory at the removed tab's index.
     */
    private ArrayList<BundledService<ViewFactory>> factoryList;  // dynamic version of bundledServiceList 
    public List<BundledService<ViewFactory>> bundledServiceList;

    public SwingFrame getSwingFrame() {
        return swingFrame;
    }

    public void setSwingFrame(SwingFrame guiFrame) {
        this.swingFrame = guiFrame;
    }

    protected SwingFrame swingFrame;
    private SwingPaneOwner owner;

    /**
     * Stored in the enclosing node of the SwingPanel preferences object
     */
    Preferences preferences;

    public SwingTabbedPanel(SwingFrame guiFrame, SwingPaneOwner owner,
        Preferences preferences) {
        // A first list is built here; setPreferences then wraps it in a new PreferencesList on the
        // same node.
        this.bundledServiceList = new PreferencesList<>(
            preferences.node("DEFAULT_FACTORIES"), new BundledServicePreferencesAdapter<ViewFactory>(
                Activator.bundleContext));
        this.setOpaque(true);
        this.setPreferences(preferences);
        this.swingFrame = guiFrame;
        assert (this.swingFrame != null);

        // create menu
        this.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.tabPopupMenu = new TabPopupMenu(guiFrame);
        this.defaultTabPopupMenu = new DefaultTabPopupMenu();

        // add blank panel
        assert (this.getComponentCount() == 0);

        this.blankPanel = new JPanel();
        this.blankPanel.setLayout(new GridBagLayout());
        this.blankPanel.addMouseListener(this);

        final JLabel defaultLabel = new JLabel("Click to modify/add tabs");
        defaultLabel.setForeground(Color.LIGHT_GRAY);
        defaultLabel.addMouseListener(this);
        this.blankPanel.add(defaultLabel);

        this.blankPanel.setBackground(Color.white);
        // The blank tab goes in first at index 0. Every later tab is inserted before it, so this
        // default tab always ends up last.
        this.insertTab("", null, this.blankPanel, "new tab", 0);
        final SwingDefaultTab swingDefaultTab = new SwingDefaultTab(this);
        swingDefaultTab.addMouseListener(this);
        this.setTabComponentAt(0, swingDefaultTab);

        // load preferences on creation
        this.factoryList = new ArrayList<BundledService<ViewFactory>>();
        this.loadPreferences();
        // Registered after the initial load. Each STARTED event reloads, and the factoryList check
        // keeps factories already shown from being added twice.
        Activator.bundleContext.addBundleListener(this); // refresh the
                                                         // preferences on
                                                         // bundle changes!
    }

    private void setPreferences(Preferences preferences) {
        this.preferences = preferences;
        // Tags the node as a tabbed pane each time preferences are bound.
        preferences.put("TYPE", TABBED_PANE);
        this.bundledServiceList = new PreferencesList<>(
            preferences.node("DEFAULT_FACTORIES"), this.bundledServiceList,
            new BundledServicePreferencesAdapter<ViewFactory>(Activator.bundleContext));
    }
    
    /**
     * Called when bundles change, but also on start up. Any new
     * BundledViewFactories are added after the tab of the factory listed before them
     */
    private void loadPreferences() {
        int index = 0;
        for (int i = 0; i < this.bundledServiceList.size(); i++) {
            final BundledService<ViewFactory> bundledViewFactory = this.bundledServiceList.get(i);
            if (this.factoryList.contains(bundledViewFactory)) {
                index = this.factoryList.indexOf(bundledViewFactory) + 1;
            }
            // Factories of inactive bundles stay in the list and are tried again on the next
            // bundle start.
            if (bundledViewFactory.isBundleActive()) // ignore disabled bundles
            {
                // process all bundledViewFactory in the list
                if (!this.factoryList.contains(bundledViewFactory)) {
                    try {
                        final View view = bundledViewFactory.getServiceFromBundle().getView();
                        // These factories are already in bundledServiceList, so addView does not
                        // insert them again and the indices of this loop do not shift.
                        this.addView(view, bundledViewFactory, index++);
                    }
                    catch (BundleException e) {
                        // A failing factory is skipped; the remaining ones still load.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Index 0 is the first listed tab, or the blank tab when nothing loaded.
        this.setSelectedIndex(0); // default index
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JButton) {

            // which tab has been requested?
            int index = -1;
            // The blank default tab is last and has no ButtonTabComponent, so the loop stops
            // before it and casts every other header.
            for (int i = 0; i < this.getTabCount() - 1; i++) // ignore the default tab
            {
                if (((ButtonTabComponent) this.getTabComponentAt(i)).getButton() == e.getSource()) {
                    index = i;
                }
            }

            // The index stays -1 when no header owns the button.
            final View view = this.getViewPanelAt(index);
            if (view instanceof GraphView) // if GraphView, remove associated headers!
            {
                this.swingFrame.removeGraphView((GraphView) view, this);
            }
            this.removePanelView(view); // remove the view
        }
    }

    public boolean containsView(View searchView) {
        for (int i = 0; i < this.getTabCount(); i++) {
            final Component c = this.getComponentAt(i);
            if (c == searchView.getComponent())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return one of the views in this pane
     * 
     * @param viewClass
     * @return
     */
    @SuppressWarnings("unchecked")
    public <K extends View> K getView(Class<K> viewClass) {
        // Tabs are scanned from index 0, so the most recently inserted match wins. Subclasses
        // match through isAssignableFrom, and null is returned when nothing matches.
        for (int i = 0; i < this.getTabCount(); i++) {
            Component component = this.getTabComponentAt(i);
            if (component instanceof ButtonTabComponent)
            {
                ButtonTabComponent buttonTab = (ButtonTabComponent) this.getTabComponentAt(i);
                if (viewClass.isAssignableFrom(buttonTab.getView().getClass())) 
                {
                    return (K) buttonTab.getView();
                }
            }
        }
        return null;
    }

    /**
     * Adds the view to the top panel view, unless it already exists
     * 
     * The following procedures ensure that the new view is linked correctly within the Swing
     * framework:
     * 
     * <pre>
     * <ol>
     * <li>Add to the Master list of Views
     * <li>Register the observers to the SwingFrame
     * <li>Force "Update" of current view & graphview on all observers
     * <li>Add new tab to top
     * <li>Create a new {@link ButtonTabComponent} (which is added as the label component)
     * </ol>
     * </pre>
     * 
     * @param view IN
     */
    public void addView(View view, BundledService<ViewFactory> bundledService) {
        this.addView(view, bundledService, 0);
    }

    private void addView(View view, BundledService<ViewFactory> bundledService, int index) {
        if (this.containsView(view)) {
            return; // already in this pane
        }
        this.swingFrame.addView(view);

        // use .update method to force changes immediately
        if (view instanceof GUIFrameworkObserver) {
            final Observer observer = (Observer) view;
            this.swingFrame.addObserver(observer);
            // Both events are pushed now, so the observer reflects the frame's current state
            // before its tab is shown instead of waiting for the next change.
            observer.update(this.swingFrame, new GUIFrameworkEvent(
                GUIFrameworkEvent.Type.VIEW_CHANGED, this.swingFrame.getCurrentView()));
            observer.update(this.swingFrame, new GUIFrameworkEvent(
                GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED, this.swingFrame
                    .getCurrentGraphViewComponent()));
        }

        final Component component = view.getComponent();
        if (component instanceof GraphViewAwareComponent) {
            ((GraphViewAwareComponent) component).setCurrentGraphView(this.swingFrame
                .getCurrentGraphViewComponent());
        }

        // Insert at index, then replace that header with a ButtonTabComponent whose button
        // actionPerformed looks up.
        this.insertTab("", view.getIcon(), component, "tool tip", index);
        this.setTabComponentAt(index, new ButtonTabComponent(this, view, view.getIcon()));
        
        // This is packaged view (from a bundle service)
        // add to the bundled list (if necessary)
        if (bundledService != null) {
            // Factories loaded from preferences are already listed. Only new ones are added, at
            // the front to follow tab order.
            if (!this.bundledServiceList.contains(bundledService)) {
                this.bundledServiceList.add(0, bundledService);
            }
        }
        // null for a view without a factory, as for graph views; keeps factoryList aligned with the tabs
        this.factoryList.add(index, bundledService); // can be same when recycling on bundle events
        
        this.setSelectedComponent(view.getComponent());
    }

	@Override
    public List<GraphView> getGraphViews(WorkspaceGraph graph) {
        final List<GraphView> output = new LinkedList<GraphView>();
        for (int i = 0; i < this.getTabCount(); i++) {
            final Component component = this.getTabComponentAt(i);
            if (component instanceof ButtonTabComponent)
            {
                ButtonTabComponent buttonTab = (ButtonTabComponent) this.getTabComponentAt(i);
                
                // must be a graph view!
                if (buttonTab.getView() instanceof GraphView) 
                {
                    // view must be associated with graph
                    GraphView graphView = (GraphView) buttonTab.getView();
                    // Identity comparison: a distinct graph object that is equal still does not
                    // match.
                    if (graphView.getWorkspaceGraph() == graph) 
                    {
                        output.add(graphView);
                    }
                }
            }
        }
        return output;
    }
    
    /**
     * Add a new graph view to this panel
     * @param view
     */
    public void addGraphView(GraphView view) 
    {
        final Component component = view.getComponent();
        // Unlike addView, this does not call swingFrame.addView and sends no immediate update. The
        // new view is made the frame's current view instead.
        this.insertTab("", view.getIcon(), component, "tool tip", 0);
        this.setTabComponentAt(0, new ButtonTabComponent(this,view, view.getIcon()));
        
        this.swingFrame.setCurrentView(view);
        
        view.setSwingFrame(this.swingFrame);
        
        if (view instanceof GUIFrameworkObserver) 
        {
            this.swingFrame.addObserver((Observer) view);
        }
        
        // Linked to the current graphview if set
        if (component instanceof GraphViewAwareComponent)
        {
            ((GraphViewAwareComponent) component).setCurrentGraphView(this.swingFrame.getCurrentGraphViewComponent());
        }
        
        // graph views have no factory; keeps factoryList aligned with the tabs
        this.factoryList.add(0, null);
    }

    /**
     * Retrieves the view of the tab at the given index
     * 
     * @param index
     * @return the view, or null if the tab holds no view
     */
    public View getViewPanelAt(int index) {
        // A negative index, or the blank default tab, yields null.
        if (index > -1) {
            final Component component = this.getTabComponentAt(index);
            if (component instanceof ButtonTabComponent) {
                return ((ButtonTabComponent) component).getView();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * removes the panel from the view, and adjusts preferences accordingly
     * 
     * @param view
     */
    public void removePanelView(View view) {
        final int panelIndex = this.getTabIndexOf(view);
        if (panelIndex != -1) {
            // The tab is removed first; the same index then drops the matching factoryList entry.
            this.remove(panelIndex);
            this.swingFrame.removeView(view);
            final BundledService<ViewFactory> viewFactory = this.factoryList.remove(panelIndex);
            if (viewFactory != null) {
                // Removing the factory from bundledServiceList drops it from the preferences, so
                // the next load does not recreate the tab.
                assert (this.bundledServiceList.contains(viewFactory));

                // unlink
                System.out.println("Updating preferences: "
                    + this.bundledServiceList.remove(viewFactory));

                assert (!this.bundledServiceList.contains(viewFactory));
            }

            // Views are closed only after their tab and frame entry are gone, and hear the frame no more.
            view.close();
            if (view instanceof GUIFrameworkObserver) {
                this.swingFrame.deleteObserver((Observer) view);
            }
        }
    }

    public int getTabIndexOf(View panel) {
        return this.indexOfComponent(panel.getComponent());
    }

    /**
     * Show tab popup menu at the specified location
     * 
     * @param component
     * @param x
     * @param y
     */
    public void showTabPopupMenu(Component component, int x, int y) {
        this.tabPopupMenu.show(component, x, y);
    }

    @Override
    public void bundleChanged(BundleEvent evt) {
        // Only STARTED reloads, on the Swing thread; stopping a bundle leaves its tabs in place.
        if (evt.getType() == BundleEvent.STARTED) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    loadPreferences();
                }
            });
        }
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {

    }

    @Override
    public void mouseEntered(MouseEvent arg0) {

    }

    @Override
    public void mouseExited(MouseEvent arg0) {

    }

    @Override
    public void mousePressed(MouseEvent arg0) {

    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
        // The menu is pointed at this panel before it shows. This fires on release of any mouse
        // button over the blank panel, its label or the default tab header.
        this.defaultTabPopupMenu.setSwingTabbedPanel(this);
        this.defaultTabPopupMenu.show(arg0.getComponent(), arg0.getX(), arg0.getY());
    }

    @Override
    public Component getComponent() {
        return this;
    }

    public void split(boolean vertical) {
        this.getOwner().splitPane(this, vertical);
    }

    @Override
    public void setOwner(SwingPaneOwner owner, Preferences preferences) {
        // Rebinds to the new owner's node; setPreferences retags it and rebuilds the list from the
        // current entries.
        this.owner = owner;
        this.preferences = preferences;
        setPreferences(preferences);
    }

    @Override
    public void removeGraphViews(WorkspaceGraph graph) {
        List<GraphView> views = getGraphViews(graph);
        for (GraphView view : views) {
            this.swingFrame.removeGraphView(view, this);
        }
    }

    @Override
    public List<View> getViews() {
        List<View> output = new ArrayList<View>();
        for (int i = 0; i < this.getTabCount(); i++) {
            final Component component = this.getTabComponentAt(i);
            if (component instanceof ButtonTabComponent)
            {
                ButtonTabComponent buttonTab = (ButtonTabComponent) this.getTabComponentAt(i);
                output.add(buttonTab.getView());
            }
        }
        return output;
    }
    
    public SwingPaneOwner getOwner() {
        return this.owner;
    }

    @Override
    public void updateTabLabels() {
        for (int i = 0; i < this.getTabCount(); i++) {
            final Component component = this.getTabComponentAt(i);
            if (component instanceof ButtonTabComponent)
            {
                ButtonTabComponent buttonTab = (ButtonTabComponent) this.getTabComponentAt(i);
                buttonTab.updateLabel();
            }
        }
    }

    public void paintComponent(Graphics g) 
    {
        // An ArrayIndexOutOfBoundsException raised while painting is printed and not propagated.
        try {
        super.paintComponent(g);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }
}
