/*
 * Maintains a live list, exposed through the List interface, of the framework services of one
 * class that carry a SERVICE_NAME property. The constructor subscribes to service and bundle
 * events and then loads the services already registered. serviceChanged adds a new service at once
 * or, if its bundle is not yet ACTIVE, remembers the bundle until bundleChanged sees it STARTED.
 * Every addition sets the Observable change flag and notifies observers with an ADD event, which
 * is how BundledServiceList keeps its own list in step.
 */
package org.syritro.osgi;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Read-only list of all bundled services of a given class, kept up to date
 * through service and bundle events. Observers are notified of additions.
 *
 * @param <L>
 */
public class AllBundledServiceList<L> extends Observable implements ServiceListener, BundleListener, List<BundledService<L>> {
	
	private final BundleContext context;
	/**
	 * Added to on the framework's event thread while menus iterate it on the Swing thread, so each
	 * change copies the list and an iterator keeps the state it started with.
	 */
	private List<BundledService<L>> 
		list = new CopyOnWriteArrayList<BundledService<L>>();
	/**
	 * Bundles whose service registration was seen before they reached ACTIVE; bundleChanged
	 * removes a bundle once it handles that bundle's STARTED event.
	 */
	private Set<Bundle> 
		pendingBundles = Collections.synchronizedSet(new HashSet<Bundle>());
	private final Class<L> serviceClass;
	
	/**
	 * The listeners are attached before the services already registered are loaded. A null reference
	 * array means there are none.
	 */
	public AllBundledServiceList(BundleContext context, Class<L> serviceClass) {
		assert context != null;
		this.context = context;
		assert serviceClass != null;
		this.serviceClass = serviceClass;

		try {
			// Listeners go on before the existing references are read, so a service registered in
			// between is still seen, and the contains check in addService keeps it from being
			// listed twice.
			this.context.addServiceListener(this);
			this.context.addBundleListener(this);
			ServiceReference<?>[]
				references = this.context.getAllServiceReferences(serviceClass.getName(), null);
			if (references != null) {
				
				for (ServiceReference<?> serviceReference : references) {
			
					addService(serviceReference);
				}
			}
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the other mutators, returns false and changes nothing; only service and bundle events
	 * change the list.
	 */
	@Override
	public boolean add(BundledService<L> bundledService) {
		return false;
	}
	
	@Override
	public void add(int index, BundledService<L> element) {
	}

	@Override
	public boolean addAll(Collection<? extends BundledService<L>> collection) {
		return false;
	}

	@Override
	public boolean addAll(int index, Collection<? extends BundledService<L>> collection) {
		return false;
	}

	@Override
	public void clear() {
	}

	@Override
	public boolean contains(Object o) {
		return list.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return list.containsAll(collection);
	}

	/**
	 * Compares by identity with the object each entry resolves to through getServiceFromBundle,
	 * which can start an inactive bundle and caches what it gets. An entry that fails to resolve
	 * is skipped after printing its exception, and null is returned when nothing matches.
	 */
	public BundledService<L> get(L service){
		for (BundledService<L> bundledService: list) {
			try {
				if (bundledService.getServiceFromBundle() == service) {
					return bundledService;
				}
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public BundledService<L> get(int index) {
		return list.get(index);
	}

	@Override
	public int indexOf(Object o) {
		return list.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public Iterator<BundledService<L>> iterator() {
		return list.iterator();
	}

	@Override
	public int lastIndexOf(Object o) {
		return 0;
	}

	@Override
	public ListIterator<BundledService<L>> listIterator() {
		return list.listIterator();
	}

	@Override
	public ListIterator<BundledService<L>> listIterator(int index) {
		return list.listIterator(index);
	}

	@Override
	public boolean remove(Object o) {
		return false;
	}

	@Override
	public BundledService<L> remove(int index) {
		return null;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return false;
	}

	@Override
	public BundledService<L> set(int index, BundledService<L> element) {
		return null;
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public List<BundledService<L>>  subList(int fromIndex, int toIndex) {
		return list.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return list.toArray();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] a) {
		return list.toArray(a);
	}

	/**
	 * Inserts before the first entry whose display name the new one compares equal to or after,
	 * which keeps a descending order. Example: with [C, A], adding B passes C (B < C), stops at A
	 * (B >= A) and gives [C, B, A]; into an empty list it lands at index 0.
	 */
	private static <L> void addServiceAlphabetical(BundledService<L> bundledService, List<BundledService<L>> list) {
		int
			i;
		for (i = 0; i < list.size(); i++) {
			assert bundledService.getDisplayName() != null : bundledService.serviceName;
			assert list.get(i).getDisplayName() != null : list.get(i).serviceName;
			if (bundledService.getDisplayName().compareTo(list.get(i).getDisplayName())>=0) {
				break;
			}
		}
		list.add(i, bundledService);
	}
	
	/**
	 * Synchronized so the constructor and event callbacks cannot interleave the contains check
	 * with the insertion.
	 */
	private synchronized void addService(ServiceReference<?> serviceReference) {
		Object
			serviceObject = serviceReference.getBundle().getBundleContext().getService(serviceReference);
		if (serviceClass.isAssignableFrom(serviceObject.getClass())) {
				
			final String
				serviceName = (String) serviceReference.getProperty(BundledService.SERVICE_NAME);
			if (serviceName != null) {
				BundledService<L>
					bundledService = new BundledService<L>(serviceName, serviceClass.getName(), serviceReference.getBundle());
				if (!list.contains(bundledService)) {
					// Observable only delivers notifyObservers after the changed flag is set, so
					// it is raised first; a duplicate, judged by BundledService.equals, produces
					// no event.
					setChanged();
					addServiceAlphabetical(bundledService, list);
					notifyObservers(new BundledServiceListEvent(BundledServiceListEvent.Type.ADD, bundledService));
				}
			} 
		}
	}
	
	/**
	 * Services registered by a bundle that is not yet ACTIVE are deferred
	 * until the bundle has started.
	 */
	@Override
	public void serviceChanged(ServiceEvent event) {
		if (event.getType() == ServiceEvent.REGISTERED) {
			 
			if (event.getServiceReference().getBundle().getState() != Bundle.ACTIVE) {
				pendingBundles.add(event.getServiceReference().getBundle());
			} else {
				addService(event.getServiceReference());
			}
		}
	}

	@Override
	public void bundleChanged(BundleEvent event) {
		// Handles only STARTED events of bundles deferred by serviceChanged. The lookup covers
		// every registered service of the class, not just this bundle's, so entries already listed
		// are filtered out by contains; unlike addService, no service object is fetched here.
		if (event.getType()== BundleEvent.STARTED && pendingBundles.contains(event.getBundle())) {
			pendingBundles.remove(event.getBundle());
			
			//TODO refactor to remove duplicate code
			try {
				ServiceReference<?>[]
					references = event.getBundle().getBundleContext().getAllServiceReferences(serviceClass.getName(), null);
				if (references != null) {
					
					for (ServiceReference<?> serviceReference : references) {
				
						final String
							serviceName = (String) serviceReference.getProperty(BundledService.SERVICE_NAME);
						if (serviceName != null) {
							BundledService<L>
								bundledService = new BundledService<L>(serviceName, serviceClass.getName(), serviceReference.getBundle());
							if (!list.contains(bundledService)) {
								setChanged();
								addServiceAlphabetical(bundledService, list);
								notifyObservers(new BundledServiceListEvent(BundledServiceListEvent.Type.ADD, bundledService));
							}
						} 
					}
				}
			} catch (InvalidSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

}
