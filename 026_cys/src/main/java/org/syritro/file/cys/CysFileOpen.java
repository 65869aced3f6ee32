/*
 * Opener service that pairs the .cys filter with a factory; each getWorkspaceGraphFactory call
 * builds a new CysFileParser for the given file.
 */
package org.syritro.file.cys;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class CysFileOpen implements FileOpen,Filterable {

	public CysFileOpen(){
	}
		
	@Override	
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		// The cast requires the service passed in to be a Workspace; any other WorkspaceService
		// throws ClassCastException.
		return new CysFileParser(file,(Workspace)workspace);
	}

	@Override
	public FileFilter getFileFilter() {
		return CysFileFilter.cysFileFilter;
	}
}
