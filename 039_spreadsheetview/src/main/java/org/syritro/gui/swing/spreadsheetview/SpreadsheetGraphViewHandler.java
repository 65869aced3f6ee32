/*
 * The DataHandler that Activator registers for spreadsheet views. Loading ignores the stream and
 * returns a new SpreadsheetGraphView with no graph bound to it, and saving writes nothing, so no
 * view state is carried through a save and load.
 */
package org.syritro.gui.swing.spreadsheetview;

import java.io.InputStream;
import java.io.OutputStream;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class SpreadsheetGraphViewHandler implements DataHandler<SpreadsheetGraphView> {

    public static final String SERVICE_NAME = SpreadsheetGraphViewHandler.class.getName();

    @Override
    public SpreadsheetGraphView loadData(InputStream inputStream) {
	return new SpreadsheetGraphView();
    }

    @Override
    public void saveData(OutputStream outputStream, SpreadsheetGraphView spreadsheetGraphView) {
	// do nothing

    }

    @Override
    public Version getMinimumVersion() {
	// Version 1.0.0 matches the version given to the BundledService in SpreadsheetViewFactory.
	return new Version(1, 0, 0);
    }

    @Override
    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
	return null;
    }

}
