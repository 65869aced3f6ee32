package org.syritro.gui.swing.frame;

/**
 * An event from the GUI framework: a Type plus untyped arguments whose meaning depends on the
 * type.
 */
public class GUIFrameworkEvent {

	/**
	 * Enumeration encoding the various types of possible {@link org.syritro.gui.swing.frame.GUIFrameworkEvent}s.
	 */
	public enum Type { GRAPH_VIEW_ADDED, GRAPH_VIEW_REMOVED, GRAPH_VIEW_CHANGED, VIEW_ADDED, VIEW_REMOVED, VIEW_CHANGED };

	private Type type;
	Object[] arg;

	/**
	 * Instantiates a new guiframework event.
	 *
	 * @param type the type of {@link org.syritro.gui.swing.frame.GUIFrameworkEvent} that this particular
	 * event object represents
	 * @param arg any additional arguments that we want to give as a description of the event.
	 */
	public GUIFrameworkEvent(Type type, Object... arg) {
		this.type = type;
		// With no extra arguments, arg is an empty array, never null.
		this.arg = arg;
		for (int x = 0; x < arg.length; x++)
			this.arg[x] = arg[x];
	}

	/**
	 * Gets the type of {@link org.syritro.gui.swing.frame.GUIFrameworkEvent}.
	 *
	 * @return the type of {@link org.syritro.gui.swing.frame.GUIFrameworkEvent}
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Gets an array of objects that serve as description of the event.
	 *
	 * @return the objects
	 */
	public Object[] getObjects() {
		// Returns the stored array itself, so changes by a caller are seen by every holder of this
		// event.
		return arg;
	}

}
