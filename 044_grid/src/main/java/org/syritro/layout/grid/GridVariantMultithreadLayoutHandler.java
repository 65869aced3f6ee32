/*
 * Serves as the data handler for the multithread layout: loading ignores the stream and returns a
 * fresh layout, saving writes nothing, the minimum version is 1.0.0, and no current handler is
 * reported.
 */
package org.syritro.layout.grid;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class GridVariantMultithreadLayoutHandler implements
		DataHandler<GridVariantMultithreadLayout> {
		public GridVariantMultithreadLayout loadData(InputStream inputStream) {
			return new GridVariantMultithreadLayout();
		}
		
		public void saveData(OutputStream outputStream, GridVariantMultithreadLayout graphData) {
		}

		public Version getMinimumVersion() {
			return new Version(1,0,0);
		}

		public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
			return null;
		}
}
