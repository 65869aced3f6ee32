/*
 * Carries a graph event as a Type plus the objects it concerns, with equality that compares the
 * type and then the objects element by element.
 */
package org.syritro.dex;

public class ObservableGraphEvent {
	private final Type type;
	private final Object[] objects;

	public static enum Type {
		OID_ADDED, OID_BEING_DROPPED, OID_DROPPED, ATTRIBUTE_ADDED, ATTRIBUTE_DROPPED, ATTRIBUTE_BEING_DROPPED, ATTRIBUTE_RENAMED, TYPE_ADDED, TYPE_DROPPED, TYPE_RENAMED, VALUE_CHANGED, START_SAVE, END_SAVE, CLOSE;
	}

	public Type getType() {
		return this.type;
	}

	public Object[] getObjects() {
		return this.objects;
	}

	/**
	 * The varargs array is stored as given, and getObjects returns that same array.
	 */
	public ObservableGraphEvent(Type type, Object... objects) {
		this.type = type;
		this.objects = objects;
	}

        @Override
	public boolean equals(Object input) {
		if ((input instanceof ObservableGraphEvent)) {
			ObservableGraphEvent event = (ObservableGraphEvent) input;
			if (getType() == event.getType()) {
				if (this.objects.length == event.objects.length) {
					for (int i = 0; i < this.objects.length; i+=1) {
						if (this.objects[i] == null) {
							if (event.objects[i] == null)
								continue;
							return false;
						}
						if (!this.objects[i]
								.equals(event.objects[i]))
							return false;
					}
					return true;
				}
				return false;
			}
			return false;
		}
		return false;
	}
}
