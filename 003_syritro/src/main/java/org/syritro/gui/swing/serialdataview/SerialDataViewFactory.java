/*
 * Creates Serial Data views on request. getUnit asks DataListDialog for a key, and when there is
 * none it wraps a new SerialDataView in BundledData tied to the handler service, files it under a
 * unique key in a fresh DataCollection, and returns it in a Unit with no dependencies. When a key
 * comes back it returns null, meaning no view was created. Key uniqueness is checked against the
 * collection of the workspace graph in the current Swing frame, found through the GUIFramework
 * service.
 */
package org.syritro.gui.swing.serialdataview;

import java.util.HashSet;
import java.util.Set;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.dialog.DataListDialog;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class SerialDataViewFactory implements GraphViewFactory {

	public static final String DEFAULT_KEY = "SerialDataView";

	/**
	 * Handed to every view this factory creates, so those views share one parameters object.
	 */
	private SerialDataViewParameters parameters;

	public SerialDataViewFactory() {
		this.parameters = new SerialDataViewParameters();
	}

	public SerialDataViewFactory(SerialDataViewParameters parameters) {
		this.parameters = parameters;
	}

	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection,
	    Object... args) {
		String key = DataListDialog.getGraphData(dataCollection, SerialDataView.class);
		if (key == null) {
			// Prep a DataCollection object to hold the SerialDataView
			DataCollection output = new DataCollection();
			// The BundledService names the handler by SERVICE_NAME, the DataHandler interface,
			// this bundle's package name and version 1.0.0, the same version the handler gives as
			// its minimum.
			BundledData<SerialDataView> graphData = new BundledData<SerialDataView>(new SerialDataView(this.parameters), new BundledService<SerialDataViewHandler>(SerialDataViewHandler.SERVICE_NAME,
			    DataHandler.class.getName(), "org.syritro.gui.swing.serialdataview", new Version(1, 0, 0),
			    Activator.getBundleContext()));
			// The key is tested against the current graph's collection, not against output, which
			// is still empty.
			output.addData(newKeyString(), graphData);
			Set<DataDependency> dependencySet = new HashSet<DataDependency>();
			// there is no dependency relationship

			// returning null is a signal that a view was not created.
			return new Unit(output, dependencySet);
		} else {

			return null;
		}
	}

	String newKeyString() {
		String key = DEFAULT_KEY;
		DataCollection dataCollection = getGraph().getDataCollection();
		// Tries DEFAULT_KEY, then appends _1, _2 and so on; the suffix built in pass i is tested
		// in pass i+1. If SerialDataView and SerialDataView_1 are taken, SerialDataView_2 is
		// returned.
		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			if (dataCollection.getData(key) == null) {
				return key;
			} else {
				key = new StringBuilder(DEFAULT_KEY).append('_').append(Integer.toString(i)).toString();
			}
		}
		// shouldn't get here
		return DEFAULT_KEY;
	}

	/**
	 * Follows the GUIFramework service to the current frame's current graph view and returns its
	 * workspace graph; gives null when the framework is not a SwingFramework.
	 */
	WorkspaceGraph getGraph() {
		BundleContext context = Activator.getBundleContext();
		@SuppressWarnings("unchecked")
		ServiceReference<GUIFramework> reference = (ServiceReference<GUIFramework>) context.getServiceReference(GUIFramework.class.getName());
		// Only checked when assertions are enabled.
		assert reference != null;
		GUIFramework guiFramework = context.getService(reference);
		if (guiFramework instanceof SwingFramework) {
			SwingFramework framework = (SwingFramework) guiFramework;
			return framework.getCurrentSwingFrame().getCurrentGraphViewComponent().getWorkspaceGraph();
		} else {
			return null;
		}
	}
}
