/*
 * Registers one UniProtAction as a WorkspaceAction service when the bundle starts. It also keeps
 * the bundle context in a static field, which the dialog, action and worker read to look up
 * services and preferences.
 */
package org.syritro.database.uniprot;

import java.util.Hashtable;

import org.syritro.workspace.WorkspaceAction;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Null until start runs; the other classes use it without checks, so they work only after the
	 * bundle has started.
	 */
	public static BundleContext bundleContext=null;
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		Activator.bundleContext=context;
		Hashtable<String, Object> props =new Hashtable<String, Object>();
		String[] menuPath={"Database"};
		props.put("MENU_PATH", menuPath);
		props.put("FRAME_ELEMENT", true);
		props.put("DISPLAY_NAME", "UniProt Annotations...");
		props.put("SERVICE_NAME", UniProtAction.class.getName());
		context.registerService(WorkspaceAction.class.getName(), new UniProtAction(), props );
		
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

	}

}
