/*
 * LineParser for "DR" lines. getComponent downloads the dbxref listing into DB records and builds
 * the selection panel. The first parseLine copies the ticked databases into a map keyed by
 * abbreviation. After that, each DR line whose first column matches a key adds its second column
 * as an OntologyID to a store for that database, kept in the workspace graph under the
 * abbreviation. getComponent must be called before parseLine, and parseLine must come between
 * startParse and endParse.
 */
package org.syritro.database.uniprot.dbxref;

import com.sparsity.sparksee.gdb.Objects;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.syritro.database.uniprot.LineParser;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.MetaSerializer;
import org.syritro.mapdb.OIDKeyedDatabase;
import org.syritro.mapdb.OIDKeyedDatabaseHandler;
import org.syritro.mapdb.ontology.OntologyID;
import org.syritro.mapdb.ontology.OntologyIDList;
import org.syritro.mapdb.ontology.OntologyIDListBinding;
import org.syritro.mapdb.ontology.OntologyIDListMetaBinding;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class DbxRefParser implements LineParser {
	WorkspaceGraph graph;
	Map<String ,String > target;
	List<DB> dbList= new ArrayList<DB>();
	/**
	 * The constructor sets this to null; null means the selection has not been copied yet.
	 */
	Map<String,DB> selectedDBList=new HashMap<String,DB>();
	public DbxRefParser(){
		prefix.add("DR");
		selectedDBList=null;
		component=null;
	}
	
	public void loadDatabase(){
		// Once the selection has been copied, this returns without reading the listing again.
		if(selectedDBList!=null)return;
		URL url;
		try {
			// The listing's address is the bundle preference DBXREF_URL, by default UniProt's own file.
			url = new URL(PreferenceUtils.getPreferences(Activator.getBundleContext().getBundle()).get("DBXREF_URL", "https://ftp.uniprot.org/pub/databases/uniprot/current_release/knowledgebase/complete/docs/dbxref.txt"));
			// The listing's address is read from preferences at the time of the call.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
				String line;
				DB currentDB = null;
				line = in.readLine();
				while(line!=null){
					// Each AC line starts a new record and stores the one before it. Lines with
					// none of the known labels are skipped.
					if(line.startsWith(DB.AC_PREFIX))
					{
						if (currentDB!=null) {
							dbList.add(currentDB);
						}
						currentDB = new DB(DB.trim(line));
					}else if(line.startsWith(DB.Abbrev_PREFIX))
					{
						currentDB.setAbbrev(DB.trim(line));
					}else if(line.startsWith(DB.Cat_PREFIX))
					{
						currentDB.setCat(DB.trim(line));
					}else if(line.startsWith(DB.Db_URL_PREFIX))
					{
						currentDB.setDb_URL(DB.trim(line));
					}else if(line.startsWith(DB.LinkTp_PREFIX))
					{
						currentDB.setLinkTp(DB.trim(line));
					}else if(line.startsWith(DB.Name_PREFIX))
					{
						currentDB.setName(DB.trim(line));
					}else if(line.startsWith(DB.Ref_PREFIX))
					{
						currentDB.setRef(DB.trim(line));
					}else if(line.startsWith(DB.Server_PREFIX))
					{
						currentDB.setServer(DB.trim(line));
					}
					line = in.readLine();
				}
				// The last record has no AC line after it, so it is added here once the file ends.
				if (currentDB!=null) {
					dbList.add(currentDB);
				}
			}
			return;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only while the map is null, so the ticks are copied once for each parser. Later changes
	 * in the panel do not affect it. If two ticked databases share an abbreviation, only one of
	 * them stays in the map.
	 */
	public void setSelectedDbs(){
		if(selectedDBList==null){
			selectedDBList=new HashMap<String, DB>();
			for (Map.Entry<JCheckBox, DB> checkBoxDB : component.dbCheckBoxes.entrySet()) {
				if(checkBoxDB.getKey().isSelected()){
					selectedDBList.put(checkBoxDB.getValue().getAbbrev(),checkBoxDB.getValue());
				}
			}
		}
	}
	/**
	 * This set is static and shared. Each constructor adds "DR" again, which the set ignores
	 * because it is already there.
	 */
	private final static  Set<String> prefix= new HashSet<String>();
	DbxRefComponent component;
	@Override
	public Set<String> getPrefix() {
		return prefix;
	}
	@Override
	public void parseLine(long oid, String prefix, String line) {
		assert oid!=Objects.InvalidOID;
		setSelectedDbs();
		// For example, "ABC; X1; rest." splits into column[0]="ABC" and column[1]="X1". A line
		// without "; " has no column[1].
		String[] column=line.split("; ");
		// The first column must match a DB's Abbrev exactly, because the selection map is keyed by
		// abbreviation.
		if(selectedDBList.containsKey(column[0])){
			DB db=selectedDBList.get(column[0]);
			db.getCat().equals("Ontologies");
			OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding> parentIDDatabase = null;
			// Each database gets its own store in the graph, named by its abbreviation and created
			// the first time it is needed.
			Data data = graph.getDataCollection().getData(column[0]);
			if (data == null) {
				parentIDDatabase = new OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding>(
						new BundledService(OntologyIDListMetaBinding.class.getName(),
								MetaSerializer.class.getName(), "org.syritro.mapdb.ontology",
								new Version(1, 0, 0), Activator.getBundleContext()), true, false, new Object[] {true });
				graph.getDataCollection().addData(column[0],
						new BundledData(parentIDDatabase, new BundledService(OIDKeyedDatabaseHandler.class.getName(),
								DataHandler.class.getName(), "org.syritro.mapdb",
								new Version(1, 0, 0), Activator.getBundleContext())));
			} else if (data instanceof OIDKeyedDatabase)
				parentIDDatabase = (OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding>) data;
			// The list for this node is read, extended and written back, so several DR lines for
			// the same oid and database build up in one list.
			OntologyIDList idList=parentIDDatabase.get(oid);
			if(idList==null){
				idList=new OntologyIDList();
			}
			idList.add(new OntologyID(column[1]));
			parentIDDatabase.put(oid, idList);
			// These checks run only with assertions on. They confirm the list was saved at its
			// full size.
			OntologyIDList testList=parentIDDatabase.get(oid);
			assert testList!=null;
			assert testList.size()==idList.size():testList.size()+" "+idList.size();
		}

	}

	@Override
	public JComponent getComponent() {
		// The listing is loaded before the panel is built. The panel is built once and then
		// reused.
		loadDatabase();
		if (component==null) {
			component = new DbxRefComponent(dbList);
		}
		return component;
	}
	@Override
	public void startParse(WorkspaceGraph graph, int nodeType) {
		// The graph is held only from startParse until endParse. parseLine needs it in that time.
		this.graph=graph;
	}
	@Override
	public void endParse() {
		this.graph=null;
	}
	
	

}
