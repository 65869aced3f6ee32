/*
 * Starts the XGMML bundle: it keeps the bundle context in a static field for later lookups. It
 * then registers one XGMMLFileOpen instance under the FileOpen interface and one XGMMLFileSave
 * instance under FileSave, each tagged with DISPLAY_NAME and SERVICE_NAME.
 */
package org.syritro.file.xgmml;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Null until start runs; XGMMLFileSave.getFileOpen and XGMMLWorkspaceGraphFactory read it
	 * through getBundleContext to build service references.
	 */
	public static BundleContext bundleContext = null;

	public Activator() {

	}

	public static BundleContext getBundleContext() {

		return bundleContext;

	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		Activator.bundleContext = bundleContext;
		
		// Register the file open service statically
		XGMMLFileOpen fileOpenService = new XGMMLFileOpen();
		Hashtable<String, String> fileOpenTable = new Hashtable<String, String>();
		fileOpenTable.put("DISPLAY_NAME", XGMMLFileOpen.class.getName());
		fileOpenTable.put("SERVICE_NAME", XGMMLFileOpen.class.getName());
		// Both properties hold the fully qualified class name, so the display and lookup values
		// are the same.
		bundleContext.registerService(FileOpen.class.getName(), fileOpenService, fileOpenTable);
		
		// Register the exporter service statically
		XGMMLFileSave fileSaveService = new XGMMLFileSave();
		Hashtable<String, String> fileSaveTable = new Hashtable<String, String>();
		fileSaveTable.put("DISPLAY_NAME", XGMMLFileSave.class.getName());
		fileSaveTable.put("SERVICE_NAME", XGMMLFileSave.class.getName());
		bundleContext.registerService(FileSave.class.getName(), fileSaveService, fileSaveTable);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {

	}

}
