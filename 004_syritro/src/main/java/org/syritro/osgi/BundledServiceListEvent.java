/*
 * Carries an ADD or REMOVE notification, together with the BundledService concerned, to list
 * observers.
 */
package org.syritro.osgi;

public class BundledServiceListEvent {

	public static enum Type {ADD, REMOVE};
	
	public final Type
		type;
	public final BundledService<?>
		bundledService;
	
	public BundledServiceListEvent(Type type, BundledService<?> bundledService) {
		this.type = type;

		this.bundledService = bundledService;
	}
}
