/*
 * Provides the data handler that Activator registers for layout controllers. Loading ignores the
 * stream and returns a fresh controller with no layouts or fixed flags, and saving writes nothing
 * to the stream, so no controller state is carried through a save and load.
 */
package org.syritro.layout.dynamic.controller;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class DynamicLayoutControllerHandler implements DataHandler<DynamicLayoutController>{
	
	public static final String SERVICE_NAME = DynamicLayoutControllerHandler.class.getName();

	@Override
	public DynamicLayoutController loadData(InputStream inputStream) {
		return new DynamicLayoutController();
	}

	@Override
	public void saveData(OutputStream outputStream, DynamicLayoutController graphData) {
	}

	@Override
	public Version getMinimumVersion() {
		return new Version(1,0,0);
	}

	@Override
	public  BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
