/*
 * Declares a public class that has no fields or methods.
 */
package org.syritro.analysis.swing;

public class InterSubsetEdgeSelector {

}
