/*
 * Supplies a spreadsheet view to the view framework. getUnit searches the data collection for
 * existing SpreadsheetGraphView data. If none is found, it returns a Unit holding a new view under
 * the key Spreadsheet, bundled with a reference to the handler service that Activator registered,
 * and an empty dependency set.
 */
package org.syritro.gui.swing.spreadsheetview;

import java.util.HashSet;
import java.util.Set;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.dialog.DataListDialog;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class SpreadsheetViewFactory implements GraphViewFactory {

    public static final String DEFAULT_SPREADSHEET_VIEW_KEY = "Spreadsheet";

    @Override
    public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, Object... objects) {
	String viewDataKey = DataListDialog.getGraphData(dataCollection, SpreadsheetGraphView.class);
	// When getGraphData finds a key, no unit is created and null is returned instead.
	if (viewDataKey == null) {
	    DataCollection output = new DataCollection();
	    // The BundledService names the handler by its SERVICE_NAME, the DataHandler interface,
	    // this bundle's package name and version 1.0.0.
	    BundledData<SpreadsheetGraphView> svb = new BundledData<SpreadsheetGraphView>(new SpreadsheetGraphView(), new BundledService(SpreadsheetGraphViewHandler.SERVICE_NAME, DataHandler.class.getName(), "org.syritro.gui.swing.spreadsheetview", new Version(1, 0, 0), Activator.getBundleContext()));
	    output.addData(DEFAULT_SPREADSHEET_VIEW_KEY, svb);
	    Set<DataDependency> dependencySet = new HashSet<DataDependency>();
	    return new Unit(output, dependencySet);
	} else {
	    return null;
	}
    }
}
