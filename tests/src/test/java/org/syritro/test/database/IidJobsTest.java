/*
 * Drives Database > IID Interactions... through its dialogs against the local IID server. Each
 * test builds a Protein graph with DatabaseFixture.graph and opens the search from the menu. It
 * then polls the graph until the expected number of Interaction edges appears, and only after that
 * checks nodes and attributes. searchManually switches the dialog to manual entry, so the typed
 * IDs are searched instead of the graph's Query ID values.
 */
package org.syritro.test.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.syritro.test.Ui.button;
import static org.syritro.test.Ui.clickLater;
import static org.syritro.test.Ui.dialog;
import static org.syritro.test.Ui.find;
import static org.syritro.test.Ui.onEdt;
import static org.syritro.test.database.DatabaseFixture.node;
import static org.syritro.test.database.DatabaseFixture.value;

import java.awt.Dialog;

import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.EdgeData;

/** Database > IID Interactions... against the IID stand-in. */
public class IidJobsTest {

	@Before
	public void start() throws Exception {
		DatabaseFixture.start();
	}

	static int count(WorkspaceGraph graph, String type) {
		ObservableGraph og = graph.getObservableGraph();
		// findType gives InvalidType until the job has created the type, so count returns 0 then
		// instead of calling select on an invalid type.
		return og.findType(type) == com.sparsity.sparksee.gdb.Type.InvalidType ? 0 : og.select(og.findType(type)).size();
	}

	/** Database > IID Interactions..., Manual Entry of the ids, Search. */
	private static void searchManually(String ids) throws Exception {
		DatabaseFixture.menu("Database", "IID Interactions...");
		Dialog d = dialog("IID Protein-Protein Search");
		onEdt(() -> {
			// Manual Entry is clicked before the text is set. The always-true predicate makes find
			// take the first JTextArea in the dialog.
			button(d, "Manual Entry").doClick();
			find(d, JTextArea.class, t -> true).setText(ids);
			return null;
		});
		// Search is clicked later on the event thread, so this method returns while the job may
		// still run; callers wait on the graph.
		clickLater(button(d, "Search"));
	}

	@Test
	public void searchByTheGraphsIdsAddsPartnersAndInteractions() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("IID", "Protein", "Query ID", "P04637", "Q00987");
		DatabaseFixture.menu("Database", "IID Interactions...");
		Dialog d = dialog("IID Protein-Protein Search");
		// Without manual entry, the graph's own Query ID values (TP53 and MDM2) are the ones
		// searched.
		clickLater(button(d, "Search"));
		// TP53 has 11 partners, MDM2 4 (TP53 and three of TP53's): 15 rows, 10 new partner nodes
		Ui.waitFor("interactions", () -> count(graph, "Interaction") == 15);
		// The 2 query nodes plus the 10 new partner nodes give 12.
		assertEquals(12, count(graph, "Protein"));

		long tp53 = node(graph, "Protein", "Query ID", "P04637");
		assertEquals("TP53", value(graph, tp53, "Symbol"));
		assertEquals("P04637", value(graph, tp53, "UniProt ID"));
		long bax = node(graph, "Protein", "UniProt ID", "Q07812");
		assertNotEquals(-1, bax);
		assertEquals("BAX", value(graph, bax, "Symbol"));
		ObservableGraph og = graph.getObservableGraph();
		long edge = -1;
		for (long e : og.select(og.findType("Interaction"))) {
			EdgeData data = og.getEdgeData(e);
			// Either direction counts, since the test does not rely on edge orientation.
			if ((data.getTail() == tp53 && data.getHead() == bax) || (data.getTail() == bax && data.getHead() == tp53)) {
				edge = e;
			}
		}
		assertNotEquals(-1, edge);
		// Here one value holds both species, joined by a comma.
		assertEquals("human,mouse", value(graph, edge, "Species"));
		assertEquals("exp", value(graph, edge, "Evidence Type"));
	}

	@Test
	public void aProteinWithTwoPartnersAddsThem() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("IID few", "Protein", "Query ID", "P04637");
		// The graph holds P04637, but only P46527 is typed and searched. The result is 1 existing
		// node + 1 query node + CDK2 + CDK4 = 4 proteins.
		searchManually("P46527");
		// CDKN1B: CDK2 and CDK4
		Ui.waitFor("interactions", () -> count(graph, "Interaction") == 2);
		assertEquals(4, count(graph, "Protein"));
		assertEquals("CDK4", value(graph, node(graph, "Protein", "UniProt ID", "P11802"), "Symbol"));
	}

	/** a partner whose UniProt ID is only another node's Query ID still gets its node and its interaction */
	@Test
	public void aPartnerKnownOnlyAsAQueryIdIsStillLinked() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("IID partner id", "Protein", "Query ID", "P04637", "Q07812");
		// Only P04637 is searched, while Q07812 already exists as a Query ID node.
		searchManually("P04637");
		// TP53's 11 partners, BAX (Q07812) among them
		Ui.waitFor("interactions", () -> count(graph, "Interaction") == 11);
		assertEquals("BAX", value(graph, node(graph, "Protein", "UniProt ID", "Q07812"), "Symbol"));
	}

	@Test
	public void anIdTheServerDoesNotKnowAddsNothing() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("IID unknown", "Protein", "Query ID", "P04637");
		searchManually("X00000");
		// The job reports the unknown ID in a dialog titled Error, which is disposed on the event
		// thread before the graph is checked.
		Dialog error = dialog("Error");
		onEdt(() -> {
			error.dispose();
			return null;
		});
		assertEquals(0, count(graph, "Interaction"));
		assertEquals(1, count(graph, "Protein"));
		// The existing node also gets no Symbol.
		assertEquals(null, value(graph, node(graph, "Protein", "Query ID", "P04637"), "Symbol"));
		// the job leaves its download in the working directory when it found nothing
		new java.io.File("navigator.temp.file").delete();
	}
}
