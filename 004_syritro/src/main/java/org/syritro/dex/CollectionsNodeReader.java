/*
 * Serves an in-memory list of node entries through the Sparksee RowReader interface, one row per
 * read call. The static factory wraps each key string as a single-column entry. read walks an
 * iterator that reset rebuilds, counting rows as it goes.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.io.RowReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionsNodeReader extends RowReader {

	static public CollectionsNodeReader getCollectionsNodeReader(
			Collection<String> keys) {
		ArrayList<NodeEntry> nodeEntries = new ArrayList<NodeEntry>();
		for (String key : keys) {
			// Each key forms a one-column row that holds only that key.
			nodeEntries.add(new NodeEntry(key, new String[] { key }));
		}
		return new CollectionsNodeReader(nodeEntries);
	}

	private List<NodeEntry> nodeEntries = new ArrayList<NodeEntry>();

	public CollectionsNodeReader(Collection<? extends NodeEntry> nodeEntries) {
		super();
		// The entries are copied into this list, so later changes to the caller's collection are
		// not seen.
		this.nodeEntries.addAll(nodeEntries);
		try {
			// reset must run before read, because read uses the iterator that reset creates; an
			// IOException here is only printed.
			this.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() throws IOException {

	}

	int row;
	Iterator<NodeEntry> i;

	@Override
	public boolean read(StringList row) throws IOException {
		if (i.hasNext()) {
			NodeEntry node = i.next();
			// The field counts the rows returned since the last reset; the parameter row is the
			// output list.
			this.row++;
			row.clear();
			for (String string : node.getColumns()) {
				if (string != null) {
					row.add(string);
				} else {
					// A null column becomes an empty string, so column positions stay aligned.
					row.add("");
				}
			}
			return true;
		}

		return false;
	}

	public int getRow() {
		return row;
	}

	public boolean reset() throws IOException {
		row = 0;
		i = nodeEntries.iterator();
		return true;
	}

}
