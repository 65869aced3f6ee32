/*
 * Contract for a pane of views: it exposes its Swing component, lists and removes the views tied
 * to a graph, and receives its owner and preference node through setOwner.
 */
package org.syritro.gui.swing;

import java.awt.Component;
import java.util.List;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.service.prefs.Preferences;

public interface SwingPane {
    /**
     * Preference key naming the pane kind; SwingPaneAdapter reads it to pick the class to build.
     */
    public final static String TYPE = "TYPE";

    public Component getComponent();

    public List<GraphView> getGraphViews(WorkspaceGraph graph);

    public void removeGraphViews(WorkspaceGraph graph);

    public List<View> getViews();

    public void setOwner(SwingPaneOwner owner, Preferences preferences);

    public void updateTabLabels();

    public <K extends View> K getView(Class<K> viewClass);

}
