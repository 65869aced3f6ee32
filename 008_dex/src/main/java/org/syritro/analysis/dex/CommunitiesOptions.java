package org.syritro.analysis.dex;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/* Simple class for storing communities detection options */

public class CommunitiesOptions {

    /**
     * Defaults are used whenever a setter is not called: output name "Community", minimum size 3,
     * attribute output and direction Any.
     */
    private static final String DEFAULT_OUTPUT_STRING = "Community";
    private static final int DEFAULT_MIN_SIZE = 3;
    private static final OutputType DEFAULT_OUTPUT_TYPE = OutputType.Attribute;
    private static final EdgesDirection DEFAULT_DIRECTION = EdgesDirection.Any;
    
    // Optional excludes
    private Set<Long> excludeEdges = null;
    /**
     * Null means nothing is excluded. Setters store the caller's set as given.
     */
    private Set<Long> excludeNodes = null;

    // Optional restriction by types
    private Collection<Integer> edgeTypes = null;
    /**
     * Null means every type is considered. The search then adds all node or edge types.
     */
    private Collection<Integer> nodeTypes = null;
    /**
     * Set only together with the edge types, and null until setEdgeTypes is called.
     */
    private Map<Integer, EdgesDirection> directionMap;
    
    // Required selection of important output settings
    private String outputString = DEFAULT_OUTPUT_STRING;
    /**
     * Applied after the search as a filter, so communities smaller than this are dropped from the
     * output.
     */
    private int minSize = DEFAULT_MIN_SIZE;
    private OutputType outputType = DEFAULT_OUTPUT_TYPE;
    private EdgesDirection direction = DEFAULT_DIRECTION;

    /** Return a set of edges to be excluded from search.
     * 
     * @return a set of edges to be excluded or null if none set
     */
    public Set<Long> getExcludeEdges() {
        return excludeEdges;
    }

    /** Set the ids of edges to be excluded from the
     * SCD algorithm before execution.  By default no edges
     * are excluded.
     *
     * @param edges a set of oid longs that correspond to edges
     * that should be excluded from the search.
     * 
     */
    public void setExcludeEdges(Set<Long> edges) {
        // The search excludes edges whenever this is non-null, including when the set is empty.
        this.excludeEdges = edges;
    }

    /** Return a set of nodes to be excluded from search.
    *
    * @return a set of nodes to be excluded or null if none set
    */
    public Set<Long> getExcludeNodes() {
        return excludeNodes;
    }

    /** Set the ids of nodes to be excluded from the
     * SCD algorithm before execution.  By default no nodes
     * are excluded.
     *
     * @param nodes a set of oid longs that correspond to nodes
     * that should be excluded from the search
     * 
     */
    public void setExcludeNodes(Set<Long> nodes) {
        this.excludeNodes = nodes;
    }


    /** Return the edge types to be considered in the search.
     * @return collection of edge types or null if none have been set
     *
     */
    public Collection<Integer> getEdgeTypes() {
        return edgeTypes;
    }

    /** Set the edge types to be considered in the search.
     * If unset, assume all edge types are valid.
     * @param edgeTypes collection of edge types
     * @param directionMap map of edge types to direction
     * 
     */
    public void setEdgeTypes(Collection<Integer> edgeTypes, Map<Integer, EdgesDirection> directionMap) {
        this.edgeTypes = edgeTypes;
        // The map is expected to be keyed by the same type ids as edgeTypes.
        this.directionMap = directionMap;
    }

    /** Return a collection of node types to be considered in the search.
     * @return collection of node types, or null if none set
     *
     */
    public Collection<Integer> getNodeTypes() {
        return nodeTypes;
    }

    /** Set the node types to be considered in the search.
      * If unset, assume all node types are valid.
      * @param nodeTypes collection of node types
      * 
      */
    public void setNodeTypes(Collection<Integer> nodeTypes) {
        this.nodeTypes = nodeTypes;
    }

    /** Return the communities search output string setting
     * @return output string
     *
     */
    public String getOutputString() {
        return outputString;
    }

    /** Set the communities search output string setting.
      * Default value provided.
      * @param string String
      * 
      */
    public void setOutputString(String string) {
        // Used as the subset type prefix or the attribute name. If that name is taken, a number is
        // appended, such as "Community 1" or "Community (1)".
        this.outputString = string;
    }

    /** Return the minimum community size search setting.
     * @return minimum community size
     *
     */
    public int getMinSize() {
        return minSize;
    }

    /** Set the minimum output community size setting.
      * Default community size is 3.
      * @param minSize Integer
      * 
      */
    public void setMinSize(int minSize) {
        // No range check is done here. The dialog limits the value to 1 to 99, and the menu
        // actions pass 1 to 4.
        this.minSize = minSize;
    }

    /** Return the communities output type
     * @return OutputType
     *
     */
    public OutputType getOutputType() {
        return outputType;
    }

    /** Set the communities output type.
      * Default communities output type is OutputType.Attribute.
      * @param type OutputType
      * 
      */
    public void setOutputType(OutputType type) {
        this.outputType = type;
    }

    /** Return the edge direction filtering.
     * 
     * @return edge direction filter
     */
    public Map<Integer, EdgesDirection> getDirectionMap() {
        return directionMap;
    }

    /** Return the edge direction for filtering neighbours.
     * 
     * @return edge direction filter.
     */
    public EdgesDirection getDirection() {
        return direction;
    }

    /** Set the edge direction filter on neighbours.
     * Default edge direction is EdgesDirection.Any.
     * 
     * @param direction edge direction
     */
    public void setDirection(EdgesDirection direction) {
        this.direction = direction;
    }

}
