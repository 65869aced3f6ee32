package org.syritro.mapdb.storedtable.importer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class StoredTableImportAction extends AbstractAction implements WorkspaceAction
{

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the graph last given to setWorkspaceGraph; null until one is set.
	 */
	public WorkspaceGraph currentGraph=null;

	
	public StoredTableImportAction() 
	{
		super("Import table data");
		
		setEnabled( true );
	}
	
	@Override
	public void setWorkspaceGraph(WorkspaceGraph g) 
	{
		currentGraph = g;
	}

	@Override
	public void actionPerformed(ActionEvent ev) 
	{
		// Unlike SerialDataImporter, this passes a null file, along with the current graph, which
		// may still be null.
		// The modal dialog shows itself and is disposed when it closes.
		new ImporterDialog( null, currentGraph );
	
	}

	@Override
	public WorkspaceService getWorkspaceService() {
		return null;
	}
	

	@Override
	public void bindToWorkspace(WorkspaceService workspaceService) 
	{
		
	}
}
