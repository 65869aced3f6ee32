/*
 * Opens DEX backup files. It offers the filter object that the backup saver also uses, and for
 * each chosen file it returns a new DEXBGraphFactory, which restores the graph as it is built.
 */
package org.syritro.file.version3;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DEXBFileOpen
implements FileOpen, Filterable
{

	public DEXBFileOpen(){
	}

	@Override
	public FileFilter getFileFilter() {
		return DEXBFileSave.dexFileFilter;
	}

	@Override
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		return new DEXBGraphFactory(file,workspace);
	}

}
