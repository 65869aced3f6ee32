/*
 * Gives InterSubsetEdgeSizeOIDMap a data handler that stores nothing: saveData writes no bytes,
 * and loadData ignores its stream and returns a newly constructed map each time.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class SubsetEdgeOIDMapHandler
implements DataHandler<InterSubsetEdgeSizeOIDMap> {

	public InterSubsetEdgeSizeOIDMap loadData(InputStream in) {
		return new InterSubsetEdgeSizeOIDMap();
	}

	public void saveData(OutputStream out, InterSubsetEdgeSizeOIDMap data) {
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
	
}
