package org.syritro.workspace;

/**
 * WorkspaceEvent contains all the information associated with an event in the workspace.
 */
public class WorkspaceEvent {
    private final Type type;
    private final Object[] arg;



    /**
     * The possible types for a WorkspaceEvent
     */
    public enum Type {
        GRAPH_START_SAVE,
        GRAPH_END_SAVE,
        /**
         * Workspace sends GRAPH_ADDED and GRAPH_REMOVED with objects {graph, index}.
         */
        GRAPH_ADDED,
        GRAPH_REMOVED
    }


    /**
     * The constructor
     * @param type The type associated with the event
     * @param arg The argument array
     */
    public WorkspaceEvent(Type type, Object... arg) {
        this.type = type;
        // arg is kept as passed. getObjects returns this same array, so all holders share any
        // change to it.
        this.arg = arg;
        for (int i = 0; i < arg.length; i++) {
            this.arg[i] = arg[i];
        }
    }

    /**
     * Returns the type associated with the event
     * @return The type associated with the event
     */
    public Type getType() {
        return type;
    }

    /**
     * Returns the objects associated with the event
     * @return The objects associated with the event.
     */
    public Object[] getObjects() {
        return arg;
    }
}
