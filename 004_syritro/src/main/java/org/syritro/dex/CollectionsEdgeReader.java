/*
 * Serves an in-memory list of edge entries through the Sparksee RowReader interface, one row per
 * read call. The static factory turns each EdgeKey into an entry whose columns are its tail and
 * head. read walks an iterator that reset rebuilds, and it counts rows as it goes.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.io.RowReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionsEdgeReader extends RowReader {

	static public CollectionsEdgeReader getCollectionsEdgeReader(
			Collection<? extends EdgeKey> edgeKeys) {
		ArrayList<EdgeEntry> edgeEntries = new ArrayList<EdgeEntry>();
		for (EdgeKey edgeKey : edgeKeys) {
			// Columns are tail then head, the same order the EdgeKey constructor takes them.
			edgeEntries.add(new EdgeEntry(edgeKey, new String[] { edgeKey.tail,
					edgeKey.head }));
		}

		return new CollectionsEdgeReader(edgeEntries);
	}

	/**
	 * The entries are copied into this list, so later changes to the caller's collection do not
	 * change what is read.
	 */
	private List<EdgeEntry> edgeEntries = new ArrayList<EdgeEntry>();

	public CollectionsEdgeReader(Collection<? extends EdgeEntry> edgeEntries) {
		super();
		this.edgeEntries.addAll(edgeEntries);
		try {
			// reset builds the iterator that read depends on, so a new reader can be read at once;
			// an IOException here is only printed.
			this.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() throws IOException {

	}

	private int row;
	Iterator<EdgeEntry> i;

	@Override
	public boolean read(StringList row) throws IOException {
		if (i.hasNext()) {
			EdgeEntry edge = i.next();
			// this.row counts the rows handed out, while the parameter of the same name is the
			// list filled for the caller; after the first successful read getRow returns 1.
			this.row++;
			// The list is cleared first so that it holds only this entry's columns.
			row.clear();
			for (String string : edge.getColumns()) {
				if (string != null) {
					row.add(string);
				} else {
					// A null column becomes an empty string, so every column keeps its position in
					// the row.
					row.add("");
				}
			}
			return true;
		}

		// false marks the end of the entries until reset is called again.
		return false;
	}

	public int getRow() {
		return row;
	}

	public boolean reset() throws IOException {
		row = 0;
		i = edgeEntries.iterator();
		return true;
	}

}
