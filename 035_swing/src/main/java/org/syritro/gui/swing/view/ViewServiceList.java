/*
 * Declares a public class in the view package with no members.
 */
package org.syritro.gui.swing.view;

public class ViewServiceList {
}
