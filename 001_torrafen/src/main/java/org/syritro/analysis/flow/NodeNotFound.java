/*
 * Checked throwable that prints the missing node ID to standard error.
 */
package org.syritro.analysis.flow;

class NodeNotFound extends Throwable {
	private static final long serialVersionUID = 1L;

	public NodeNotFound( String oidString) {
		System.err.println("Node not found: "+oidString);

	}
}
