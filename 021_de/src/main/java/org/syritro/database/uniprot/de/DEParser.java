/*
 * Gathers the DE lines of each record and stores them as one DEEntry per object id in the graph's
 * "UniProt Description" data. Callers must run startParse, then parseLine for each line, then
 * endParse. Lines for the same oid are joined with newlines and written to the database when the
 * oid changes or the parse ends.
 */
package org.syritro.database.uniprot.de;

import com.sparsity.sparksee.gdb.Objects;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import org.syritro.database.uniprot.LineParser;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.MetaSerializer;
import org.syritro.mapdb.OIDKeyedDatabase;
import org.syritro.mapdb.OIDKeyedDatabaseHandler;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class DEParser implements LineParser {

	private static final Set<String> prefix = new HashSet<String>();

	static {
		prefix.add("DE");
	}

	WorkspaceGraph graph;

	@Override
	public Set<String> getPrefix() {
		return prefix;
	}

	int nodeType;
	int attributeType;

	long currentOid = Objects.InvalidOID;

	Map<String, String> target;
	String currentDEEntryText;
	OIDKeyedDatabase<DEEntry, DEEntryBinding> deDatabase = null;

	/**
	 * Clearing the buffer lets the next parseLine start a fresh entry and keeps endParse from
	 * storing the same text twice.
	 */
	public void parseEntry(final WorkspaceGraph graph, final long oid) {
		final DEEntry deEntry = new DEEntry(currentDEEntryText);
		deDatabase.put(oid, deEntry);
		currentDEEntryText = null;
	}

	@Override
	public void parseLine(final long oid, final String prefix, final String s) {
		assert oid != Objects.InvalidOID;
		// Example: the lines "RecName: Full=X;" and "AltName: Full=Y;" for oid 5, followed by a
		// line for oid 7, store both lines joined by a newline under 5 before the text for 7
		// begins.
		if (oid != currentOid) {
			if (currentDEEntryText != null) {
				parseEntry(graph, currentOid);
			}
			currentOid = oid;
		}
		if (currentDEEntryText == null) {
			currentDEEntryText = s;
		} else {
			currentDEEntryText = currentDEEntryText + "\n" + s;
		}
	}

	@Override
	public JComponent getComponent() {
		return null;
	}

	@Override
	public void startParse(WorkspaceGraph graph, int nodeType) {
		this.graph = graph;
		final Data data = graph.getDataCollection().getData(DEEntry.UNIPROT_DESCRIPTION);
		// The first parse on this graph creates the database and registers it with the graph,
		// wrapped with a handler service; later parses reuse the stored database.
		if (data == null) {
			deDatabase = new OIDKeyedDatabase<DEEntry, DEEntryBinding>(new BundledService(DEEntryMetaBinding.class.getName(),
					MetaSerializer.class.getName(), "org.syritro.database.uniprot.de", new Version(1, 0, 0), Activator.getBundleContext()), true, false,
					true);
			graph.getDataCollection().addData(
					DEEntry.UNIPROT_DESCRIPTION,
					new BundledData(deDatabase, new BundledService(OIDKeyedDatabaseHandler.class.getName(), DataHandler.class.getName(),
							"org.syritro.mapdb", new Version(1, 0, 0), Activator.getBundleContext())));
		} else if (data instanceof OIDKeyedDatabase) {
			deDatabase = (OIDKeyedDatabase) data;
		}
	}

	@Override
	public void endParse() {
		if (currentDEEntryText != null) {
			parseEntry(graph, currentOid);
		}
		graph = null;
	}

}
