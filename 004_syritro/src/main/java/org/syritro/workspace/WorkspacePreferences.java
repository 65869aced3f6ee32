/*
 * Holds string key names for preference entries: licence, thread count and value.
 */
package org.syritro.workspace;

public class WorkspacePreferences {
	public static final String SPARKSEE_LICENSE = "SPARKSEE_LICENSE";
	public static final String SPARKSEE_THREADS = "SPARKSEE_THREADS";
	public static final String VALUE = "VALUE";
}
