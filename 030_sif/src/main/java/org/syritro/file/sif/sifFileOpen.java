package org.syritro.file.sif;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class sifFileOpen implements FileOpen, Filterable {
	
	/**
	 * One filter instance is shared by every sifFileOpen.
	 */
	static sifFileFilter fileFilter = new sifFileFilter();

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file,
			WorkspaceService workspace) {
		// Loading works on the unified temp copy, so each line carries a single target. If unify
		// throws, the failure is reported to the caller as an unchecked exception.
		File tempFile = null;
		try {
			tempFile = fileUnifier.unify(file);
		} catch (IOException e) {
			throw new RuntimeException("Could not unify file " + file, e);
		}
		return new sifFileHandler(tempFile,
				workspace);
	}

}
