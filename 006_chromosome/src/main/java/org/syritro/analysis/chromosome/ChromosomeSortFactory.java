/*
 * Builds chromosome sorts on demand through getInstance, since the list getters return null. It
 * shows the dialog, and when OK yields arguments, wraps them in an ObjectSort named "Chromosome
 * Sort". That sort holds a BundledService that names ChromosomeSorter under the ObjectSorter
 * interface in this bundle at version 1.0.0. A cancelled dialog yields null.
 */
package org.syritro.analysis.chromosome;

import java.util.List;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSortGenerator;
import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

/**
 * 
 * ObjectSortGenerator that creates a chromosome sort instance from user input.
 * 
 * @see ObjectSortGenerator
 */
public class ChromosomeSortFactory implements ObjectSortGenerator {

	@Override
	public List<ObjectSort> getSorts(WorkspaceGraph graph) {
		return null;
	}

	@Override
	public List<ObjectSort> getNodeSorts(WorkspaceGraph graph) {
		return null;
	}

	@Override
	public List<ObjectSort> getEdgeSorts(WorkspaceGraph graph) {
		return null;
	}

	@Override
	public boolean isInstanceProvider() {
		// getInstance is the only method here that produces a sort.
		return true;
	}

	@Override
	public ObjectSort getInstance(WorkspaceGraph graph, SortableOidList list) {
		// The constructor blocks until the user closes the dialog, so args is settled on the next
		// line.
		ChromosomeSortDialog dialog = new ChromosomeSortDialog(graph);

		if (dialog.args != null) {
			@SuppressWarnings("unchecked")
			BundledService<ChromosomeSorter> bundledService = new BundledService(
					ChromosomeSorter.class.getName(), ObjectSorter.class.getName(), "org.syritro.analysis.chromosome",
					new Version(1, 0, 0), org.syritro.defaultbundle.Activator.getBundleContext());

			// The six dialog strings travel with the sort as its arguments for ChromosomeSorter.
			return new ObjectSort(bundledService, "Chromosome Sort", dialog.args);
		} else {
			return null;
		}

	}

}
