/*
 * Acts as the DataHandler for ColorSchemeFilter. Loading ignores the stream and returns a new
 * filter with no parent or scheme, so those links come only from the dependencies held by the data
 * framework.
 */
package org.seltarix.gui.opengl.renderer.filter.colorscheme;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class ColorSchemeFilterHandler implements DataHandler<ColorSchemeFilter> {

	/**
	 * Matches the SERVICE_NAME property that Activator registers.
	 */
	public static final String SERVICE_NAME = ColorSchemeFilterHandler.class.getName();
	@Override
	public ColorSchemeFilter loadData(InputStream dataInputStream) {
		return(new ColorSchemeFilter());
	}

	@Override
	public void saveData(OutputStream dataOutputStream, ColorSchemeFilter verticesObject) {
		
	}

	@Override
	public Version getMinimumVersion() {
		return(new Version(1,0,0));
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
