/*
 * Checked throwable whose constructor prints the rejected scope string to standard error, without
 * keeping it as a message.
 */
package org.syritro.analysis.flow;

class IllegalScopeStringException extends Throwable {
	private static final long serialVersionUID = 1L;

	public IllegalScopeStringException( String illegalString ) {
		System.err.println("Illegal scope string: "+illegalString);
	}
}
