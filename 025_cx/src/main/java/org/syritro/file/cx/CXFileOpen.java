/*
 * Opens a CX file by creating a workspace graph named after the file and passing it to
 * CXFileParser, which fills it while it is constructed.
 */
package org.syritro.file.cx;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class CXFileOpen implements FileOpen, Filterable{

	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		try {
			return new CXFileParser(file, workspace.newWorkspaceGraph(file.getName()));
		} catch (IOException e) {

			// An IOException from newWorkspaceGraph is printed and the method returns null.
			e.printStackTrace(); 
		}
		return null;
	}
	
	public FileFilter getFileFilter(){
		
		return CXFileFilter.cxFileFilter;
	}
	
}
