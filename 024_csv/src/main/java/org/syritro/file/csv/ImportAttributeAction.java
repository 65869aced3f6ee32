/*
 * Workspace action whose event handler and graph setter both do nothing, so choosing it leaves the
 * workspace unchanged.
 */
package org.syritro.file.csv;

import java.awt.event.ActionEvent;

import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

public class ImportAttributeAction extends AbstractWorkspaceAction implements  WorkspaceAction {

	@Override
	public void actionPerformed(ActionEvent e) {
		
	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph wg) {
		
	}
}
