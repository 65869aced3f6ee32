/*
 * Keeps a Swing list of OIDMapKey choices that follows a set of graph object types. Every change
 * to the type set rebuilds the list from scratch in updateAttributes. That method works out
 * whether the chosen types cover nodes, edges or both, and passes this, with the type set and the
 * include-global flag, to OIDMapKey.getAllOIDMapKeys. When includeInvalid is set, an empty
 * OIDMapKey is placed before the fetched keys. getElementAt and getSize read from mapKeys rather
 * than from the inherited DefaultListModel storage.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;

import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class OIDMapKeyListModel extends DefaultListModel<OIDMapKey> {

    /**
     * A TreeSet keeps the types sorted and free of duplicates, so adding a type a second time
     * leaves the set unchanged.
     */
    private Set<Integer> objectTypes = new TreeSet<Integer>();
    List<OIDMapKey> mapKeys;
    WorkspaceGraph graph;
    boolean includeGlobal;
    boolean includeInvalid;

    public OIDMapKeyListModel(WorkspaceGraph graph, boolean includeGlobal, boolean includeInvalid) {
        super();
        this.graph = graph;
        this.mapKeys = new ArrayList<OIDMapKey>();
        this.includeGlobal = includeGlobal;
        this.includeInvalid = includeInvalid;
        // Built at once so the list is filled before any type is added; with no types, both node
        // and edge flags stay false.
        updateAttributes();
    }

    public void addObjectType(int objectType) {
        // InvalidType is never stored, but the list is still rebuilt.
        if (objectType != Type.InvalidType) {
            this.objectTypes.add(objectType);
        }
        updateAttributes();
    }

    public void removeAllObjectTypes() {
        this.objectTypes.clear();
        updateAttributes();
    }

    public void removeObjectType(int objectType) {
        this.objectTypes.remove(objectType);
        updateAttributes();
    }
    
    private void updateAttributes() {
        // A new list replaces the old one rather than being cleared, so earlier entries are
        // discarded on every rebuild.
        this.mapKeys = new ArrayList<OIDMapKey>();
        boolean containsNodes = false;
        boolean containsEdges = false;
        for (Integer objectType : this.objectTypes) {

            // GlobalType marks both nodes and edges, and the loop skips the per-type graph checks
            // for it.
            if (objectType == com.sparsity.sparksee.gdb.Type.GlobalType) {
                containsNodes = true;
                containsEdges = true;
                continue;
            }

            if (objectType == com.sparsity.sparksee.gdb.Type.EdgesType) {
                containsEdges = true;
                continue;
            }

            if (objectType == com.sparsity.sparksee.gdb.Type.NodesType) {
                containsNodes = true;
                continue;
            }

            // Any other type is classified by the observable graph; the node and edge checks are
            // independent, so one type may set both flags.
            if (graph.getObservableGraph().isTypeNode(objectType)) {
                containsNodes = true;
            }
            if (graph.getObservableGraph().isTypeEdge(objectType)) {
                containsEdges = true;
            }
        }

        List<OIDMapKey> entries = OIDMapKey.getAllOIDMapKeys(graph, this.objectTypes, this.includeGlobal, containsNodes, containsEdges);

        if (this.includeInvalid){
            // The empty key goes in before the fetched entries, so it always sits at index 0.
            this.mapKeys.add(new OIDMapKey());
        }
        this.mapKeys.addAll(entries);
        // Listeners are told the whole new range changed; for an empty list this range is 0 to -1.
        fireContentsChanged(this, 0, this.mapKeys.size() - 1);
    }

    @Override
    public OIDMapKey getElementAt(int index) {
        return this.mapKeys.get(index);
    }

    /**
     * Returns the number of components in this list.
     *
     * @return the number of components in this list
     * @see #size()
     */
    @Override
    public int getSize() {
        return this.mapKeys.size();
    }
}
