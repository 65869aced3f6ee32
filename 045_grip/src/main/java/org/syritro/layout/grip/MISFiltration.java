package org.syritro.layout.grip;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This class builds a non-nested maximal independent set (MIS) filtration for a given 
 * graph. The filtration is built for a graph given as an array of adjacency lists.  
 */
public class MISFiltration {

    // filtrationSize[l] == the number of nodes in the  <code>l</code>-th level of 
    // the filtration
    private int[] filtrationSize;
    // filtration[v] = the node at <code>index v</code> in the filtration
    private int[] filtration;
    // nodeDepth[i] == the depth of the filtration for the node <code>i</code>
    private int[] nodeDepth;
    // number of levels in the filtration
    private int numOfFiltrations;
    // edges of the input graph represented as adjacency lists
    private int[][] adjacencyLists;
    // number of nodes in the input graph
    private int numOfNodes;
    // size of the final level in the filtration
    private int finalFilSize;
    // indicator whether some nodes should be kept at the beginning of 
    // the filtration during successive MIS computations
    private boolean fix;
    // number of nodes placed at the beginning of the filtration array
    private int fixedCount = 0;
    

    /**
     * adjL[v] lists the neighbour indices of node v, and every entry must lie in [0, adjL.length).
     * Example: 100 nodes and dimension 2 give a final level of 3 nodes and at most 8 levels
     * (floor(log2 100) + 2).
     */
    public MISFiltration(int[][] adjL, boolean keepFixed, int dimension) {
        adjacencyLists = adjL;
        assert dimension > 1;
        finalFilSize = Math.min(adjacencyLists.length, dimension + 1);
        numOfNodes = adjacencyLists.length;
        // With no nodes, log(0) is negative infinity, the int cast yields Integer.MIN_VALUE, and
        // the max below clamps the level count to 0.
        numOfFiltrations = (int)(Math.log(numOfNodes)/Math.log(2)) + 2;
        numOfFiltrations = Math.max(numOfFiltrations, 0);
        filtrationSize = new int[numOfFiltrations];
        filtration = new int[numOfNodes];
        nodeDepth = new int[numOfNodes];
        fix = keepFixed;
    }

    
    /**
     * Build a non-nested MIS filtration. 
     */
    public void createMISFiltration(){
        
        if (numOfNodes <= 0) return;
        
        Integer[] toSort = sortByDegree();
        for (int i = 0; i < numOfNodes; i++){
            nodeDepth[i] = 0;
            filtration[i] = toSort[i]; 
        }
        
        // Level 0 holds every node. After each level, the first filtrationSize[level] entries of
        // filtration are exactly that level's nodes; getLevel relies on this prefix.
        filtrationSize[0] = numOfNodes;
        int temp, nextPlaceToPut, level, i, index;
        LinkedList<Integer> toKeep;
        // Keep on calculating level L(i+1) as long as L(i) is larger than the final level size
        for (level = 1; level < numOfFiltrations; level++) {
            // find indices in the current filtration array that hold the nodes which have 
            // been chosen to the next MIS level
            toKeep = findNodesInLevel(filtrationSize[level - 1], level);
            // Kept indices come in increasing order and each is at least nextPlaceToPut, so each
            // swap only moves a dropped node backwards. The kept nodes end up as a prefix in their
            // old relative order.
            nextPlaceToPut = 0;
            while (!toKeep.isEmpty()) {
                // put the nodes to be included in the next filtration at the 
                // beginning of the filtration array
                index = toKeep.remove(0).intValue();
                nodeDepth[filtration[index]] = level;
                temp = filtration[nextPlaceToPut];
                filtration[nextPlaceToPut] = filtration[index];
                filtration[index] = temp;
                nextPlaceToPut++;
            }
            // When only the fixed nodes survive, this is the last level. Setting numOfFiltrations
            // ends the loop.
            if (fixedCount > 0 && filtrationSize[level] == fixedCount) {
                numOfFiltrations = level + 1;
            }
           
            // Pads a small last level up to finalFilSize with the next nodes of the previous
            // level. Example: with finalFilSize 3 and one selected node, positions 1 and 2 also
            // get this level as their depth.
            if (filtrationSize[level] <= finalFilSize){
                // we have finished the steps
                for (i = filtrationSize[level]; i < finalFilSize; i++)
                    nodeDepth[filtration[i]] = level;
                filtrationSize[level] = finalFilSize;
                // no more levels in the filtration array
                numOfFiltrations = level + 1;
            }
        }
        fixFiltrationSizes();
    }
    
    
    
    /**
     * Builds the initial order of node indices and, if fixing is enabled, records 
     * how many nodes are kept at the beginning of the filtration array.
     * @return - an array holding the sorted node indices.
     */
    private Integer[] sortByDegree(){
        // Level 0 order starts as the node indices in ascending order.
        Integer[] toSort = new Integer[numOfNodes];
        for (int i = 0; i < numOfNodes; i++)
            toSort[i] = new Integer(i);
        
        int start = 0;
        if (fix){
            int i;
            for (i = 0; i < toSort.length; i++){
            }
            fixedCount = start;
        } 

        // sort the fixed and the non-fixed ranges
        if (start != 0)
            Arrays.sort(toSort, 0, start - 1);
        if (start != numOfNodes)
            Arrays.sort(toSort, start, numOfNodes -1);
        return toSort;
    }
    
    
    
    /**
     * Selects the nodes of the next level: each selected node excludes all later nodes 
     * of the previous level that lie within BFS distance 2^(misLevel - 1) of it.
     * 
     * @param lastMISsize - get size of previous filtration level
     * @param misLevel    - constructed level
     * @return indices in the filtration array of the newly selected filtration nodes
     */
    private LinkedList<Integer> findNodesInLevel(int lastMISsize, int misLevel){
        // 1 means kept in the new level, 0 means filtered out
        int j, i, depthLimit;
        // The exclusion radius doubles per level: 1 at level 1, 2 at level 2, 4 at level 3.
        depthLimit = (int)Math.pow(2, misLevel - 1);
        // Indexed by position in the filtration array, not by node index.
        byte[] vertexSeen = new byte[lastMISsize];
        LinkedList<Integer> toKeep = new LinkedList<Integer>();

        // -1 means "not seen yet"
        for (i = 0; i < lastMISsize; i++)
            vertexSeen[i] = -1;

        // keep the nodes previously chosen to be first in the filtration.
        int start = 0;
        if (fixedCount > 0) {
            for (i = 0; i < fixedCount; i++){
                vertexSeen[i] = 1;
                toKeep.add(new Integer(i));
            }

            // One BFS runs from the whole fixed prefix at once; every later candidate within the
            // radius of any fixed node is dropped.
            byte[] visited = bfsToDepth(0, fixedCount - 1, depthLimit);
            for (j = fixedCount; j < lastMISsize; j++){
                // visited is indexed by node, so the position is mapped through filtration.
                if (visited[filtration[j]] == 1) {
                    vertexSeen[j] = 0;
                }
            }
            start = fixedCount;
        }

        // loop across all unseen vertices
        for (i = start; i < lastMISsize; i++) {
            if (vertexSeen[i] == -1) {
                vertexSeen[i] = 1;
                toKeep.add(new Integer(i));
                byte[] visited = bfsToDepth(i, i, depthLimit);
                for (j = i + 1; j < lastMISsize; j++){
                    if (visited[filtration[j]] == 1) {
                        vertexSeen[j] = 0;
                    }
                }
            }
        }
        // record the size of the new level
        filtrationSize[misLevel] = toKeep.size();
        return toKeep;
    }
    
    
    
    /**
     * 
     * @param startIndex - start nodes of BFS search within filtration array
     * @param endIndex  - end nodes of BFS search within filtration array
     * @param depth - depth to which to perform the search 
     * @return per node: 1 if visited, 0 if only enqueued, -1 if not reached
     */    
    private byte[] bfsToDepth(int startIndex, int endIndex, int depth){
        // Each call allocates and fills arrays of numOfNodes entries, so a level costs at least
        // (kept nodes) × numOfNodes.
        int[] distance = new int[numOfNodes];
        byte[] visited = new byte[numOfNodes];
        int i, parentIndex, nodeIndex, newNodeIndex;
        // initialize the array
        for (i = 0; i < numOfNodes; i++)
            // nodes not visited have value -1, visited have value 1
            visited[i] = -1;
        Vector<Integer> nodeQueue = new Vector<Integer>(numOfNodes);

        // Initialize all root nodes and push them in to the queue
        for (i = startIndex; i <= endIndex; i++){
            nodeIndex = filtration[i];
            distance[nodeIndex] = 0;
            visited[nodeIndex] = 0;
            nodeQueue.add(new Integer(nodeIndex));
        }            

        while (!nodeQueue.isEmpty()){
            // The queue is in nondecreasing distance order, so the first node beyond depth means
            // all remaining ones are too, and the search stops.
            parentIndex = nodeQueue.remove(0).intValue();
            // visit the parent node
            if (distance[parentIndex] > depth) {
                // do not process nodes at distance > depth
                break;
            }
            // Only nodes within depth reach 1. Their neighbours one step further stay at 0, so a
            // test for == 1 gives the ball of radius depth.
            visited[parentIndex] = 1;

            // find all the neighbors of the current parent
            for (i = 0; i < adjacencyLists[parentIndex].length; i++){
                newNodeIndex = adjacencyLists[parentIndex][i];

                // if the neighbor isn't visited/enqueued yet, do so
                if(visited[newNodeIndex] == -1){
                    // we will visit both over-depth nodes and normal nodes, but we only want 
                    // the correct neighbors of normal nodes in the queue
                    visited[newNodeIndex] = 0;
                    distance[newNodeIndex] = distance[parentIndex] + 1;
                    // push neighbor node in the queue
                    nodeQueue.add(new Integer(newNodeIndex));
                }
            }
        }
        return visited;
    }


    /** Remove all zero-size levels from the filtration. */
    private void fixFiltrationSizes(){
        // Counts zero-size levels among the current levels and shrinks the size array to match;
        // entries past numOfFiltrations are dropped.
        int i, newNumOfFiltrations = numOfFiltrations;
        for (i = 0; i < numOfFiltrations; i++)
            if (filtrationSize[i] == 0) newNumOfFiltrations--;

        int[] newFiltrationSize = new int[newNumOfFiltrations];
        int newIndex = 0;
        for (i = 0; i < newNumOfFiltrations; i++)
            if (filtrationSize[i] != 0){
                newFiltrationSize[newIndex] = filtrationSize[i];
                newIndex++;
            }
        filtrationSize = newFiltrationSize;
        numOfFiltrations = newNumOfFiltrations;
    }



    /** 
     * Returns the number of levels in the filtration.
     */
    public int getNumberOfLevels(){
        return numOfFiltrations;
    }



    /** 
     * Returns how many nodes reside in level <code>level</code> of the 
     * filtration. 
     */
    public int getLevelSize(int level){
        assert (level >= 0 && level < numOfFiltrations);
        return filtrationSize[level];
    }


    /** 
     * Returns an array that holds all node indices that reside in level <code>level</code>.
     */
    public int[] getLevel(int level){
        assert (level >= 0 && level < numOfFiltrations);

        // Copies the prefix of the filtration array, which holds this level's nodes.
        int[] newLevel = new int[filtrationSize[level]];
        for (int i = 0; i < newLevel.length; i++)
            newLevel[i] = filtration[i];
        return newLevel;
    }

    
    /** 
     * Returns the depth of a node with index <code>nodeIndex</code> in the filtration. The depth of 
     * a node is the last level at which the node resides.
     */
    public int getNodeDepth(int nodeIndex){
        // Nodes never selected beyond level 0 have depth 0.
        assert (nodeIndex >= 0 && nodeIndex < numOfNodes);
        return nodeDepth[nodeIndex];
    }

}
