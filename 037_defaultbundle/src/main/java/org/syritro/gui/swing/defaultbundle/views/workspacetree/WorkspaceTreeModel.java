/*
 * Adapts the workspace to Swing's TreeModel by computing children on demand. The root is the
 * workspace service, its children are graphs, and each graph has four fixed categories holding
 * type ids, attribute ids or data keys. Nothing is cached: every getChild and getIndexOfChild call
 * rebuilds and sorts the relevant list, so indexes agree between the two. It also observes the
 * workspace, each added graph, its data collection and its observable graph, and turns their
 * events into treeStructureChanged notifications for the affected category path.
 */
package org.syritro.gui.swing.defaultbundle.views.workspacetree;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataEvent;
import org.syritro.graph.data.UnitEvent;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceEvent;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceObserver;
import org.syritro.workspace.WorkspaceService;

public class WorkspaceTreeModel implements TreeModel, WorkspaceObserver, GraphObserver {
    SwingFrame workspaceFrame;

    /**
     * Category names are matched by reference against these constants throughout this model, so
     * categories must be built from them.
     */
    protected static final String NODES = "Nodes";
    protected static final String EDGES = "Edges";
    protected static final String ATTRIBUTES = "Attributes";
    protected static final String DATA = "Graph Data";

    /**
     * Kinds stored in ID that tell the renderer which graph lookup to use.
     */
    protected static final String NODE = "Node";
    protected static final String EDGE = "Edge";
    protected static final String ATTRIBUTE = "Attribute";

    /**
     * Leaf for a node type, edge type or attribute. It holds the owning graph, which kind it is,
     * and the numeric id used with that graph.
     */
    protected class ID {
        public final WorkspaceGraph graph;
        public final String name;
        public final int id;

        public ID(WorkspaceGraph graph, String name, int id) {
            this.graph = graph;
            this.name = name;
            this.id = id;
        }
    }


    /**
     * Category node under a graph. A new instance is created on every getChild call and in every
     * event path, so equality by name and graph identity lets it match the instance the JTree
     * already holds.
     */
    protected class SubTree {
        public final String name;
        public final WorkspaceGraph graph;

        public SubTree(String name, WorkspaceGraph graph) {
            this.name = name;
            this.graph = graph;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof SubTree)) {
                return false;
            }
            SubTree subTree = (SubTree) other;
            return subTree.name == name && subTree.graph == graph;
        }

        /**
         * Uses the graph's identity hash to stay consistent with equals, which compares the graph
         * by reference.
         */
        @Override
        public int hashCode() {
            return name.hashCode() * 31 + System.identityHashCode(graph);
        }

    }

    public SwingFrame getWorkspaceFrame() {
        return workspaceFrame;
    }

    /**
     * setModel on a JTree adds the tree's own listener here, and WorkspaceTree adds itself as
     * well.
     */
    LinkedList<TreeModelListener> treeModelListeners;

    public WorkspaceTreeModel(SwingFrame workspaceFrame) {
        treeModelListeners = new LinkedList<TreeModelListener>();
        this.workspaceFrame = workspaceFrame;
        // Only the workspace service is observed here; a graph's own observables are subscribed
        // when its GRAPH_ADDED event reaches update.
        this.workspaceFrame.getSwingFramework().getWorkspaceService().getObservable().addObserver(this);
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        treeModelListeners.add(listener);
    }

    /**
     * The meaning of index depends on the parent. It is a graph index into the service, a category
     * position (0 Nodes, 1 Edges, 2 Attributes, 3 Graph Data), or a position in a sorted id or key
     * list. An index outside the four categories, or an unknown parent, gives null.
     */
    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof WorkspaceService) {
            return workspaceFrame.getSwingFramework().getWorkspaceService().getGraph(index);
        } else if (parent instanceof WorkspaceGraph) {
            WorkspaceGraph workspaceGraph = (WorkspaceGraph) parent;
            if (index == 0) {
                return new SubTree(NODES, workspaceGraph);
            } else if (index == 1) {
                return new SubTree(EDGES, workspaceGraph);
            } else if (index == 2) {
                return new SubTree(ATTRIBUTES, workspaceGraph);
            } else if (index == 3) {
                return new SubTree(DATA, workspaceGraph);
            }

        } else if (parent instanceof SubTree) {
            SubTree subTree = (SubTree) parent;
            if (subTree.name == NODES) {
                // Index goes into the ascending list of node type ids; for ids {7, 3, 5}, index 1
                // returns an ID for 5.
                return new ID(subTree.graph, NODE, getNodeList(subTree.graph.getObservableGraph()).get(index));
            } else if (subTree.name == EDGES) {
                return new ID(subTree.graph, EDGE, getEdgeList(subTree.graph.getObservableGraph()).get(index));
            } else if (subTree.name == ATTRIBUTES) {
                return new ID(subTree.graph, ATTRIBUTE, getAttributeList(subTree.graph.getObservableGraph()).get(index));
            } else if (subTree.name == DATA) {
                // Data keys are sorted here, as in getIndexOfChild.
                List<String> keys = new LinkedList<String>(subTree.graph.getDataCollection().getDataKeys());
                Collections.sort(keys);
                return keys.get(index);
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Copies the edge type ids and sorts them ascending, so positions stay the same across calls
     * while the graph is unchanged.
     */
    public List<Integer> getEdgeList(ObservableGraph graph) {
        List<Integer> objectList = new LinkedList<Integer>();
        for (Integer type : graph.findEdgeTypes()) {
            objectList.add(type);
        }
        Collections.sort(objectList);
        return objectList;
    }

    public List<Integer> getNodeList(ObservableGraph graph) {
        List<Integer> objectList = new LinkedList<Integer>();
        for (Integer type : graph.findNodeTypes()) {
            objectList.add(type);
        }
        Collections.sort(objectList);
        return objectList;
    }

    /**
     * Same ordering rule as the node and edge lists, applied to attribute ids.
     */
    public List<Integer> getAttributeList(ObservableGraph graph) {
        List<Integer> attributeList = new LinkedList<Integer>(graph.getAttributes());
        Collections.sort(attributeList);
        return attributeList;
    }

    /**
     * Graphs always report four children, one per category. Category counts come straight from the
     * graph without building the sorted lists. Anything else, including leaves, has zero children.
     */
    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof WorkspaceService) {
            return workspaceFrame.getSwingFramework().getWorkspaceService().getGraphCount();
        } else if (parent instanceof WorkspaceGraph) {
            return 4;
        } else if (parent instanceof SubTree) {
            SubTree subTree = (SubTree) parent;
            if (subTree.name == NODES) {
                return subTree.graph.getObservableGraph().findNodeTypes().count();
            } else if (subTree.name == EDGES) {
                return subTree.graph.getObservableGraph().findEdgeTypes().count();
            } else if (subTree.name == ATTRIBUTES) {
                return subTree.graph.getObservableGraph().getAttributes().size();
            } else if (subTree.name == DATA) {
                return subTree.graph.getDataCollection().getDataSize();
            }

        }
        return 0;
    }

    /**
     * Inverse of getChild: category positions 0 to 3 and positions in the same sorted lists. For
     * type ids {7, 3, 5}, an ID with id 5 returns 1. An id no longer present gets -1 from indexOf,
     * and unmatched parents fall through to 0.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof WorkspaceService) {
            assert (child instanceof WorkspaceGraph);
            return ((WorkspaceService) parent).indexOf((WorkspaceGraph) child);
        } else if (parent instanceof WorkspaceGraph) {
            assert (child instanceof SubTree);
            SubTree subTree = (SubTree) child;
            if (subTree.name == NODES) {
                return 0;
            } else if (subTree.name == EDGES) {
                return 1;
            } else if (subTree.name == ATTRIBUTES) {
                return 2;
            } else if (subTree.name == DATA) {
                return 3;
            }

        } else if (parent instanceof SubTree) {
            SubTree subTree = (SubTree) parent;
            if (subTree.name == NODES) {
                assert (child instanceof ID);
                ID id = (ID) child;
                return getNodeList(subTree.graph.getObservableGraph()).indexOf(id.id);
            } else if (subTree.name == EDGES) {
                assert (child instanceof ID);
                ID id = (ID) child;
                return getEdgeList(subTree.graph.getObservableGraph()).indexOf(id.id);
            } else if (subTree.name == ATTRIBUTES) {
                assert (child instanceof ID);
                ID id = (ID) child;
                return getAttributeList(subTree.graph.getObservableGraph()).indexOf(id.id);
            } else if (subTree.name == DATA) {
                List<String> keys = new LinkedList<String>(subTree.graph.getDataCollection().getDataKeys());
                Collections.sort(keys);
                // The child is matched by equals against the string keys, so a key removed since
                // the tree was built gives -1.
                return keys.indexOf(child);
            }
        }
        return 0;
    }

    @Override
    public Object getRoot() {
        return workspaceFrame.getSwingFramework().getWorkspaceService();
    }

    /**
     * Type, edge and attribute ids and data keys are leaves. The root, graphs and categories are
     * not, even when they have no children.
     */
    @Override
    public boolean isLeaf(Object node) {
        if (node instanceof ID) {
            return true;
        } else if (node instanceof String) {
            return true;
        } else
            return false;
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        treeModelListeners.remove(listener);
    }

    /**
     * Edits made through the tree are ignored; labels come only from the graph.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {

    }

    /**
     * Dispatches on the source of the event. Workspace events change the subscriptions and refresh
     * from the root. Data and unit events refresh their graph's Graph Data category, and attribute
     * events refresh Attributes. Object and type events refresh both Nodes and Edges, and other
     * graph events send nothing.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof Workspace) {
            WorkspaceEvent event = (WorkspaceEvent) arg;
            event.getObjects();
            // Observers are added or removed once per event, whether or not listeners exist.
            if (event.getType() == WorkspaceEvent.Type.GRAPH_ADDED || event.getType() == WorkspaceEvent.Type.GRAPH_REMOVED) {
                WorkspaceGraph changed = (WorkspaceGraph) event.getObjects()[0];
                if (event.getType() == WorkspaceEvent.Type.GRAPH_ADDED) {
                    changed.addObserver(this);
                    changed.getDataCollection().addObserver(this);
                    changed.getObservableGraph().addObserver(this);
                } else {
                    changed.deleteObserver(this);
                    changed.getDataCollection().deleteObserver(this);
                    changed.getObservableGraph().deleteObserver(this);
                }
            }
            for (TreeModelListener listener : treeModelListeners) {
                WorkspaceGraph graph = (WorkspaceGraph) event.getObjects()[0];
                assert (graph != null);
                if (event.getType() == WorkspaceEvent.Type.GRAPH_ADDED || event.getType() == WorkspaceEvent.Type.GRAPH_REMOVED) {
                    // A one-element path at the root makes the tree reload everything below it, so
                    // the graph list is read again.
                    Object[] path = new Object[1];
                    path[0] = workspaceFrame.getSwingFramework().getWorkspaceService();
                    listener.treeStructureChanged(new TreeModelEvent(this, path));
                }
            }
        } else if (arg instanceof DataEvent) {
            assert (observable instanceof DataCollection);
            // The owning graph is found by scanning the workspace for this data collection; it is
            // null if no listed graph owns the collection.
            WorkspaceGraph graph = getWorkspaceGraph((DataCollection) observable);
            Object[] path = new Object[3];
            path[0] = workspaceFrame.getSwingFramework().getWorkspaceService();
            path[1] = graph;
            path[2] = new SubTree(DATA, graph);
            for (TreeModelListener listener : treeModelListeners) {
                listener.treeStructureChanged(new TreeModelEvent(this, path));
            }
        } else if (arg instanceof UnitEvent) {
            assert (observable instanceof WorkspaceGraph);
            Object[] path = new Object[3];
            path[0] = workspaceFrame.getSwingFramework().getWorkspaceService();
            // Unit events come from the graph itself, so no lookup is needed.
            path[1] = (WorkspaceGraph) observable;
            path[2] = new SubTree(DATA, (WorkspaceGraph) observable);
            for (TreeModelListener listener : treeModelListeners) {
                listener.treeStructureChanged(new TreeModelEvent(this, path));
            }
        } else if (arg instanceof ObservableGraphEvent) {
            assert (observable instanceof ObservableGraph);
            ObservableGraphEvent event = (ObservableGraphEvent) arg;
            WorkspaceGraph graph = getWorkspaceGraph((ObservableGraph) observable);
            Object[] path = null;
            if (event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_ADDED ||
                    event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_DROPPED ||
                    event.getType() == ObservableGraphEvent.Type.ATTRIBUTE_RENAMED) {
                path = new Object[3];
                path[0] = workspaceFrame.getSwingFramework().getWorkspaceService();
                path[1] = graph;
                path[2] = new SubTree(ATTRIBUTES, graph);
                for (TreeModelListener listener : treeModelListeners) {
                    listener.treeStructureChanged(new TreeModelEvent(this, path));
                }
            } else if (event.getType() == ObservableGraphEvent.Type.OID_ADDED ||
                    event.getType() == ObservableGraphEvent.Type.OID_DROPPED ||
                    event.getType() == ObservableGraphEvent.Type.TYPE_ADDED ||
                    event.getType() == ObservableGraphEvent.Type.TYPE_DROPPED) {
                path = new Object[3];
                path[0] = workspaceFrame.getSwingFramework().getWorkspaceService();
                path[1] = graph;
                path[2] = new SubTree(NODES, graph);
                for (TreeModelListener listener : treeModelListeners) {
                    listener.treeStructureChanged(new TreeModelEvent(this, path));
                }
                // Edges are refreshed as well, using a new path array so the path already sent for
                // Nodes is not altered.
                path = new Object[3];
                path[0] = workspaceFrame.getSwingFramework().getWorkspaceService();
                path[1] = graph;
                path[2] = new SubTree(EDGES, graph);
                for (TreeModelListener listener : treeModelListeners) {
                    listener.treeStructureChanged(new TreeModelEvent(this, path));
                }
            }
        }
    }

    /**
     * Linear search by reference over the workspace's graphs. It returns the first graph owning
     * this observable graph, or null.
     */
    public WorkspaceGraph getWorkspaceGraph(ObservableGraph graph) {
        for (int i = 0; i < workspaceFrame.getSwingFramework().getWorkspaceService().getGraphCount(); i++) {
            if (workspaceFrame.getSwingFramework().getWorkspaceService().getGraph(i).getObservableGraph() == graph)
                return workspaceFrame.getSwingFramework().getWorkspaceService().getGraph(i);
        }
        return null;
    }

    /**
     * Same search, matched on the data collection instead.
     */
    public WorkspaceGraph getWorkspaceGraph(DataCollection dataCollection) {
        for (int i = 0; i < workspaceFrame.getSwingFramework().getWorkspaceService().getGraphCount(); i++) {
            if (workspaceFrame.getSwingFramework().getWorkspaceService().getGraph(i).getDataCollection() == dataCollection)
                return workspaceFrame.getSwingFramework().getWorkspaceService().getGraph(i);
        }
        return null;
    }
}
