/*
 * Hooks delimited table files into file import: it hands out the shared table filter and opens an
 * ImporterDialog on the chosen file and workspace graph, without passing the workspace service on.
 */
package org.syritro.mapdb.storedtable.importer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileImport;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class SerialDataImporter implements  FileImport,Filterable
{

	/**
	 * One static filter instance serves every importer object.
	 */
	static SerialDataFileFilter fileFilter = new SerialDataFileFilter();
	
	@Override
	public void importFile(File file, WorkspaceGraph graph, WorkspaceService ws) 
	{
		new ImporterDialog( file, graph );
	}

	@Override
	public FileFilter getFileFilter() 
	{
		return fileFilter;
	}

}
