/*
 * Opens N3E files by passing each chosen file to a new NavigatorEquinoxFileHandlerWrapper. The
 * graph that wrapper returns is already linked to the static save instance held by Activator. The
 * filter is the shared NavigatorFileFilter instance.
 */
package org.syritro.file.version3;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

/**
 * The class handles opening of n3e files for the Navigator with Equinox.
 */
public class NavigatorEquinoxFileOpen
implements FileOpen, Filterable
{

	@Override
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		return new NavigatorEquinoxFileHandlerWrapper(file, workspace);
	}

	@Override
	public FileFilter getFileFilter() {
		return NavigatorFileFilter.navigatorFileFilter;
	}

}
