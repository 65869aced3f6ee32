package org.syritro.analysis.chromosome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

/**
 * 
 * Chromosome Sorter sorts the selected nodes by chromosome, then by the
 * midpoint of their start and end positions.
 * 
 * @see ObjectSorter
 */
public class ChromosomeSorter implements ObjectSorter {

	public ChromosomeSorter() {}

	/**
	 * Sorts a copy, so the caller's list is left unchanged. Collections.sort is stable, so items
	 * that compare equal keep their input order.
	 */
	@Override
	public List<Long> sortObjects(WorkspaceGraph graph, List<Long> objects, String[] arguments) {
		// Expects three key pairs as built by ChromosomeSortDialog. The assertion is checked only
		// when assertions are enabled.
		assert arguments.length == 6 : arguments.length;

		// process arguments
		OIDMapKey chromosomeMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(arguments, 0, 2));
		OIDMapKey startMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(arguments, 2, 4));
		OIDMapKey endMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(arguments, 4, 6));

		//Create Comparator
		ChromosomeComparator comparator = new ChromosomeComparator(graph, chromosomeMapKey, startMapKey, endMapKey);

		// return sorted output
		List<Long> output = new ArrayList<Long>(objects);
		Collections.sort(output, comparator);
		return output;
	}
}
