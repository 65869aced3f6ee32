/*
 * Drives Database > PathDIP Enrichment... on graphs whose Gene Symbol values are the test's genes.
 * results opens the search, optionally picks a table, clicks Search and returns the results
 * dialog. In that dialog, the checked rows follow a p-value spinner, and Add to Graph turns the
 * checked pathways into "PathDIP Result" nodes whose hierarchy children are the member gene nodes.
 * subsets reads those back as a map on the event thread.
 */
package org.syritro.test.database;

import static org.junit.Assert.assertEquals;
import static org.syritro.test.Ui.button;
import static org.syritro.test.Ui.clickLater;
import static org.syritro.test.Ui.dialog;
import static org.syritro.test.Ui.find;
import static org.syritro.test.Ui.onEdt;
import static org.syritro.test.database.DatabaseFixture.value;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.Type;

/** Database > PathDIP Enrichment... against the PathDIP stand-in. */
public class PathdipJobsTest {

	/**
	 * The same five symbols feed every test except the unknown-symbol one, so the expected
	 * pathways match across tests.
	 */
	static final String[] P53_GENES = { "TP53", "MDM2", "CDKN1A", "ATM", "CHEK2" };

	@Before
	public void start() throws Exception {
		DatabaseFixture.start();
	}

	/** Opens the search on the graph's "Gene Symbol" values (all data sets, first table) and waits for the results. */
	static Dialog results(WorkspaceGraph graph) {
		return results(graph, null);
	}

	/** The same in the table named (null: the first). */
	static Dialog results(WorkspaceGraph graph, String table) {
		DatabaseFixture.menu("Database", "PathDIP Enrichment...");
		Dialog d = dialog("PathDIP Enrichment Search");
		if (table != null) {
			onEdt(() -> {
				// The table box is the one whose DefaultComboBoxModel contains the table's name;
				// setSelectedItem then picks that name.
				find(d, JComboBox.class, b -> b.getModel() instanceof javax.swing.DefaultComboBoxModel
						&& ((javax.swing.DefaultComboBoxModel<?>) b.getModel()).getIndexOf(table) >= 0).setSelectedItem(table);
				return null;
			});
		}
		// After Search is clicked, the results dialog is looked up by its title.
		clickLater(button(d, "Search"));
		return dialog("PathDIP Enrichment Results");
	}

	/** the checked rows' pathway names */
	static List<String> checked(JTable table) {
		return onEdt(() -> {
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < table.getRowCount(); i++) {
				// Column 0 holds the check state and column 2 the pathway name.
				// Boolean.TRUE.equals counts a null cell as unchecked.
				if (Boolean.TRUE.equals(table.getValueAt(i, 0))) {
					out.add((String) table.getValueAt(i, 2));
				}
			}
			return out;
		});
	}

	/** pathway name -> member symbols, of the "PathDIP Result" subsets (read on the event thread, which adds them) */
	static Map<String, TreeSet<String>> subsets(WorkspaceGraph graph) {
		return onEdt(() -> subsetsNow(graph));
	}

	static Map<String, TreeSet<String>> subsetsNow(WorkspaceGraph graph) {
		ObservableGraph og = graph.getObservableGraph();
		Map<String, TreeSet<String>> out = new TreeMap<String, TreeSet<String>>();
		int type = og.findType("PathDIP Result");
		// The type does not exist until a pathway is added, so an empty map is returned rather
		// than selecting an invalid type.
		if (type == Type.InvalidType) {
			return out;
		}
		for (long subset : og.select(type)) {
			TreeSet<String> members = new TreeSet<String>();
			for (long child : graph.getGraphHierarchy().getChildren(subset)) {
				// Members are named by their Gene Symbol and sorted by the TreeSet.
				members.add(value(graph, child, "Gene Symbol"));
			}
			// Subsets are keyed by name, so two with the same name would leave only the last one
			// in the map.
			out.put(value(graph, subset, "PathDIP Result Name"), members);
		}
		return out;
	}

	@Test
	public void enrichedPathwaysBelowTheFilterBecomeSubsets() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("PathDIP", "Protein", "Gene Symbol", P53_GENES);
		Dialog d = results(graph);
		JTable table = find(d, JTable.class, t -> true);
		// The default filter checks two pathways, listed most significant first.
		assertEquals(List.of("p53 signaling pathway", "Regulation of TP53 Activity"), checked(table));
		clickLater(button(d, "Add to Graph"));
		// Add to Graph is clicked later on the event thread, so the test polls until both subsets
		// exist.
		Ui.waitFor("subsets", () -> subsets(graph).size() == 2);
		assertEquals(new TreeSet<String>(List.of(P53_GENES)), subsets(graph).get("p53 signaling pathway"));
		assertEquals(new TreeSet<String>(List.of("ATM", "CHEK2", "MDM2", "TP53")), subsets(graph).get("Regulation of TP53 Activity"));
		ObservableGraph og = graph.getObservableGraph();
		// The checks below take whichever subset select yields first; both are expected to satisfy
		// them.
		long subset = og.select(og.findType("PathDIP Result")).iterator().next();
		assertEquals(true, Double.parseDouble(value(graph, subset, "PathDIP P Value")) < 0.005);
		assertEquals(true, List.of("KEGG", "Reactome").contains(value(graph, subset, "PathDIP Result Source")));
	}

	@Test
	public void thePValueFilterChecksPathwaysUpToItsValue() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("PathDIP filter", "Protein", "Gene Symbol", P53_GENES);
		Dialog d = results(graph);
		JTable table = find(d, JTable.class, t -> true);
		JSpinner spinner = find(d, JSpinner.class, s -> true);
		// rows most significant first; the second pathway's p-value is the bound itself: inclusive
		double second = onEdt(() -> (Double) table.getValueAt(1, 3));
		onEdt(() -> {
			spinner.setValue(second);
			return null;
		});
		// With the spinner set to exactly the second pathway's p-value, both rows are checked, so
		// the bound counts as a pass.
		assertEquals(2, checked(table).size());
		onEdt(() -> {
			// A bound 1% below the second pathway's p-value excludes it, leaving only the first.
			spinner.setValue(second * 0.99);
			return null;
		});
		assertEquals(List.of("p53 signaling pathway"), checked(table));
		onEdt(() -> {
			// A bound of 1.0 checks every row, since p-values are at most 1.
			spinner.setValue(1.0);
			return null;
		});
		// with the NCI-Nature PID pathway holding CDKN1A and MDM2: five in all
		assertEquals(5, checked(table).size());
		clickLater(button(d, "Cancel"));
		Ui.waitFor("the results to close", () -> !d.isShowing());
		// Cancel closes the results without adding any subset.
		assertEquals(0, subsets(graph).size());
	}

	@Test
	public void theChosenTableGivesItsPathways() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("PathDIP table", "Protein", "Gene Symbol", P53_GENES);
		// The "Extended" table is chosen by name before the search runs.
		Dialog d = results(graph, "Extended");
		JTable table = find(d, JTable.class, t -> true);
		assertEquals(List.of("p53 signaling pathway"), checked(table));
		assertEquals(1, (int) onEdt(table::getRowCount));
		clickLater(button(d, "Cancel"));
		Ui.waitFor("the results to close", () -> !d.isShowing());
	}

	@Test
	public void symbolsTheServerDoesNotKnowGiveNoPathway() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("PathDIP unknown", "Protein", "Gene Symbol", "NOTAGENE");
		Dialog d = results(graph);
		// The results table is empty, and Add to Graph still closes the dialog.
		assertEquals(0, (int) onEdt(() -> find(d, JTable.class, t -> true).getRowCount()));
		clickLater(button(d, "Add to Graph"));
		Ui.waitFor("the results to close", () -> !d.isShowing());
		assertEquals(0, subsets(graph).size());
	}
}
