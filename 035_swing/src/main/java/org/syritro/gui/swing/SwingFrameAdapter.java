/*
 * Builds SwingFrame objects from preferences nodes by passing the node and the framework to the
 * SwingFrame constructor, which restores its own pane and size. toPreferences writes nothing, so a
 * frame's stored state comes only from what SwingFrame itself writes to its node.
 */
package org.syritro.gui.swing;

import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.defaultbundle.PreferencesAdapter;
import org.syritro.file.FileOpen;
import org.osgi.service.prefs.Preferences;

public class SwingFrameAdapter implements PreferencesAdapter<SwingFrame> {

	SwingFramework swingFramework;
	BundledServicePreferencesAdapter<FileOpen> bundledServiceAdapter = new BundledServicePreferencesAdapter<FileOpen>(Activator.getBundleContext());
	
	public SwingFrameAdapter(SwingFramework swingFramework) {
		this.swingFramework = swingFramework;
	}
	
	@Override
	public SwingFrame fromPreferences(Preferences preferences) {
		return new SwingFrame(swingFramework, preferences);
	}
	

	@Override
	public void toPreferences(SwingFrame object, Preferences target) {
		
	}
}
