/*
 * Serves as the FileOpen service: it hands out a KGMLFileParser bound to a new workspace graph
 * named after the file, loads extra data into a graph through a bundled DataHandler service, and
 * supplies the KGML file filter.
 */
package org.syritro.file.kgml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class KGMLFileOpen implements FileOpen, Filterable {

	/**
	 * The graph is not built here; the returned parser builds it when getWorkspaceGraph is called,
	 * and an IOException yields null.
	 */
	public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, 
			WorkspaceService workspace) {
		try {
			return new KGMLFileParser(
					file, workspace.newWorkspaceGraph(file.getName()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void getData(WorkspaceGraph graph, String dataLabel, BundledService<? extends DataHandler<?>> service,
			InputStream is) {
		// Any failure while loading or adding the data is printed and not rethrown.
		try{
			graph.getDataCollection().addData(
					dataLabel, new BundledData((Data) ((DataHandler<?>)service
					.getServiceFromBundle()).loadData(is), 
					(BundledService<DataHandler<?>>) service));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public FileFilter getFileFilter() {
		return KGMLFileFilter.kgmlFileFilter;
	}
	
	
}
