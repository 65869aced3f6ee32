package org.syritro.database.iid;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.LongTaskMediator;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Workspace action to download IID data from the IID REST server
 */
public class IIDAction extends AbstractWorkspaceAction implements
        WorkspaceAction, GraphViewAwareComponent {

    private static final long serialVersionUID = 1L;
    GraphView graphView = null;

    /**
     * Constructor
     */
    public IIDAction() {
        super("IID Interactions...");
        // Stays disabled until setCurrentGraphView supplies a view.
        setEnabled(false);
    }

    public WorkspaceService getWorkspaceService() {
        return null;
    }

    /**
     * Called by the framework; the workspace is not used.
     *
     * @param theWS
     *            The workspace.
     */
    public void setWorkspace(Workspace theWS) {
    }

    /**
     * Called by the framework; the workspace graph is not used.
     *
     * @param theGS
     *            The Workspace Graph.
     */
    public void setWorkspaceGraph(WorkspaceGraph theGS) {
    }

    public void bindToWorkspace(WorkspaceService theWorkspace) {
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent theEvent) {
        // Only reachable while the action is enabled, and setCurrentGraphView enables it only for
        // a non-null view.
        assert this.graphView != null;

        // create a list of nodes that has been selected from the graph
        List<Long> objects = new ArrayList<Long>();
        // Selected node ids are collected only when the view can report a selection; otherwise the
        // list stays empty.
        if (graphView instanceof ObjectsSelectorView) {
            objects.addAll(((ObjectsSelectorView) graphView)
                    .getSelectedObjects().nodeVector());
        }

        IIDQueryDialog dialog = new IIDQueryDialog(objects, graphView
                .getWorkspaceGraph().getObservableGraph());

        // Only an OK status starts a search. The worker writes into the same observable graph the
        // dialog was built on, using the dialog's query and attribute ids.
        if(dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
            IIDWorker iidWorker = new IIDWorker(graphView.getWorkspaceGraph()
                    .getObservableGraph(),
                    dialog.iidQuery,
                    dialog.graphAttributes);

            LongTaskMediator mediator = new LongTaskMediator();
            mediator.run(iidWorker, "Searching IID", true,
                    this.graphView.getSwingFrame());

        }
    }

    /**
     * @see org.syritro.gui.swing.view.GraphViewAwareComponent#setCurrentGraphView
     */
    public void setCurrentGraphView(GraphView theView) {
        this.graphView = theView;
        // Keeps the enabled state tied to whether a view is present, so the action cannot run
        // without one.
        this.setEnabled(theView != null);
    }

}
