/*
 * Supplies object sorts only per instance: the three list methods return null. getInstance opens
 * the sort dialog, which blocks until it is closed, and wraps the dialog's argument array in an
 * ObjectSort backed by a bundled AttributeSorter service.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.List;

import org.syritro.defaultbundle.AttributeSorter;
import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSortGenerator;
import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class MultiAttributeSortGenerator implements ObjectSortGenerator {
	public MultiAttributeSortGenerator(){
	}

	public List<ObjectSort> getSorts(WorkspaceGraph graph) {
		return null;
	}

	public List<ObjectSort> getNodeSorts(WorkspaceGraph graph) {
		return null;
	}

	public List<ObjectSort> getEdgeSorts(WorkspaceGraph graph) {
		return null;
	}

	@Override
	public boolean isInstanceProvider() {
		return true;
	}

	@Override
	public ObjectSort getInstance(WorkspaceGraph graph, SortableOidList list) {
		MultiAttributeSortDialog dialog = new MultiAttributeSortDialog(graph, list);
		// Null args means the user cancelled or closed the dialog, so no sort is built and null is
		// returned.
		if(dialog.args != null){
			// The sorter is obtained as a bundled AttributeSorter service from the
			// org.syritro.defaultbundle bundle, version 1.0.0.
			BundledService<AttributeSorter> serviceFactory = new BundledService<AttributeSorter>(
					AttributeSorter.class.getName(), 
					ObjectSorter.class.getName(), 
					"org.syritro.defaultbundle", new Version(1,0,0), 
					org.syritro.defaultbundle.Activator.getBundleContext());
			// dialog.args gives the two strings of each chosen key, in the order the keys were
			// added.
			return new ObjectSort(serviceFactory, "Chromosome Sort", dialog.args);
		} else
			return null;
	}
}
