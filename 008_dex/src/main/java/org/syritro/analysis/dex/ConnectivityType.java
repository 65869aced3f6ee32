/*
 * Selects strong (Gabow) or weak (DFS) connectivity for the search.
 */
package org.syritro.analysis.dex;

public enum ConnectivityType {
	Strong,
	Weak
}
