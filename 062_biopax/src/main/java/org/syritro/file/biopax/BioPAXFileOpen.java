package org.syritro.file.biopax;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class BioPAXFileOpen implements FileOpen, Filterable {

	/**
	 * One filter instance is shared by all openers because it holds no state.
	 */
	static BioPAXFileFilter fileFilter = new BioPAXFileFilter();

	@Override
	public FileFilter getFileFilter() {
		return fileFilter;
	}

	@Override
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		// Any failure while building the factory, including a malformed file, is printed and
		// reported as null, so callers must check for null before use.
		try {
			return new BioPAXWorkspaceGraphFactory(file, workspace);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
