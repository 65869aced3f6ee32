/*
 * Orders node ids first by a chromosome attribute and then by the midpoint of start and end
 * attributes. The three attribute maps are resolved once in the constructor, and compare only
 * looks values up per id. Chromosome names that parse as integers come first, in numeric order.
 * Non-numeric names follow in string order, and ids with no chromosome value come last. On the
 * same chromosome, ids lacking a start or end follow positioned ones.
 */
package org.syritro.analysis.chromosome;

import java.util.Comparator;

import org.syritro.mapdb.OIDMapEntry;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class ChromosomeComparator implements Comparator<Long> {
	WorkspaceGraph graph;
	OIDMapEntry chromosomeMap;
	OIDMapEntry startMap;
	OIDMapEntry endMap;

	public ChromosomeComparator(WorkspaceGraph graph, OIDMapKey chromosomeMapKey, OIDMapKey startMapKey,
			OIDMapKey endMapKey) {
		this.graph = graph;
		// Resolving each map here means compare does only map lookups, however many times a sort
		// calls it.
		this.chromosomeMap = chromosomeMapKey.getMapEntry(graph.getObservableGraph(), graph.getDataCollection());
		this.startMap = startMapKey.getMapEntry(graph.getObservableGraph(), graph.getDataCollection());
		this.endMap = endMapKey.getMapEntry(graph.getObservableGraph(), graph.getDataCollection());
	}

	@Override
	public int compare(Long a, Long b) {
		// Compare Chromosome
		Object aChromosome = chromosomeMap.getMap().get(a);
		Object bChromosome = chromosomeMap.getMap().get(b);
		int chromosomeCompare = compareChromosome(aChromosome, bChromosome);

		// If same chromosome, compare the midpoint of start/end
		if (chromosomeCompare == 0) {
			// Compare Midpoint Position
			try {
				Integer aStart = (Integer) startMap.getMap().get(a);
				Integer aEnd = (Integer) endMap.getMap().get(a);
				Integer bStart = (Integer) startMap.getMap().get(b);
				Integer bEnd = (Integer) endMap.getMap().get(b);

				// Nodes without a start or end position sort after positioned nodes
				boolean aMissing = (aStart == null) || (aEnd == null);
				boolean bMissing = (bStart == null) || (bEnd == null);
				if (aMissing || bMissing) {
					// Boolean.compare(false, true) is negative, so a positioned a sorts before an
					// unpositioned b; when both are missing the result is 0.
					return Boolean.compare(aMissing, bMissing);
				}

				// Integer division truncates, e.g. start 100 and end 201 give 100 + 101 / 2 = 150.
				int aMid = aStart + (aEnd - aStart) / 2;
				int bMid = bStart + (bEnd - bStart) / 2;

				return Integer.compare(aMid, bMid);
			} catch (NullPointerException e) {
				// A NullPointerException inside the try makes the pair compare as equal.
				return 0;
			}

		}

		// Resulting Comparison's Value
		return chromosomeCompare;
	}

	private int compareChromosome(Object aChromosomeObject, Object bChromosomeObject) {
		if ((aChromosomeObject != null) && (bChromosomeObject != null)) {
			String aChromosome = (String) aChromosomeObject;
			String bChromosome = (String) bChromosomeObject;
			Integer aInteger = isInteger(aChromosome);
			Integer bInteger = isInteger(bChromosome);

			// Chromosome Comparison
			if ((aInteger == null) && (bInteger == null)) {
				// Reached only when neither name parses, so "X" sorts before "Y" by
				// String.compareTo.
				return aChromosome.compareTo(bChromosome);
			} else if ((aInteger != null) && (bInteger != null)) {
				// Numeric order puts "2" before "10", where string order would not.
				return aInteger.compareTo(bInteger);
			} else if ((aInteger == null) && (bInteger != null)) {
				// A non-numeric name sorts after a numeric one, so "X" follows "22".
				return 1;
			} else if ((aInteger != null) && (bInteger == null)) {
				return -1;
			} else {
				return 0;
			}
		} else if ((aChromosomeObject == null) && (bChromosomeObject != null)) {
			// An id with no chromosome value sorts after one that has a value.
			return 1;
		} else if ((aChromosomeObject != null) && (bChromosomeObject == null)) {
			return -1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns the parsed value, or null for a null or non-numeric string; "7" and "+7" give 7,
	 * while " 7" gives null because parseInt does not trim.
	 */
	public static Integer isInteger(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
