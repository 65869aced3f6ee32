/*
 * A data handler for SubsetSizeOIDMap that persists nothing: saveData writes no bytes, and
 * loadData ignores its stream and returns a new map, which stays empty until a hierarchy is set.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class SubsetSizeOIDMapHandler
implements DataHandler<SubsetSizeOIDMap> {

	public SubsetSizeOIDMap loadData(InputStream in) {
		return new SubsetSizeOIDMap();
	}

	public void saveData(OutputStream out, SubsetSizeOIDMap data) {
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
	
}
