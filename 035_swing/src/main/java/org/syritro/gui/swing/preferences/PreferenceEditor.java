package org.syritro.gui.swing.preferences;

import java.awt.Component;

import org.osgi.framework.Bundle;

/**
 * An editor that PreferenceListModel finds as a registered OSGi service.
 */
public interface PreferenceEditor {
	/**
	 * get the AWT Component that allows the user to edit the preference
	 * 
	 * @return
	 */
	public Component getComponent();

	/**
	 * called internally to set the {@link Bundle} to which the editor belongs.
	 * 
	 * @param bundle
	 */
	public void setBundle(Bundle bundle);

	/**
	 * return the human readible name describing the preference
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * get the Bundle defining this preference
	 * 
	 * @return
	 */
	public Bundle getBundle();

}
