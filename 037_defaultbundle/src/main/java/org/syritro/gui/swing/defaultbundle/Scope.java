package org.syritro.gui.swing.defaultbundle;

/**
 * ScopeListModel offers only SELECTION, INVERSE and ALL of these values.
 */
public enum Scope {
	/**
	 * A single object
	 */
	SINGLE,

	/**
	 * The selected objects
	 */
	SELECTION,

	/**
	 * The inverse of the selected objects
	 */
	INVERSE,

	/**
	 * All of the objects
	 */
	ALL,
	
	/**
	 * Follow the user's preference
	 */
	PREFERENCE;

}
