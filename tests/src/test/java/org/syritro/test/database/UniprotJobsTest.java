/*
 * Runs Database > UniProt Annotations... over three Protein nodes, one of them with an ID the
 * server does not know, and reads back what the line parsers store. Each parser keeps its results
 * in the graph's data collection under a key, as an OIDKeyedDatabase from node id to entry. entry
 * fetches one node's entry by key.
 */
package org.syritro.test.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.syritro.test.Ui.button;
import static org.syritro.test.Ui.clickLater;
import static org.syritro.test.Ui.dialog;
import static org.syritro.test.Ui.find;
import static org.syritro.test.Ui.onEdt;
import static org.syritro.test.database.DatabaseFixture.node;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.syritro.database.uniprot.LineEntryCellRenderer;
import org.syritro.database.uniprot.de.DEEntry;
import org.syritro.database.uniprot.gn.GNEntry;
import org.syritro.mapdb.OIDKeyedDatabase;
import org.syritro.mapdb.ontology.OntologyID;
import org.syritro.mapdb.ontology.OntologyIDList;
import org.syritro.test.Framework;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** Database > UniProt Annotations... with the DbxRef, DE and GN line parsers, against the UniProt stand-in. */
public class UniprotJobsTest {

	@Before
	public void start() throws Exception {
		DatabaseFixture.start();
	}

	@SuppressWarnings("unchecked")
	static <K> K entry(WorkspaceGraph graph, String key, long oid) {
		Object data = graph.getDataCollection().getData(key);
		// Returns null when the collection holds nothing under the key. The cast is unchecked, so
		// a wrong K shows up as a ClassCastException where the caller assigns the result.
		return data == null ? null : ((OIDKeyedDatabase<K, ?>) data).get(oid);
	}

	@Test
	public void namesGeneNamesAndGoReferencesAreStoredPerNodeAndShown() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("UniProt", "Protein", "UniProt ID", "P04637", "Q00987", "X00000");
		long tp53 = node(graph, "Protein", "UniProt ID", "P04637");
		long mdm2 = node(graph, "Protein", "UniProt ID", "Q00987");
		long unknown = node(graph, "Protein", "UniProt ID", "X00000");
		DatabaseFixture.menu("Database", "UniProt Annotations...");
		Dialog d = dialog("UniProt Query");
		int protein = graph.getObservableGraph().findType("Protein");
		onEdt(() -> {
			// The first combo box picks the node type whose UniProt ID values are queried.
			find(d, JComboBox.class, b -> true).setSelectedItem(protein);
			// the DbxRef parser's list of databases, from the dbxref stand-in
			JCheckBox go = find(d, JCheckBox.class, b -> "Gene Ontology".equals(b.getText()));
			if (!go.isSelected()) {
				// doClick toggles, so the box is clicked only when it is not already ticked.
				go.doClick();
			}
			return null;
		});
		clickLater(button(d, "Add"));
		// The test polls for MDM2's description entry, then reads the rest of the stored entries.
		Ui.waitFor("DE entries", () -> entry(graph, DEEntry.UNIPROT_DESCRIPTION, mdm2) != null);

		assertEquals("TP53", entry(graph, GNEntry.GENE_NAME, tp53).toString());
		assertEquals("MDM2", entry(graph, GNEntry.GENE_NAME, mdm2).toString());
		DEEntry de = entry(graph, DEEntry.UNIPROT_DESCRIPTION, tp53);
		assertEquals("Cellular tumor antigen p53", de.toString());
		assertEquals(true, de.getEntry().contains("AltName: Full=Tumor suppressor p53;"));
		List<String> go = new ArrayList<String>();
		for (OntologyID id : (OntologyIDList) entry(graph, "GO", tp53)) {
			go.add(id.toString());
		}
		// The GO references are expected in this exact order.
		assertEquals(List.of("GO:0005737", "GO:0005634", "GO:0003700"), go);
		assertNull("the unknown ID gets nothing", entry(graph, GNEntry.GENE_NAME, unknown));
		// Nothing is stored under "KEGG" for TP53.
		assertNull(entry(graph, "KEGG", tp53));

		// the table renderer 021 registers for DE columns shows the protein name
		BundleContext context = Framework.start();
		TableCellRenderer renderer = (TableCellRenderer) context.getService(context.getServiceReferences(TableCellRenderer.class.getName(),
				"(SERVICE_NAME=" + LineEntryCellRenderer.class.getName() + "." + DEEntry.class.getName() + ")")[0]);
		// The renderer returns a label whose text is the entry's short name from toString and
		// whose tooltip is the full entry.
		JLabel cell = onEdt(() -> (JLabel) renderer.getTableCellRendererComponent(new JTable(1, 1), de, false, false, 0, 0));
		assertEquals("Cellular tumor antigen p53", cell.getText());
		assertEquals(de.getEntry(), cell.getToolTipText());
	}
}
