/*
 * Binds WorkspaceAction services published in the OSGi framework to a single Workspace. At
 * construction it scans services already registered by active bundles, and afterwards
 * serviceChanged handles each newly registered service. A service whose bundle is not yet ACTIVE
 * waits in pendingServices until bundleChanged sees that bundle's STARTED event; then it is bound
 * and dropped from the list. Services of other types are fetched and then left alone.
 */
package org.syritro.workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public class WorkspaceServiceListener implements ServiceListener, BundleListener {

	/**
	 * Iteration over a synchronized list must hold its monitor by hand, which is why bundleChanged
	 * loops inside synchronized.
	 */
	List<ServiceReference<?>> pendingServices = Collections.synchronizedList(new ArrayList<ServiceReference<?>>());
	Workspace workspace;

	public WorkspaceServiceListener(Workspace workspace, BundleContext bundleContext) {
		this.workspace = workspace;
		// check for any services registered
		for (Bundle bundle : bundleContext.getBundles()) {
			if (bundle.getState() == bundle.ACTIVE) {
				// OSGi returns null rather than an empty array when a bundle has registered no
				// services.
				if (bundle.getRegisteredServices() != null) {
					for (ServiceReference<?> serviceReference : bundle.getRegisteredServices()) {
						processServiceReference(serviceReference);
					}
				}
			}
		}
	}

	private void processServiceReference(ServiceReference<?> serviceReference) {
		// The service is fetched through its bundle's own context, so fetching waits until that
		// bundle is active.
		if (serviceReference.getBundle().getState() != serviceReference.getBundle().ACTIVE) {
			// hold on loading this service until bundle is started
			synchronized (pendingServices) {
				pendingServices.add(serviceReference);
			}
		} else {
			processService(serviceReference);
		}
	}

	private void processService(ServiceReference<?> serviceReference) {
		Object serviceObject = serviceReference.getBundle().getBundleContext().getService(serviceReference);
		if (serviceObject instanceof WorkspaceAction) {
			WorkspaceAction serviceAction = (WorkspaceAction) serviceObject;
			serviceAction.bindToWorkspace(workspace);

		}
	}

	@Override
	public void serviceChanged(ServiceEvent event) {
		// Only REGISTERED events are handled, so a service that is later unregistered is never
		// unbound here.
		if (event.getType() == ServiceEvent.REGISTERED) {
			// a service has been registered

			ServiceReference<?> serviceReference = event.getServiceReference();
			processServiceReference(serviceReference);
		}

	}

	@Override
	public void bundleChanged(BundleEvent bundleEvent) {
		if (bundleEvent.getType() == bundleEvent.STARTED) {
			// check if any services for this bundle are currently listed as
			// unprocessed
			List<ServiceReference<?>> serviceReferenceToRemove = new ArrayList<ServiceReference<?>>();
			synchronized (pendingServices) {
				for (ServiceReference<?> serviceReference : pendingServices) {
					if (serviceReference.getBundle() == bundleEvent.getBundle()) {
						// Binding runs while the list lock is held, so a concurrent deferral waits
						// until these services are bound.
						processService(serviceReference);
						serviceReferenceToRemove.add(serviceReference);
					}
				}
				// Removal happens after the loop because removing while iterating would throw
				// ConcurrentModificationException.
				pendingServices.removeAll(serviceReferenceToRemove);
			}

		}

	}

}
