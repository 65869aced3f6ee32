/*
 * Reads and writes one kind of data through streams, states a minimum version, and points to the
 * current handler service for its data.
 */
package org.syritro.graph.data;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public interface DataHandler<K extends Data> {
	
	public Version getMinimumVersion();
	public K loadData(InputStream input) throws Exception;
	public void saveData(OutputStream output, K data) throws Exception;
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler();
	
}
