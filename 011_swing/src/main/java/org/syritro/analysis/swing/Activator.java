/*
 * Registers this bundle's contributions with the OSGi service registry when the bundle starts: two
 * menu items, four dynamic attribute factories, six data handlers, two view factories, four
 * analysis methods, an attribute search and two workspace actions. Each registration carries
 * DISPLAY_NAME and SERVICE_NAME properties, which consumers such as DynamicAttributeMenu and
 * AnalysisViewComponent use to label and fetch the services. The bundle context and an icon read
 * during start are kept in public static fields for other classes of the package. Nothing is
 * undone in stop, so those static fields keep their values after the bundle stops.
 */
package org.syritro.analysis.swing;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.syritro.analysis.ComponentFinder;
import org.syritro.analysis.Search;
import org.syritro.analysis.swing.dynamicattribute.APSPOIDMapHandler;
import org.syritro.analysis.swing.dynamicattribute.BFSCentralityFactory;
import org.syritro.analysis.swing.dynamicattribute.BFSCentralityOIDMapHandler;
import org.syritro.analysis.swing.dynamicattribute.NodeDegreeFactory;
import org.syritro.analysis.swing.dynamicattribute.NodeDegreeOIDMapHandler;
import org.syritro.analysis.swing.dynamicattribute.SubsetSizeFactory;
import org.syritro.analysis.swing.dynamicattribute.SubsetSizeOIDMapHandler;
import org.syritro.analysis.swing.dynamicattribute.UnweightedAPSPOIDMapHandler;
import org.syritro.analysis.swing.search.DEXSearch;
import org.syritro.analysis.swing.search.SearchViewFactory;
import org.syritro.analysis.swing.statistics.SubsetStatisticsFactory;
import org.syritro.analysis.swing.statistics.SubsetStatisticsOIDMapHandler;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	/**
	 * Null until start reaches the icon load; AnalysisView.getIcon hands out this one shared
	 * instance, so a view asked for its icon before then gets null.
	 */
	public static ImageIcon PATH_ICON;
	/**
	 * Public and static so other classes can reach this bundle's context; the icon load later in
	 * start also reads the bundle through it.
	 */
	public static BundleContext bundleContext;
	private static Logger applicationLogger;

	@Override
	public void start(final BundleContext context) throws Exception {
		// Stored before anything else so the context is already set when the icon is loaded
		// further down.
		bundleContext = context;

		// The top-level Analysis menu gets an empty MENU_PATH array rather than none, plus
		// FRAME_ELEMENT true; the table is typed Object because those two values are not strings.
		Hashtable<String, Object> menuProps = new Hashtable<String, Object>();
		menuProps.put("DISPLAY_NAME", "Analysis");
		menuProps.put("SERVICE_NAME", "AnalysisMenu");
		menuProps.put("MENU_PATH", new String[0]);
		menuProps.put("FRAME_ELEMENT", true);
		context.registerService(GUIMenuItem.class.getName(),
				new AnalysisMenu(), menuProps);

		// Dynamic attribute factories are registered under the DynamicAttributeFactory interface
		// name with the factory's class name as SERVICE_NAME; DynamicAttributeMenu lists them
		// under their display name, falling back to the service name when none is set.
		Hashtable<String, Object> dapProps = new Hashtable<String, Object>();
		dapProps.put("DISPLAY_NAME", "Node Degree");
		dapProps.put("SERVICE_NAME",
				NodeDegreeFactory.class.getName());
		context.registerService(DynamicAttributeFactory.class.getName(),
				new NodeDegreeFactory(), dapProps);

		Hashtable<String, Object> dapProps1 = new Hashtable<String, Object>();
		dapProps1.put("DISPLAY_NAME", "Subset Size");
		dapProps1.put("SERVICE_NAME",
				SubsetSizeFactory.class.getName());
		context.registerService(DynamicAttributeFactory.class.getName(),
				new SubsetSizeFactory(), dapProps1);

		Hashtable<String, Object> dapProps2 = new Hashtable<String, Object>();
		dapProps2.put("DISPLAY_NAME",
				"Subset Attribute Statistics");
		dapProps2.put("SERVICE_NAME",
				SubsetStatisticsFactory.class.getName());
		context.registerService(DynamicAttributeFactory.class.getName(),
				new SubsetStatisticsFactory(), dapProps2);

		// Each data handler uses its own class name for both DISPLAY_NAME and SERVICE_NAME, so
		// every value is a string and the table can be typed String.
		NodeDegreeOIDMapHandler dataHandler = new NodeDegreeOIDMapHandler();
		Hashtable<String, String> dhProps = new Hashtable<String, String>();
		dhProps.put("DISPLAY_NAME",
				NodeDegreeOIDMapHandler.class.getName());
		dhProps.put("SERVICE_NAME",
				NodeDegreeOIDMapHandler.class.getName());
		context.registerService(DataHandler.class.getName(), dataHandler,
				dhProps);

		Hashtable<String, Object> dapProps3 = new Hashtable<String, Object>();
		dapProps3.put("DISPLAY_NAME", "BFS Count");
		dapProps3.put("SERVICE_NAME",
				BFSCentralityFactory.class.getName());
		context.registerService(DynamicAttributeFactory.class.getName(),
				new BFSCentralityFactory(), dapProps3);

		BFSCentralityOIDMapHandler dataHandler1 = new BFSCentralityOIDMapHandler();
		Hashtable<String, String> dhProps1 = new Hashtable<String, String>();
		dhProps1.put("DISPLAY_NAME",
				BFSCentralityOIDMapHandler.class.getName());
		dhProps1.put("SERVICE_NAME",
				BFSCentralityOIDMapHandler.class.getName());
		context.registerService(DataHandler.class.getName(), dataHandler1,
				dhProps1);

		APSPOIDMapHandler dataHandler2 = new APSPOIDMapHandler();
		Hashtable<String, String> dhProps2 = new Hashtable<String, String>();
		dhProps2.put("DISPLAY_NAME",
				APSPOIDMapHandler.class.getName());
		dhProps2.put("SERVICE_NAME",
				APSPOIDMapHandler.class.getName());
		context.registerService(DataHandler.class.getName(), dataHandler2,
				dhProps2);

		SubsetSizeOIDMapHandler dataHandler4 = new SubsetSizeOIDMapHandler();
		Hashtable<String, String> dhProps4 = new Hashtable<String, String>();
		dhProps4.put("DISPLAY_NAME",
				SubsetSizeOIDMapHandler.class.getName());
		dhProps4.put("SERVICE_NAME",
				SubsetSizeOIDMapHandler.class.getName());
		context.registerService(DataHandler.class.getName(), dataHandler4,
				dhProps4);

		UnweightedAPSPOIDMapHandler dataHandler5 = new UnweightedAPSPOIDMapHandler();
		Hashtable<String, String> dhProps5 = new Hashtable<String, String>();
		dhProps5.put("DISPLAY_NAME",
				UnweightedAPSPOIDMapHandler.class.getName());
		dhProps5.put("SERVICE_NAME",
				UnweightedAPSPOIDMapHandler.class.getName());
		context.registerService(DataHandler.class.getName(), dataHandler5,
				dhProps5);

		SubsetStatisticsOIDMapHandler dataHandler3 = new SubsetStatisticsOIDMapHandler();
		Hashtable<String, String> dhProps3 = new Hashtable<String, String>();
		dhProps3.put("DISPLAY_NAME",
				SubsetStatisticsOIDMapHandler.class.getName());
		dhProps3.put("SERVICE_NAME",
				SubsetStatisticsOIDMapHandler.class.getName());
		context.registerService(DataHandler.class.getName(), dataHandler3,
				dhProps3);

		// Registered before PATH_ICON is loaded; a view built from this factory before the icon
		// load finishes sees a null icon.
		Hashtable<String, String> viewProps = new Hashtable<String, String>();
		viewProps.put("DISPLAY_NAME", "Analysis");
		viewProps.put("SERVICE_NAME",
				AnalysisViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(),
				new AnalysisViewFactory(), viewProps);

		// The PNG is read from inside this bundle through the saved context; if the resource can't
		// be found or read, ImageIO throws and start fails before the analysis methods, search and
		// actions below are registered.
		PATH_ICON = new ImageIcon(ImageIO.read(bundleContext.getBundle()
				.getResource("images/lightbulb-2x.png")));

		Hashtable<String, String> amProps1 = new Hashtable<String, String>();
		amProps1.put("DISPLAY_NAME", "Shortest Path");
		amProps1.put("SERVICE_NAME",
				PathFeatureFinder.class.getName());
		// Analysis methods are what AnalysisViewComponent offers in its combo box, which lists the
		// AnalysisMethod services found in the registry.
		context.registerService(AnalysisMethod.class.getName(),
				new PathFeatureFinder(), amProps1);

		Hashtable<String, String> amProps2 = new Hashtable<String, String>();
		amProps2.put("DISPLAY_NAME", "Inter-Subset Edges");
		amProps2.put("SERVICE_NAME",
				InterSubsetEdgeFinder.class.getName());
		context.registerService(AnalysisMethod.class.getName(),
				new InterSubsetEdgeFinder(), amProps2);

		Hashtable<String, String> amProps3 = new Hashtable<String, String>();
		amProps3.put("DISPLAY_NAME",
				"Inter-Subset Shortest Path");
		amProps3.put("SERVICE_NAME",
				InterSubsetPathFeatureFinder.class.getName());
		context.registerService(AnalysisMethod.class.getName(),
				new InterSubsetPathFeatureFinder(), amProps3);

		Hashtable<String, String> amProps4 = new Hashtable<String, String>();
		amProps4.put("DISPLAY_NAME",
				"Inter-Subset Edge Counts");
		amProps4.put("SERVICE_NAME",
				InterSubsetEdgeCountFinder.class.getName());
		context.registerService(AnalysisMethod.class.getName(),
				new InterSubsetEdgeCountFinder(), amProps4);

		// The search view is a second ViewFactory, registered with the same property scheme as the
		// analysis view.
		Hashtable<String, String> searchProps = new Hashtable<String, String>();
		searchProps.put("DISPLAY_NAME", "Search");
		searchProps.put("SERVICE_NAME",
				SearchViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(),
				new SearchViewFactory(), searchProps);

		Hashtable<String, String> searchProps2 = new Hashtable<String, String>();
		searchProps2.put("DISPLAY_NAME", "Attribute Search");
		searchProps2
				.put("SERVICE_NAME", DEXSearch.class.getName());
		context.registerService(Search.class.getName(), new DEXSearch(),
				searchProps2);

		// No MENU_PATH: reached through its COMMAND_LINE_NAME "components" from the console.
		Hashtable<String, String> cfProps = new Hashtable<String, String>();
		cfProps.put("DISPLAY_NAME", "Find Components");
		cfProps.put("SERVICE_NAME", ComponentFinder.class.getName());
		context.registerService(WorkspaceAction.class.getName(),
				new ComponentFinder(), cfProps);

		// Unlike the component finder, this action has MENU_PATH Graph and FRAME_ELEMENT true, and
		// its SERVICE_NAME is the display string instead of a class name.
		Hashtable<String, Object> props1 = new Hashtable<String, Object>();
		props1.put("MENU_PATH", new String[] { "Graph" });
		props1.put("FRAME_ELEMENT", true);
		props1.put("DISPLAY_NAME", "OIDMap to Attribute");
		props1.put("SERVICE_NAME", "OIDMap to Attribute");

		context.registerService(WorkspaceAction.class.getName(),
				new OIDMapToAttributeAction(), props1);

		// The same name string is used as the item's DISPLAY_NAME and as the InnerSubsetEdgeMenu
		// constructor argument, keeping both labels in step; SERVICE_NAME is a fixed constant
		// instead.
		String name = "Select Edges between Subsets";
		String service = "SELECT_EDGES_BETWEEN_SUBSETS";
		// dapProps is rebound to a fresh table rather than cleared, so the table passed with
		// NodeDegreeFactory above is not modified.
		dapProps = new Hashtable<String, Object>();
		dapProps.put("MENU_GROUP", "");
		dapProps.put("FRAME_ELEMENT", true);
		dapProps.put("MENU_PATH", new String[] { "Selection" });
		dapProps.put("DISPLAY_NAME", name);

		dapProps.put("SERVICE_NAME", service);
		context.registerService(GUIMenuItem.class.getName(),
				new InnerSubsetEdgeMenu(name), dapProps);
	}


	/**
	 * Nothing is unregistered or reset here; bundleContext and PATH_ICON keep the values set in
	 * start.
	 */
	@Override
	public void stop(BundleContext arg0) throws Exception {

	}

}
