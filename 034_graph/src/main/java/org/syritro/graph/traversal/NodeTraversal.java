package org.syritro.graph.traversal;

import java.io.Serializable;
import java.util.Vector;

/** Storage class to hold the variables that are needed by traversal algorithms.
 * <br>Beyond standard traversal algorithm information, this class also records distance
 * information.
 */
public class NodeTraversal implements Serializable {
    /**
     * NT_WHITE must stay 0, because a new object's color field defaults to 0 and is read as white.
     */
    public static final byte NT_WHITE = 0;
    public static final byte NT_GREY = 1;
    public static final byte NT_BLACK = 2;

    /** Traversal status information
     * <br>preinitialized to "white".
     */
    public byte NT_color;

    /**
     * -1 until a predecessor is recorded.
     */
    public long NT_predecessorNode = -1;

    public int NT_distanceFromStartNode;

    public Vector<Long> NT_predecessorNodes = null;
    public int NT_edgeSearchPosition;

}
