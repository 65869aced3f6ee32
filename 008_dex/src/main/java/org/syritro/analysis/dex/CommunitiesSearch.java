package org.syritro.analysis.dex;

import com.sparsity.sparksee.algorithms.CommunitiesSCD;
import com.sparsity.sparksee.algorithms.DisjointCommunities;
import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.ObjectsIterator;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.workspace.WorkspaceGraph;

/** Class controls SCD algorithm on a selected WorkspaceGraph with search parameters
 * before returning the results as output as an attribute or set of subsets to the
 * graph hierarchy.
 */

public class CommunitiesSearch implements Closeable {

    private WorkspaceGraph wg;
    private ObservableGraph og;
    /**
     * Stays null until run() completes in the graph session. output() and getCommunityNodeLists
     * rely on it being set.
     */
    private Collection<Collection<Long>> lists;
    private CommunitiesOptions options;
    private Logger logger;

    public CommunitiesSearch(WorkspaceGraph graph, CommunitiesOptions options) {
        wg = graph;
        og = wg.getObservableGraph();
        this.options = options;
        // LogManager.getLogger returns null if no logger has that name, so "WORKSPACE_LOGGER" must
        // be registered before output() runs.
        logger = LogManager.getLogManager().getLogger("WORKSPACE_LOGGER");
    }

    /**
     * The algorithm runs inside a graph session through og.run. Exceptions are printed and
     * swallowed, and lists is then left empty.
     */
    public void run() {
        SessionRunnable graphRunnable = new SessionRunnable() {

            @Override
            public void run(Session graphDB) {
                CommunitiesSCD commSCD = new CommunitiesSCD(graphDB);

                if (options.getNodeTypes() != null) {
                    for (int type: options.getNodeTypes()) {
                        commSCD.addNodeType(type);
                    }
                } else {
                    commSCD.addAllNodeTypes();
                }
                if (options.getEdgeTypes() != null) {
                    for (int type: options.getEdgeTypes()) {
                        commSCD.addEdgeType(type);
                    }
                } else {
                    commSCD.addAllEdgeTypes();
                }
                Objects exNodes = null;
                Objects exEdges = null;
                // The exclusion Objects belong to this session and are closed once the communities
                // have been retrieved.
                if (options.getExcludeEdges() != null) {
                    exEdges = graphDB.newObjects();
                    exEdges.addAll(options.getExcludeEdges());
                    commSCD.excludeEdges(exEdges);
                }
                if (options.getExcludeNodes() != null) {
                    exNodes = graphDB.newObjects();
                    exNodes.addAll(options.getExcludeNodes());
                    commSCD.excludeNodes(exNodes);
                }

                // run SCD algorithm
                commSCD.run();

                // get output and write to community lists
                DisjointCommunities dcs = commSCD.getCommunities();

                // objects tidy up
                if (exEdges != null) {
                    exEdges.close();
                }
                if (exNodes != null) {
                    exNodes.close();
                }

                // build up communities
                lists = new ArrayList<Collection<Long>>((int)dcs.getCount());
                for (int i = 0; i < dcs.getCount(); i++) {
                    Collection<Long> component = new ArrayList<Long>((int)dcs.getSize(i));
                    Objects objects = dcs.getNodes(i);
                    ObjectsIterator iterator = objects.iterator();
                    while (iterator.hasNext()) {
                        component.add(iterator.next());
                    }
                    // Each community's iterator and Objects are closed before the next one is
                    // read.
                    iterator.close();
                    objects.close();
                    lists.add(component);
                }

                // tidy up
                dcs.close();
                commSCD.close();
            }
        };
        try {
            og.run(graphRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            lists = new ArrayList<Collection<Long>>();
        }
    }

    /** Close method for Closeable interface implementation.
     */
    @Override
    public void close() throws IOException {
        // unused
    }

    /** Return disjoint sets of communities nodes oids from search solution.
     * @return Collection<Collection<Long>>
     */
    public Collection<Collection<Long>> getCommunityNodeLists() {
        return lists;
    }

    /** Manage the output of the search solution in the selected mode
     * either subsets or attribute.
     */
    public void output() {
        // The logged count is taken before the minimum size filter. A NullPointerException is
        // thrown here if run() did not set lists.
        logger.info(lists.size() + " communities found");
        // Manage the outputs
        if (!lists.isEmpty()) {
            // Filter out any communities under minimum size setting
            List<Collection<Long>> filteredList = new ArrayList<Collection<Long>>();
            for (Collection<Long> community: lists) {
                // With a minimum size of 3, a community of 3 nodes is kept and one of 2 is
                // dropped.
                if (community.size() >= options.getMinSize()) {
                    filteredList.add(community);
                }
            }
            // Check output string and type; create entities/subsets as appropriate
            if (options.getOutputType() == OutputType.Subsets) {
                String subsetName = findSubsetTypeName(og, options.getOutputString());
                logger.info("Search results will be output as subsets of type " + subsetName);
                // Each call creates a new node type, with one node per kept community.
                int type = og.newNodeType(subsetName);
                Collection<Long> subsets = og.newNodes(filteredList.size(), type);
                // Create subset id to node oids map
                Map<Long, Set<Long>> subsetMap = new HashMap<Long, Set<Long>>();
                Iterator<Collection<Long>> communities = filteredList.iterator();
                // Pairs each new subset node with a community in iteration order. This requires
                // newNodes to return exactly filteredList.size() ids.
                for (long subsetId: subsets) {
                    subsetMap.put(subsetId, new HashSet<Long>(communities.next()));
                }
                wg.getGraphHierarchy().importSubsets(subsetMap);
            } else {
                int attribute = findCreateAttribute(og, options.getOutputString());
                String attributeName = og.getAttribute(attribute).getName();
                logger.info("Search results will be output as attribute " + attributeName);
                Map<Long, Value> data = new HashMap<Long, Value>();
                // Community ids count only the kept communities, so they run 1 to n in filtered
                // order. Because communities are disjoint, each node receives one id.
                int commId = 1;
                for (Collection<Long> list: filteredList) {
                    for (long oid: list) {
                        data.put(oid, new Value().setInteger(commId));
                    }
                    commId++;
                }
                og.setAttributes(attribute, data);
            }
        }
    }

    /* Find an unused subset type name from prefix, appending a number if necessary
     * @param og graph
     * @param prefix String
     * @return type name
     */
    private static String findSubsetTypeName(ObservableGraph og, String prefix) {
        String typeName = prefix;
        // If "Community" is taken, this tries "Community 1", then "Community 2", and so on.
        for (int suffix = 1; suffix < Integer.MAX_VALUE; suffix++) {
            if (og.findType(typeName) == Type.InvalidType) {
                return typeName;
            } else {
                typeName = prefix + " " + suffix;
            }
        }
        // Reached only after every numbered suffix is in use.
        return "Unreal";
    }
    /* Find or create attribute from prefix, appending unique number if necessary
     * @param og graph
     * @param prefix String
     * @return attribute id
     */
    private static int findCreateAttribute(ObservableGraph og, String prefix) {
        // Never reuses an existing attribute. If the name is free it is created; otherwise
        // "Community (1)", "Community (2)" and so on are tried.
        int attribute = og.findAttribute(Type.GlobalType, prefix);
        System.out.println("attribute for " + prefix + " " + attribute);
        if (attribute == Attribute.InvalidAttribute) {

            return og.newAttribute(Type.GlobalType, prefix, DataType.Integer, AttributeKind.Basic);
        }
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            String attributeName = prefix + " (" + i + ")";
            attribute = og.findAttribute(Type.GlobalType, attributeName);
            if (attribute == Attribute.InvalidAttribute) {
                return og.newAttribute(Type.GlobalType, attributeName, DataType.Integer, AttributeKind.Basic);
            }
        }
        // Returned only when every numbered name is already taken.
        return Attribute.InvalidAttribute;
    }

}
