/*
 * Gathers consecutive GN lines for each node oid and stores each gathered block as a GNEntry. They
 * go into an OID-keyed database held in the workspace graph's data collection under "Gene Name".
 * startParse must run first because it finds or creates that database. parseLine adds lines to a
 * text buffer, and when the oid changes it flushes the previous oid's buffer through parseEntry.
 * endParse flushes the last buffer and drops the graph.
 */
package org.syritro.database.uniprot.gn;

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

public class GNParser implements LineParser {

	Map<String, String> target;

	public GNParser() {
	}

	private static final Set<String> prefix = new HashSet<String>();
	{
		// An instance initializer, so this runs on every construction; the set keeps a single
		// "GN".
		prefix.add("GN");
	}
	WorkspaceGraph graph;
	
	@Override
	public Set<String> getPrefix() {

		return prefix;
	}
	int nodeType;
	int attributeType;
	
	/**
	 * Starting at InvalidOID makes the first line count as an oid change; the buffer is still null
	 * then, so nothing is flushed.
	 */
	long currentOid = Objects.InvalidOID;
	String currentGNEntryText = null;
	OIDKeyedDatabase<GNEntry, GNEntryBinding> gnDatabase = null;
	
	
	
	
	public void parseEntry(WorkspaceGraph g, long oid) {	
		
		GNEntry gnEntry = new GNEntry(this.currentGNEntryText);

		gnDatabase.put(oid, gnEntry);	
		// Clearing the buffer lets the next oid start a new block.
		currentGNEntryText = null;	
	}

	@Override
	public void parseLine(long oid, String prefix, String line) {
		assert(oid != Objects.InvalidOID);
		if (oid != currentOid){
			if (currentGNEntryText != null)
				this.parseEntry(graph, currentOid);
			currentOid = oid;			
		}
		
		if (currentGNEntryText== null)
			currentGNEntryText = line;
		else 
			currentGNEntryText = currentGNEntryText + "\n"+ line;
	}

	@Override
	public JComponent getComponent() {

		return null;
	}

	@Override
	public void startParse(WorkspaceGraph g, int nodeType) {
		graph = g;

		Data data = graph.getDataCollection().getData(GNEntry.GENE_NAME);

		// With no "Gene Name" data yet, a new database is created and registered with an
		// OIDKeyedDatabaseHandler service; otherwise the existing OIDKeyedDatabase is reused.
		if (data == null) {

			this.gnDatabase = new OIDKeyedDatabase<GNEntry, GNEntryBinding>(new BundledService(GNEntryMetaBinding.class
					.getName(), MetaSerializer.class.getName(),
					"org.syritro.database.uniprot.gn",
					new Version("1.0.0"),
					Activator.getBundleContext()), true,false, new Object[]{true});

			graph.getDataCollection().addData(GNEntry.GENE_NAME,
					new BundledData(gnDatabase, new BundledService(
							OIDKeyedDatabaseHandler.class.getName(),
							DataHandler.class.getName(), "org.syritro.mapdb",
							new Version("1.0.0"), Activator.getBundleContext())));

		}else if (data instanceof OIDKeyedDatabase)
			this.gnDatabase = (OIDKeyedDatabase<GNEntry, GNEntryBinding>) data;
	}

	@Override
	public void endParse() {
		// The last block has no following oid change to trigger its flush, so it is stored here.
		if (this.currentGNEntryText != null)
			this.parseEntry(graph, currentOid);
			
		this.graph = null;		
	}

}
