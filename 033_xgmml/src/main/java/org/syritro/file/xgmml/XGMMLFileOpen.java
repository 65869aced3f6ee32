/*
 * Opens XGMML files by exposing the shared XGMML file filter and by building an
 * XGMMLWorkspaceGraphFactory, which parses and imports the whole file in its constructor.
 */
package org.syritro.file.xgmml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class XGMMLFileOpen implements FileOpen, Filterable {

	static XGMMLFileFilter fileFilter = new XGMMLFileFilter();

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	@Override
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file,
			WorkspaceService workspace) {
		try {
			return new XGMMLWorkspaceGraphFactory(file, workspace);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any parse or import failure is printed and reported to the caller as null.
		return null;
	}
}
