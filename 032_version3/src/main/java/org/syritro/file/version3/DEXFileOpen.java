/*
 * Opens DEX files. It shares DEXFileSave's filter instance, and for each chosen file it returns a
 * new DEXGraphFactory that reads the graph while it is being built.
 */
package org.syritro.file.version3;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DEXFileOpen
implements FileOpen, Filterable
{

	public DEXFileOpen(){
	}

	@Override
	public FileFilter getFileFilter() {
		return DEXFileSave.dexFileFilter;
	}

	@Override
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		return new DEXGraphFactory(file, workspace);
	}

}
