/*
 * On bundle start, keeps the bundle context in a static field and registers four services with it:
 * a Serial Data view factory, the handler that saves and loads those views, a data table importer
 * and a delimited text file opener. Each service is registered under its interface name with a
 * SERVICE_NAME property, and all but the handler also carry a DISPLAY_NAME. Other classes here
 * read the context through getBundleContext, which returns null until start has run, so start must
 * come before they are used. stop does nothing.
 */
package org.syritro.gui.swing.serialdataview;

import java.util.Hashtable;

import org.syritro.file.FileImport;
import org.syritro.file.FileOpen;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.mapdb.storedtable.importer.DelimitedTxtFileOpen;
import org.syritro.mapdb.storedtable.importer.SerialDataImporter;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Shared by the whole bundle; read by SerialDataView's icon loader and by
	 * SerialDataViewFactory when it builds a BundledService and looks up the GUI framework.
	 */
	private static BundleContext fBundleContext;

	public static BundleContext getBundleContext() {
		return fBundleContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		// Set before any registration, so a service called back right after being registered
		// already finds the context.
		fBundleContext = context;

		// Register DataView
		Hashtable<String, String> properties = new Hashtable<String, String>();
		SerialDataViewFactory factory = new SerialDataViewFactory();
		properties.put("DISPLAY_NAME", "Serial Data");
		properties.put("SERVICE_NAME", SerialDataViewFactory.class.getName());
		context.registerService(GraphViewFactory.class.getName(), factory, properties);

		// register DataHandler
		SerialDataViewHandler handler = new SerialDataViewHandler();
		Hashtable<String, String> handlerProperties = new Hashtable<String, String>();
		handlerProperties.put("SERVICE_NAME", SerialDataViewHandler.SERVICE_NAME);
		// The handler's SERVICE_NAME is the same string the factory puts in each view's
		// BundledService, which ties saved views to this handler.
		context.registerService(DataHandler.class.getName(), handler, handlerProperties);

		// register data importer
		SerialDataImporter importer = new SerialDataImporter();
		Hashtable<String, String> importerProperties = new Hashtable<String, String>();
		importerProperties.put("DISPLAY_NAME", "Data Table Importer");
		importerProperties.put("SERVICE_NAME", SerialDataImporter.class.getName());
		context.registerService(FileImport.class.getName(), importer, importerProperties);

		// register the open of a serial data table as a new graph
		DelimitedTxtFileOpen fileOpen = new DelimitedTxtFileOpen();
		Hashtable<String, String> fileOpenProperties = new Hashtable<String, String>();
		fileOpenProperties.put("DISPLAY_NAME", "Serial Data Table Open");
		fileOpenProperties.put("SERVICE_NAME", DelimitedTxtFileOpen.class.getName());
		context.registerService(FileOpen.class.getName(), fileOpen, fileOpenProperties);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
	}
}
