/*
 * List model that serves bundled services from a list it holds. That list is either supplied by
 * the caller or comes from querying the bundle context for services of a class that match a
 * filter. The filter and context are stored, but the list is not refreshed in this class.
 */
package org.syritro.gui.swing;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;

public class BundledServiceJListModel<K> extends DefaultListModel<BundledService<K>> implements ListModel<BundledService<K>> {

	List<BundledService<K>> list;

	BundleContext context;

	String filter;

	public BundledServiceJListModel(List<BundledService<K>> list) {
		// Checked only when assertions are enabled.
		assert (list != null);
		this.list = list;
	}

	public BundledServiceJListModel(Class<K> serviceClass, String filter,
			BundleContext context) throws InvalidSyntaxException {
		// The query runs once, at construction, and an InvalidSyntaxException from it propagates
		// to the caller.
		this(BundledService.getBundledServices(context, serviceClass, filter));
		this.filter = filter;
		this.context = context;

	}

	@Override
	public BundledService<K> getElementAt(int index) {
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
