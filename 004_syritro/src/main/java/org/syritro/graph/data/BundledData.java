/*
 * Pairs a data value with a bundled service wrapper for its handler. Saving asks the bundle for
 * the handler service on each call and passes it the stored data, so the handler used is whichever
 * one the bundle returns at save time.
 */
package org.syritro.graph.data;

import java.io.OutputStream;

import org.syritro.osgi.BundledService;

public class BundledData<K extends Data> {
	private K data;
	protected BundledService<? extends DataHandler<K>> dataHandler;

	public BundledService<? extends DataHandler<K>> getDataHandler() {
		return dataHandler;
	}

	public K getData() {
		return data;
	}

	public BundledData(K data, BundledService<? extends DataHandler<K>> dataHandler) {
		this.data = data;
		this.dataHandler = dataHandler;
	}
	
	public void saveData(OutputStream outputStream) throws Exception {
		dataHandler.getServiceFromBundle().saveData(outputStream, data);
	}
	
}
