/*
 * Opens an SBML file by making a new workspace graph named after the file and returning a parser
 * that fills it later.
 */
package org.syritro.file.sbml;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class SBMLFileOpen implements FileOpen, Filterable {
    @Override
    public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspaceService) {
	try {
	    return new SBMLFileParser(file, workspaceService
		    .newWorkspaceGraph(file.getName()));
	} catch (IOException e) {
	    e.printStackTrace();
	}
	// Reached only when the try block throws IOException; the caller then gets null.
	return null;
    }

    @Override
    public FileFilter getFileFilter() {
	return SBMLFileFilter.sbmlFileFilter;
    }
}
