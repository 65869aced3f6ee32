/*
 * Drives the three mirDIP searches through their dialogs and reads back the edges they add. search
 * sets the dialog's combo boxes by position, clicks Run and waits for the dialog to close. pairs,
 * types and symbol then scan every type whose name starts with a given prefix, describing each
 * edge as "microRNA-gene" from the first attribute of its tail and head. Types created by the job
 * are found by a name prefix such as "Silencing_mirDIP_", not by an exact name.
 */
package org.syritro.test.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.Ui.button;
import static org.syritro.test.Ui.clickLater;
import static org.syritro.test.Ui.dialog;
import static org.syritro.test.Ui.findAll;
import static org.syritro.test.Ui.onEdt;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;
import org.syritro.database.mirdip.Score;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;
import com.sparsity.sparksee.gdb.TypeListIterator;
import com.sparsity.sparksee.gdb.Value;

/** Database > mirDIP > Search For Gene Interactions... / Search For Micro RNA Interactions... / Bidirectional Search... against the mirDIP stand-in. */
public class MirdipJobsTest {

	@Before
	public void start() throws Exception {
		DatabaseFixture.start();
	}

	/** Fills the search dialog (input node type and symbol attribute, minimum score class) and runs it. */
	static void search(WorkspaceGraph graph, String item, String title, String type, String attribute, String scoreClass) {
		ObservableGraph og = graph.getObservableGraph();
		DatabaseFixture.menu("Database", "mirDIP", item);
		Dialog d = dialog(title);
		onEdt(() -> {
			// scope, input node type, input attribute, score class, output node type, output attribute, edge type
			List<JComboBox> boxes = findAll(d, JComboBox.class);
			// The type and attribute boxes take the int ids returned by findType and findAttribute
			// as their items.
			boxes.get(1).setSelectedItem(og.findType(type));
			boxes.get(2).setSelectedItem(og.findAttribute(og.findType(type), attribute));
			JComboBox<?> score = boxes.get(3);
			// The score class is matched by its toString text. If no item matches, the box keeps
			// its current selection.
			for (int i = 0; i < score.getItemCount(); i++) {
				if (score.getItemAt(i).toString().equals(scoreClass)) {
					score.setSelectedIndex(i);
				}
			}
			return null;
		});
		// The checks that follow run only once the dialog is no longer showing.
		clickLater(button(d, "Run"));
		Ui.waitFor("the dialog to close", () -> !d.isShowing());
	}

	/** "microRNA-gene" for each edge of the type whose name starts with the prefix */
	static Set<String> pairs(WorkspaceGraph graph, String edgeTypePrefix) {
		ObservableGraph og = graph.getObservableGraph();
		// TreeSet sorts the strings and drops duplicates, so two edges between the same pair show
		// up once.
		Set<String> out = new TreeSet<String>();
		for (int type : types(og)) {
			if (!og.getType(type).getName().startsWith(edgeTypePrefix)) {
				continue;
			}
			for (long edge : og.select(type)) {
				EdgeData data = og.getEdgeData(edge);
				// The tail gives the microRNA and the head the gene, as in "hsa-miR-34a-5p-BCL2".
				out.add(symbol(og, data.getTail()) + "-" + symbol(og, data.getHead()));
			}
		}
		return out;
	}

	static List<Integer> types(ObservableGraph og) {
		List<Integer> out = new ArrayList<Integer>();
		TypeList list = og.findTypes();
		// Copies the Sparksee TypeList into a Java list of ids, so callers can loop with for-each.
		for (TypeListIterator it = list.iterator(); it.hasNext();) {
			out.add(it.next());
		}
		return out;
	}

	/** the node's only String attribute value */
	static String symbol(ObservableGraph og, long node) {
		// Returns the value of the first attribute getAttributes yields, without checking its data
		// type; null only when the node has no attributes.
		for (int attribute : og.getAttributes(node)) {
			return og.getAttribute(node, attribute).getString();
		}
		return null;
	}

	@Test
	public void geneSearchAddsMicroRNAsAndSilencingEdgesWithScores() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("mirDIP genes", "Gene", "Symbol", "TP53", "BCL2");
		// "High" as the minimum keeps the Very High and High rows and drops Medium and Low.
		search(graph, "Search For Gene Interactions...", "mirDIP Search for Gene Interactions", "Gene", "Symbol", "High");
		// Very High and High only: TP53 two, BCL2 three
		assertEquals(new TreeSet<String>(List.of("hsa-miR-125b-5p-TP53", "hsa-miR-504-TP53", "hsa-miR-15a-5p-BCL2", "hsa-miR-16-5p-BCL2",
				"hsa-miR-34a-5p-BCL2")), pairs(graph, "Silencing_mirDIP_"));
		ObservableGraph og = graph.getObservableGraph();
		int silencing = -1;
		for (int type : types(og)) {
			// Keeps the last type whose name starts with "Silencing_"; silencing stays -1 if there
			// is none.
			silencing = og.getType(type).getName().startsWith("Silencing_") ? type : silencing;
		}
		boolean scored = false;
		for (long edge : og.select(silencing)) {
			for (int attribute : og.getAttributes(edge)) {
				if (og.getAttribute(attribute).getName().startsWith("Integrated Score_mirDIP_")
						&& og.getAttribute(edge, attribute).getDouble() == 0.912) {
					scored = true;
				}
			}
		}
		assertTrue("TP53's Very High pair keeps its integrated score", scored);
		// The input Gene type is still present after the job.
		assertTrue(Type.InvalidType != og.findType("Gene"));
	}

	@Test
	public void microRNASearchAddsGenes() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("mirDIP microRNAs", "Micro RNA", "Name", "hsa-miR-34a-5p");
		// "Low" is the weakest class, so no row is dropped by score.
		search(graph, "Search For Micro RNA Interactions...", "mirDIP Search for Micro RNA Interactions", "Micro RNA", "Name", "Low");
		assertEquals(new TreeSet<String>(List.of("hsa-miR-34a-5p-BCL2", "hsa-miR-34a-5p-MYC")), pairs(graph, "Silencing_mirDIP_"));
	}

	@Test
	public void aMicroRNAOfTwoGenesIsAddedOnceWithBothEdges() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("mirDIP shared", "Gene", "Symbol", "BCL2", "MYC");
		search(graph, "Search For Gene Interactions...", "mirDIP Search for Gene Interactions", "Gene", "Symbol", "High");
		// hsa-miR-34a-5p targets both genes
		assertEquals(new TreeSet<String>(List.of("hsa-miR-15a-5p-BCL2", "hsa-miR-16-5p-BCL2", "hsa-miR-34a-5p-BCL2", "hsa-let-7a-5p-MYC",
				"hsa-miR-34a-5p-MYC")), pairs(graph, "Silencing_mirDIP_"));
		// 2 genes + 4 distinct microRNAs (15a, 16, 34a, let-7a) = 6 nodes. hsa-miR-34a-5p targets
		// both genes and is counted once.
		assertEquals(6, graph.getObservableGraph().selectNodes().size());
	}

	@Test
	public void bidirectionalSearchCountsTheSourcesOfEachPair() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("mirDIP both", "Gene", "Symbol", "TP53", "BCL2");
		ObservableGraph og = graph.getObservableGraph();
		// The Micro RNA side is built by hand, because this search takes input nodes of both
		// kinds.
		int mrna = og.newNodeType("Micro RNA");
		int name = og.newAttribute(mrna, "Name", DataType.String, AttributeKind.Indexed);
		for (String symbol : List.of("hsa-miR-125b-5p", "hsa-miR-34a-5p", "hsa-miR-16-5p")) {
			og.setAttribute(og.newNode(mrna), name, new Value().setString(symbol));
		}
		DatabaseFixture.menu("Database", "mirDIP", "Bidirectional Search...");
		Dialog d = dialog("Bidirectional mirDIP Search");
		onEdt(() -> {
			// gene type, gene attribute, micro RNA type, micro RNA attribute, scope, score class, edge type
			List<JComboBox> boxes = findAll(d, JComboBox.class);
			boxes.get(0).setSelectedItem(og.findType("Gene"));
			boxes.get(1).setSelectedItem(og.findAttribute(og.findType("Gene"), "Symbol"));
			boxes.get(2).setSelectedItem(mrna);
			boxes.get(3).setSelectedItem(name);
			// The score class is selected as the Score value itself, not by text. The scope and
			// edge type boxes keep their defaults.
			boxes.get(5).setSelectedItem(Score.high);
			return null;
		});
		clickLater(button(d, "Run"));
		Ui.waitFor("the dialog to close", () -> !d.isShowing());
		Set<String> counts = new TreeSet<String>();
		for (int type : types(og)) {
			if (og.getType(type).getName().startsWith("Silencing_mirDIP_")) {
				for (long edge : og.select(type)) {
					EdgeData data = og.getEdgeData(edge);
					for (int attribute : og.getAttributes(edge)) {
						// Every attribute of each edge is read as an integer, so this expects the
						// edge's only attribute to be the count of sources. For example,
						// "hsa-miR-16-5p-BCL2=7".
						counts.add(symbol(og, data.getTail()) + "-" + symbol(og, data.getHead()) + "=" + og.getAttribute(edge, attribute).getInteger());
					}
				}
			}
		}
		// one row per source that has the pair, all sources ticked
		assertEquals(new TreeSet<String>(List.of("hsa-miR-125b-5p-TP53=6", "hsa-miR-16-5p-BCL2=7", "hsa-miR-34a-5p-BCL2=3")), counts);
	}

	@Test
	public void aSymbolTheServerDoesNotKnowAddsNoEdge() throws Exception {
		WorkspaceGraph graph = DatabaseFixture.graph("mirDIP unknown", "Gene", "Symbol", "NOTAGENE");
		search(graph, "Search For Gene Interactions...", "mirDIP Search for Gene Interactions", "Gene", "Symbol", "Low");
		assertEquals(new TreeSet<String>(), pairs(graph, "Silencing_mirDIP_"));
		// Only the input gene node remains.
		assertEquals(1, graph.getObservableGraph().selectNodes().size());
	}
}
