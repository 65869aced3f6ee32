/*
 * A mutable holder for one value of any type, shared by reference.
 */
package org.syritro.gui.swing.matrixview;

class Input {
	public Object value;
}
