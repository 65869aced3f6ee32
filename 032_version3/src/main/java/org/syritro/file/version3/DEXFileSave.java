/*
 * Writes a workspace graph to a file in DEX form through the graph's own writeDEX, and names
 * DEXFileOpen as the service that reads it back. The filter it shares with DEXFileOpen shows
 * directories and names ending in .dex.
 */
package org.syritro.file.version3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.Version;

public class DEXFileSave
implements FileSave, Filterable
{

	public static final String EXTENSION = ".dex";

	@SuppressWarnings("serial")
	static private class DEXFileFilter
	extends FileFilter
	{
		@Override
		public boolean accept(File f) {
			// Directories pass so a Swing chooser can navigate. Any other name must end in .dex
			// exactly, with the case matching.
			if (!f.getName().endsWith(EXTENSION)&&
					!f.isDirectory()){
				return false;
			}
			return true;
		}

		@Override
		public String getDescription() {
			return "DEX (.dex)";
		}
	};

	static DEXFileFilter dexFileFilter = new DEXFileFilter();

	public DEXFileSave(){

	}

	@Override
	public FileFilter getFileFilter() {
		return dexFileFilter;
	}


	public File createTempDirectory(){
		File temp = null;
		try {
			temp = File.createTempFile("WorkspaceGraph", null);
			temp.delete();
			temp.mkdir();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}
	@Override
	public void save(WorkspaceService workspace, WorkspaceGraph workspaceGraph, File file) {
		try {
			// Opening the stream creates or truncates the file. The finally block closes it even
			// when writeDEX throws, and the outer catch wraps a failure to close just as it wraps
			// a failure to open.
			FileOutputStream out = new FileOutputStream(file);
			try {
				workspaceGraph.writeDEX(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A missing or unwritable path is reported to the caller as a failed save.
			throw new RuntimeException("Could not save to " + file.getAbsolutePath(), e);
		}
	}

	WorkspaceGraph graph;

	@Override
	public String fileName(String name) {
		// A trailing dot is dropped before the suffix is added so the dot is not doubled. For
		// example, both graph. and graph become graph.dex, and graph.dex stays as it is.
		if (!name.endsWith(EXTENSION)){
			if (name.endsWith(".")){
				name = name.substring(0, name.length() - 1);
			}
			name += EXTENSION;
		}
		return name;
	}

	@Override
	public BundledService<FileOpen> getFileOpen() {
		return new BundledService<FileOpen>(DEXFileOpen.class.getName(),
				FileOpen.class.getName(),"org.syritro.file.version3",
				new Version(1,0,0),Activator.getBundleContext());
	}
}
