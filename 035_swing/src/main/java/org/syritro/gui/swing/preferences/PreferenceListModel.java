/*
 * Collects, once at construction, every service registered by any installed bundle that is a
 * PreferenceEditor, and tells each editor which bundle it came from. Elements are served by index
 * from a separate list, not from the DefaultListModel storage. Nothing refreshes that list
 * afterwards.
 */
package org.syritro.gui.swing.preferences;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class PreferenceListModel extends DefaultListModel<PreferenceEditor> implements ListModel<PreferenceEditor> {
	/**
	 * Backing store for getSize and getElementAt, while the inherited DefaultListModel contents
	 * stay empty.
	 */
	List<PreferenceEditor> list = new ArrayList<PreferenceEditor>();
	BundleContext context;
	String filter;

	/**
	 * creates a new instance
	 * 
	 * @param c
	 *            the bundleContext
	 * @throws InvalidSyntaxException
	 */
	public PreferenceListModel(BundleContext c) throws InvalidSyntaxException {
		for (Bundle bundle : c.getBundles()) {
			ServiceReference<?>[] serviceReferences = bundle.getRegisteredServices();
			// getRegisteredServices returns null for a bundle that has no registered services.
			if (serviceReferences == null)
				continue;
			for (ServiceReference<?> serviceReference : serviceReferences) {
				// Each service is fetched through the context of the bundle that registered it.
				Object service = bundle.getBundleContext().getService(serviceReference);
				if (service instanceof PreferenceEditor) {
					PreferenceEditor preferenceEditor = (PreferenceEditor) service;
					preferenceEditor.setBundle(bundle);
					list.add(preferenceEditor);
				}
			}
		}

		this.context = c;
	}

	@Override
	public PreferenceEditor getElementAt(int index) {
		return list.get(index);
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		super.removeListDataListener(l);
	}

}
