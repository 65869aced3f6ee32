package org.syritro.defaultbundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.syritro.mapdb.OIDMapEntry;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Sorts objects by one or more attributes or data maps. The arguments are consecutive pairs, each
 * the string array of an OIDMapKey: {a0, a1, b0, b1, ...} sorts by a, then by b.
 * 
 * @see ObjectSorter
 */
public class AttributeSorter implements ObjectSorter {

	public AttributeSorter() {
	}

	/**
	 * Sorts a copy in ascending order, so the caller's list is left unchanged. Missing values sort
	 * last, and objects whose values are all equal keep their input order. Each value is read once
	 * before sorting.
	 */
	@Override
	public List<Long> sortObjects(WorkspaceGraph graph, List<Long> objects, String[] arguments) {
		List<OIDMapEntry> entries = new ArrayList<OIDMapEntry>();
		for (int i = 0; i + 1 < arguments.length; i += 2) {
			OIDMapKey mapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(arguments, i, i + 2));
			OIDMapEntry entry = mapKey.getMapEntry(graph.getObservableGraph(), graph.getDataCollection());
			// an attribute that cannot be read gives no entry and is left out
			if (entry != null) {
				entries.add(entry);
			}
		}

		final Long[] oids = objects.toArray(new Long[objects.size()]);
		final Object[][] values = new Object[oids.length][entries.size()];
		Integer[] order = new Integer[oids.length];
		for (int i = 0; i < oids.length; i++) {
			order[i] = i;
			for (int j = 0; j < entries.size(); j++) {
				values[i][j] = entries.get(j).getMap().get(oids[i]);
			}
		}

		// Arrays.sort on objects is stable, so ties keep their input order.
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				for (int j = 0; j < values[a].length; j++) {
					int output = DEXComparator.compareValues(values[a][j], values[b][j]);
					if (output != 0) {
						return output;
					}
				}
				return 0;
			}
		});

		List<Long> output = new ArrayList<Long>(oids.length);
		for (int i : order) {
			output.add(oids[i]);
		}
		return output;
	}
}
