/*
 * Splits a typed line into a command word and the rest, then fetches every WorkspaceAction
 * registered in the OSGi service registry. It runs each action whose COMMAND_LINE_NAME value
 * equals the command word, and passes the rest as the ActionEvent command string. The logger comes
 * from the service set by bindToWorkspace, so that service must be bound before command is called.
 */
package org.syritro.workspace;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import org.syritro.osgi.Activator;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class CommandLine implements CommandLineService {

    private WorkspaceService workspaceService;

    public void command(String argNotTrimmed) {
        String arg = argNotTrimmed.trim();
        String command = null;
        String argument = null;
        int firstspace = arg.indexOf(' ');
        // After trimming, a space cannot sit at index 0, so these two branches cover every input:
        // "open a b" gives command "open" and argument "a b", and a line with no space becomes the
        // command with an empty argument.
        if (firstspace > 0) {
            command = arg.substring(0, firstspace);
            argument = arg.substring(firstspace, arg.length()).trim();
        } else if (firstspace == -1) {
            command = arg;
            argument = "";
        }
        if (command != null && argument != null) {
            Logger logger = workspaceService.getLogger();
            boolean commandFound = false;
            logger.fine(arg);
            try {

                ServiceReference[] availableCommands = Activator.getBundleContext().getServiceReferences(WorkspaceAction.class.getName(), null);
                if (availableCommands == null) {
                    logger.fine("No commands available.");
                    return;
                }
                // Every action with a matching name runs, not just the first one found.
                for (ServiceReference r : availableCommands) {
                    WorkspaceAction theAction = (WorkspaceAction) Activator.getBundleContext().getService(r);
                    try {
                    System.out.println("\tchecking command " + theAction.getValue(CommandLineService.COMMAND_LINE_NAME));
                    if (theAction.getValue(CommandLineService.COMMAND_LINE_NAME) != null) {
                        if (theAction.getValue(CommandLineService.COMMAND_LINE_NAME).equals(command)) {
                            commandFound = true;
                            theAction.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,argument));
                        }
                    }
                    } finally {
                        // Runs in finally so the service is released even when the action throws.
                        Activator.getBundleContext().ungetService(r);
                    }
                }

                if (!commandFound) {
                    logger.fine("Command not found: " + command);
                }
            } catch (InvalidSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    public WorkspaceService getWorkspaceService() {
        return workspaceService;
    }

    public void bindToWorkspace(WorkspaceService arg0) {
        this.workspaceService = arg0;
    }

}
