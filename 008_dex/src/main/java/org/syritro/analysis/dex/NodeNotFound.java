/*
 * Throwable carrying a missing node id, which its constructor prints to standard error.
 */
package org.syritro.analysis.dex;

class NodeNotFound extends Throwable {
  private static final long serialVersionUID = 1L;
  public NodeNotFound(long nodeId) {
    System.err.println("Node not found: " + nodeId);
  }
}
