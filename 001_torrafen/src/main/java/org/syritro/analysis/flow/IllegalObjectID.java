/*
 * Checked throwable whose constructor prints the rejected object ID to standard error.
 */
package org.syritro.analysis.flow;

class IllegalObjectID extends Throwable {
	private static final long serialVersionUID = 1L;

	public IllegalObjectID( String oidString) {
		System.err.println("Illegal object ID: "+oidString);

	}
}
