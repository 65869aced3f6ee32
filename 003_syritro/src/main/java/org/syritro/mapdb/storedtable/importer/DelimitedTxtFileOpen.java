/*
 * Plugs delimited text files into file opening: every instance returns the same static serial data
 * file filter, and each opened file gets a new DelimitedTextHandler built from the file and
 * workspace service.
 */
package org.syritro.mapdb.storedtable.importer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.file.csv.DelimitedTextHandler;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DelimitedTxtFileOpen implements FileOpen, Filterable
{
	static SerialDataFileFilter fileFilter = new SerialDataFileFilter();
		
	@Override
	public FileFilter getFileFilter() { return fileFilter; }

	@Override
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file,
				WorkspaceService workspace )
    {
    	return new DelimitedTextHandler( file, workspace );
    }
}
