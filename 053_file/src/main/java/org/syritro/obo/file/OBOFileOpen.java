/*
 * Service object for opening OBO files: it gives file choosers the shared .obo filter and builds
 * an OBOWorkspaceGraphFactory for the chosen file.
 */
package org.syritro.obo.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class OBOFileOpen implements FileOpen, Filterable  {

	 /**
	  * A single static filter instance is shared by every OBOFileOpen.
	  */
	 static OBOFileFilter fileFilter = new OBOFileFilter();
	 public javax.swing.filechooser.FileFilter getFileFilter() {
		 return fileFilter;
	 }

	 public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspace) {
		 try {
			 return new OBOWorkspaceGraphFactory(file, workspace);
		 } catch(Exception e) {
			 // print the stack trace to the console and return null
			 e.printStackTrace();
			 // Callers get null for any failure while building the factory, including the read and
			 // parse errors the factory constructor rethrows.
			 return null;
		 }
	 }
}
