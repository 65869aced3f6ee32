/*
 * Saves a workspace graph as a DEX backup by asking its observable graph to back itself up to the
 * target path, and names the open service that reads such files back. The file filter is shared
 * with DEXBFileOpen, and fileName adds the .dexb suffix when a name lacks it.
 */
package org.syritro.file.version3;

import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.Version;

public class DEXBFileSave
implements FileSave, Filterable
{

	public static final String EXTENSION = ".dexb";

	@SuppressWarnings("serial")
	static private class DEXBFileFilter
	extends FileFilter
	{
		@Override
		public boolean accept(File f) {
			// Directories are accepted so a Swing file chooser can still browse into folders.
			// endsWith is case-sensitive, so a file named backup.DEXB is hidden.
			if (!f.getName().endsWith(EXTENSION)&&
					!f.isDirectory()){
				return false;
			}
			return true;
		}

		@Override
		public String getDescription() {
			return "DEX Backup (.dexb)";
		}
	};

	static DEXBFileFilter dexFileFilter = new DEXBFileFilter();

	public DEXBFileSave(){

	}

	@Override
	public FileFilter getFileFilter() {
		return dexFileFilter;
	}

	@Override
	public void save(WorkspaceService workspace, WorkspaceGraph workspaceGraph, File file) {
		try {
			workspaceGraph.getObservableGraph().backup(file.getAbsolutePath());
		} catch (FileNotFoundException e) {
			// A missing or unwritable path is reported to the caller as a failed save.
			throw new RuntimeException("Could not save to " + file.getAbsolutePath(), e);
		}
	}

	WorkspaceGraph graph;

	@Override
	public String fileName(String name) {
		// For example, backup becomes backup.dexb, while backup.dexb is returned unchanged.
		if (!name.endsWith(EXTENSION)){
			name += EXTENSION;
		}
		return name;
	}

	@Override
	public BundledService<FileOpen> getFileOpen() {
		// Points back to DEXBFileOpen through the bundle context captured by Activator.start.
		return new BundledService<FileOpen>(DEXBFileOpen.class.getName(),
				FileOpen.class.getName(),"org.syritro.file.version3",
				new Version(1,0,0),Activator.getBundleContext());
	}
}
