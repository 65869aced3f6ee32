/*
 * Mirrors an AllBundledServiceList with a list of the resolved service objects, for subclasses to
 * present through the abstract hooks. The constructor registers itself as an observer and fills
 * serviceList from the entries already present. Entries whose bundle is inactive or whose service
 * fails to load get a null slot. update handles each ADD event by inserting the new service and
 * calling the addService hook with the entry's index. Removal takes the same index out of both
 * lists before calling the subclass hooks, and size reports the backing list.
 */
package org.syritro.osgi;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Collection of the services behind an AllBundledServiceList, kept in step
 * with it through observer notifications.
 *  
 * @param <L>
 */
public abstract class BundledServiceList<L> implements Collection<L>, Observer {

	protected AllBundledServiceList<L>
		allBundledServiceList;
	protected List<L>
		serviceList;

	public BundledServiceList(AllBundledServiceList<L> allBundledServiceList) {
		this.allBundledServiceList = allBundledServiceList;
		this.allBundledServiceList.addObserver(this);
		serviceList = new ArrayList<L>();
		// Inactive or failing entries still take a null slot, so serviceList ends the same length
		// as the backing list, as the assert checks.
		for (BundledService<L> bundledService: allBundledServiceList) {
			if (bundledService.isBundleActive()) {
				try {
					addService(bundledService.getServiceFromBundle());
				} catch (BundleException e) {
					e.printStackTrace();
					serviceList.add(null);
				}
			} else {
				serviceList.add(null);
			}
		}
		assert serviceList.size() == allBundledServiceList.size() : serviceList.size()+" "+allBundledServiceList.size();
	}

	/**
	 * Finds the new service's entry by identity lookup in the backing list and walks the current
	 * services, looking each one up the same way. It inserts before the first service whose
	 * display name the new one sorts at or after, the same descending order AllBundledServiceList
	 * uses.
	 */
	private void addService(L service) {
		final BundledService<L>
			newBundledService = allBundledServiceList.get(service);
		
		assert newBundledService != null;
		assert newBundledService.getDisplayName() != null : newBundledService.serviceName;
		int
			i;
		for (i = 0; i < serviceList.size(); i++) {
			BundledService<L>
				bundledService = allBundledServiceList.get(serviceList.get(i));
			System.out.println("\t"+bundledService.getDisplayName()+" "+i);
			assert bundledService != null;
			assert bundledService.getDisplayName() != null : bundledService.serviceName;
			if (newBundledService.getDisplayName().compareTo(bundledService.getDisplayName())>=0) {
				break;
			}
		}
		serviceList.add(i, service);
		System.out.println("addService "+newBundledService.getDisplayName()+" "+i);
	}

	@Override
	public void finalize() {
		allBundledServiceList.deleteObserver(this);
	}
	
	/**
	 * Hook called after a new service has been placed, with its entry and that entry's index in
	 * the backing list.
	 */
	public abstract void addService(L service, BundledService<L> bundledService, int i);
	
	public abstract void removeService(L service, int index);

	public abstract void removeBundledService(BundledService<L> bundledService, int index);

	/**
	 * A service that fails to load is stored as null so its slot still exists; the backing list's
	 * add(int, ...) changes nothing, and the hook receives the index passed in.
	 */
	protected void addBundledService(BundledService<L> e, int index) {
		L 
			service = null; 
		if (e != null) {
			try {
				service = e.getServiceFromBundle();
			} catch (BundleException e1) {
				System.err.println("Attempted to load BundledService: "+e.toString());
				e1.printStackTrace();
			}
		}
		serviceList.add(index, service);
		allBundledServiceList.add(index, e);
		addService(service, e, index);
	}
	
	public boolean add(int index, BundledService<L> e) {
		addBundledService(e, index);
		return true;
	}
	
	public boolean add(BundledService<L> e) {
		addBundledService(e, size());
		return true;
	}

	@Override
	public void clear() {
		serviceList.clear();
		allBundledServiceList.clear();
		
	}

	public boolean contains(BundledService<L> o) {
		return allBundledServiceList.contains(o);
	}

	@Override
	public boolean contains(Object o) {
		return serviceList.contains(o);
	}

	public BundledService<L> getBundledService(int index) {
		return allBundledServiceList.get(index);
	}

	public L getService(int index) {
		return serviceList.get(index);
	}

	public int indexOf(BundledService<L> o) {
		return allBundledServiceList.indexOf(o);
	}
	
	public int indexOf(Object o) {
		return serviceList.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return serviceList.isEmpty();
	}

	public boolean remove(BundledService<L> o) {
		final int
			index = indexOf(o);
		if (index != -1) {
			// The entry returned by the backing list's remove(int) goes to removeBundledService;
			// the service at the same index is then taken out of serviceList and reported to
			// removeService.
			removeBundledService(allBundledServiceList.remove(index), index);
			L service = serviceList.remove(index);
			this.removeService(service, index);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean remove(Object o) {
		final int
			index = indexOf(o);
		if (index != -1) {
			allBundledServiceList.remove(index);
			L service = serviceList.remove(index);
			this.removeService(service, index);
			return true;
		} else {
			return false;
		}
	}

	public BundledService<L> removeBundledService(int index) {
		final BundledService<L>
			bs = getBundledService(index);
		if (bs != null) {
			allBundledServiceList.remove(index);
			serviceList.remove(index);
		}
		return bs;
	}
	
	@Override
	public int size() {
		return allBundledServiceList.size();
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only ADD events are acted on, and the asserts expect the bundle to be ACTIVE or STARTING
		// by then. The service is inserted into serviceList, then the hook gets it with the
		// entry's backing index; a load failure appends a null slot instead.
		if (arg1 instanceof BundledServiceListEvent) {
			final BundledServiceListEvent
				bundledServiceListEvent = (BundledServiceListEvent) arg1;
			if (bundledServiceListEvent.type == BundledServiceListEvent.Type.ADD) {
				assert bundledServiceListEvent.bundledService.getBundle() != null;
				assert bundledServiceListEvent.bundledService.getBundle().getState() == Bundle.ACTIVE ||
					   bundledServiceListEvent.bundledService.getBundle().getState() == Bundle.STARTING
					    : bundledServiceListEvent.bundledService.toString()+" is in state: "+bundledServiceListEvent.bundledService.getBundle().getState();
				try {
					addService((L)bundledServiceListEvent.bundledService.getServiceFromBundle());
					addService((L) bundledServiceListEvent.bundledService.getServiceFromBundle(), (BundledService<L>) bundledServiceListEvent.bundledService, this.allBundledServiceList.indexOf(bundledServiceListEvent.bundledService));
				} catch (BundleException e) {
					e.printStackTrace();
					serviceList.add(null);
				}
			}
		}
	}

	@Override
	public boolean addAll(Collection<? extends L> collection) {
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return serviceList.containsAll(collection);
	}

	@Override
	public Iterator<L> iterator() {
		return serviceList.iterator();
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
	public Object[] toArray() {
		Object[]
			output = new Object[serviceList.size()];
		int i = 0;
		for (L t: serviceList) {
			output[i] = t;
			i++;
		}
		return output;
	}

	@Override
	public <T> T[] toArray(T[] a) {
		// A too-short array is replaced by a new one of the same component type and exact size; a
		// longer one is filled from the start and its remaining slots are left untouched.
		if (a.length < serviceList.size()) {
			a = (T[]) Array.newInstance(a.getClass().getComponentType(), serviceList.size());
		}
		int i = 0;
		for (L t: serviceList) {
			a[i] = (T) t;
			i++;
		}
		return a;
	}

}
