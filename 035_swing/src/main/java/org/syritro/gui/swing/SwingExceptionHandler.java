/*
 * Handles uncaught exceptions on any thread it is installed on. It resolves the current Swing
 * frame through the GUIFramework OSGi service, releases the service again, and then sends the
 * throwable's text to the shared exception dialog.
 */
package org.syritro.gui.swing;

import org.syritro.workspace.GUIFramework;
import org.osgi.framework.ServiceReference;

public class SwingExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	@SuppressWarnings("unchecked")
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		SwingFrame swingFrame = null;
		ServiceReference<GUIFramework> reference = Activator.bundleContext.getServiceReference(GUIFramework.class);

		assert reference != null;

		GUIFramework guiFramework = Activator.bundleContext.getService(reference);
		if (guiFramework instanceof SwingFramework)
		{
			SwingFramework swingFramework = (SwingFramework) guiFramework;
		
			swingFrame = swingFramework.getCurrentSwingFrame();
		}
		Activator.bundleContext.ungetService(reference);
		
	    // Output an error. 
		SwingExceptionDialog.getInstance().setText(throwable);
		
		// Both branches make the same call as the line above, so the dialog gets identical text
		// again whether or not a frame is current.
		if (swingFrame != null) {
		    SwingExceptionDialog.getInstance().setText(throwable);
		} else {
		    SwingExceptionDialog.getInstance().setText(throwable);
		}
	}
}
