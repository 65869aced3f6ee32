/*
 * Creates a Unit holding a new, empty BarChartGraphView stored under the key "Bar Chart". The view
 * is bundled with a service reference to BarChartGraphViewHandler, version 1.0.0, in the bar chart
 * bundle's context. The unit is built only when DataListDialog.getGraphData returns null for the
 * BarChartGraphView class; otherwise getUnit returns null.
 */
package org.syritro.gui.swing.barchartview;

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

public class BarChartViewFactory implements GraphViewFactory {

    /**
     * The default name for the bar chart view.
     */
    public static final String DEFAULT_BAR_CHART_VIEW_KEY = "Bar Chart";

    public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, Object... args) {

        // A non-null key returned here means no new view is created and null is returned.
        String key = DataListDialog.getGraphData(dataCollection, BarChartGraphView.class);
        if (key == null) {

            DataCollection output = new DataCollection();
            BundledData<BarChartGraphView> graphData = new BundledData(new BarChartGraphView(),
                    new BundledService(BarChartGraphViewHandler.SERVICE_NAME, DataHandler.class.getName(),
                            "org.syritro.gui.swing.barchartview", new Version(1, 0, 0), 
                            Activator.getBundleContext()));

            output.addData(DEFAULT_BAR_CHART_VIEW_KEY, graphData);

            // The new unit is given an empty dependency set.
            Set<DataDependency> dependencySet = new HashSet<>();

            return new Unit(output, dependencySet);
        }
        return null;
    }

}
