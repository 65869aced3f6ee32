/*
 * Text-command service; COMMAND_LINE_NAME is the action value key matched against the typed
 * command word.
 */
package org.syritro.workspace;

import org.syritro.boundobject.WorkspaceBoundObject;

public interface CommandLineService extends WorkspaceBoundObject {
    static final String COMMAND_LINE_NAME = "COMMAND_LINE_NAME";

    public void command(String string);
}
