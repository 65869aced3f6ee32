/*
 * Checks the Database menu's items, then drives the database jobs' own classes directly, with no
 * dialogs, against the local servers that DatabaseFixture.start points the bundles at before each
 * test. The IID test builds the graph schema by hand, runs an IIDQuery and lets IIDWorker.endQuery
 * write the results on the event thread. The mirDIP test calls mirDIP_Http and parses each reply
 * with MirDIPResults under both column layouts. The UniProt test gives a recording LineParser to
 * UniProtWorker.findAttributes and checks which lines reach it.
 */
package org.syritro.test.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.syritro.test.Ui.onEdt;
import static org.syritro.test.database.DatabaseFixture.node;
import static org.syritro.test.database.DatabaseFixture.value;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.syritro.database.iid.IIDGraphAttributes;
import org.syritro.database.iid.IIDQuery;
import org.syritro.database.iid.IIDWorker;
import org.syritro.database.mirdip.MirDIPResults;
import org.syritro.database.mirdip.mirDIP_Http;
import org.syritro.database.uniprot.LineParser;
import org.syritro.database.uniprot.UniProtWorker;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/** The Database menu, and the rules the database jobs rest on, through the jobs' own classes and the stand-ins. */
public class DatabaseRulesTest {

	@Before
	public void start() throws Exception {
		// Runs before every test. start is synchronized and creates the server only while the
		// static field is null, so later calls reuse that server and only set the URLs again.
		DatabaseFixture.start();
	}

	@Test
	public void theDatabaseMenuHoldsEachQuery() {
		// The menu bar is read inside onEdt, which runs the lambda on the event thread and returns
		// its list.
		List<String> items = onEdt(() -> {
			List<String> out = new ArrayList<String>();
			JMenu database = null;
			for (int i = 0; i < Program.frame().getFrame().getJMenuBar().getMenuCount(); i++) {
				JMenu menu = Program.frame().getFrame().getJMenuBar().getMenu(i);
				// Keeps the last top-level menu whose text is "Database". getMenu gives null for
				// an entry that is not a JMenu, hence the null check. If no menu matches, database
				// stays null.
				database = menu != null && "Database".equals(menu.getText()) ? menu : database;
			}
			for (java.awt.Component c : database.getMenuComponents()) {
				// Separators and other non-item components are skipped, so they never reach the
				// list.
				if (!(c instanceof JMenuItem)) {
					continue;
				}
				out.add(((JMenuItem) c).getText());
				// A submenu such as "mirDIP" is listed twice: once by its own text, and again as
				// "mirDIP > child" for each of its children.
				if (c instanceof JMenu) {
					for (java.awt.Component sub : ((JMenu) c).getMenuComponents()) {
						out.add(((JMenu) c).getText() + " > " + ((JMenuItem) sub).getText());
					}
				}
			}
			return out;
		});
		// Both sides are compared as sets, so only which texts exist matters, not their order or
		// any repeats.
		assertEquals(new HashSet<String>(List.of("BioModels", "IID Interactions...", "PathDIP Enrichment...", "UniProt Annotations...",
				"mirDIP", "mirDIP > Search For Gene Interactions...", "mirDIP > Search For Micro RNA Interactions...", "mirDIP > Bidirectional Search...")),
				new HashSet<String>(items));
	}

	/** IID rows: a partner already in the graph under its UniProt ID is joined, not added again; typed IDs may be split by any space. */
	@Test
	public void iidRowsJoinAPartnerKnownByItsUniProtId() throws Exception {
		// No values are passed, so the graph starts with the Protein type and its indexed Query ID
		// attribute but no nodes.
		WorkspaceGraph graph = DatabaseFixture.graph("IID rows", "Protein", "Query ID");
		ObservableGraph og = graph.getObservableGraph();
		int protein = og.findType("Protein");
		int queryId = og.findAttribute(protein, "Query ID");
		// These attribute and type ids are handed to IIDGraphAttributes below, so the worker
		// writes into exactly this schema.
		int uniProt = og.newAttribute(protein, "UniProt ID", DataType.String, AttributeKind.Indexed);
		int symbol = og.newAttribute(protein, "Symbol", DataType.String, AttributeKind.Basic);
		int interaction = og.newEdgeType("Interaction", false, true);
		int species = og.newAttribute(interaction, "Species", DataType.String, AttributeKind.Basic);
		int evidence = og.newAttribute(interaction, "Evidence Type", DataType.String, AttributeKind.Basic);
		// BAX gets only a UniProt ID and no Query ID, so the test can tell whether a returned
		// partner is matched through that attribute.
		long bax = og.newNode(protein);
		og.setAttribute(bax, uniProt, new Value().setString("Q07812"));

		// The IDs are separated by a space and a newline. The checks below expect TP53 and CDKN1A
		// as two separate queries, so any run of whitespace must split the text.
		IIDQuery query = new IIDQuery("TP53 \nCDKN1A", false, "human", false, "liver");
		// The query runs synchronously, before the worker is built, and must report true.
		assertEquals(true, query.runQuery());
		IIDWorker worker = new IIDWorker(og, query, new IIDGraphAttributes(protein, interaction, queryId, uniProt, symbol, species, evidence));
		// endQuery writes the graph from the query's results. It runs on the event thread through
		// onEdt.
		onEdt(() -> {
			worker.endQuery(true);
			return null;
		});
		// in human liver TP53 has 7 partners (BAX among them), CDKN1A 3 (TP53 among them)
		assertEquals(10, og.select(interaction).size());
		long tp53 = node(graph, "Protein", "Query ID", "TP53");
		assertEquals("P04637", value(graph, tp53, "UniProt ID"));
		assertEquals("CDKN1A", value(graph, node(graph, "Protein", "Query ID", "CDKN1A"), "Symbol"));
		assertEquals("CREBBP", value(graph, node(graph, "Protein", "UniProt ID", "Q92793"), "Symbol"));
		long baxEdge = -1;
		long crebbpEdge = -1;
		for (long e : og.select(interaction)) {
			// TP53 may be at either end of an edge, so other is whichever end is not TP53. For an
			// edge that does not touch TP53, other is simply its head.
			long other = og.getEdgeData(e).getHead() == tp53 ? og.getEdgeData(e).getTail() : og.getEdgeData(e).getHead();
			// Each conditional keeps the last match over all ten edges and leaves -1 when nothing
			// matches.
			baxEdge = other == bax ? e : baxEdge;
			crebbpEdge = "CREBBP".equals(value(graph, other, "Symbol")) ? e : crebbpEdge;
		}
		assertNotEquals(-1, baxEdge);
		assertEquals("human", value(graph, baxEdge, "Species"));
		assertEquals("pred", value(graph, crebbpEdge, "Evidence Type"));
		// BAX is not added again: two queries, seven new partners, and BAX
		assertEquals(2 + 7 + 1, og.select(protein).size());
	}

	/** mirDIP: the minimum score class keeps that class and the stronger ones; a reply with other columns is refused. */
	@Test
	public void mirDipScoreClassFilterAndColumns() {
		List<String> classes = new ArrayList<String>();
		for (String scoreClass : new String[] { "Very High", "High", "Medium", "Low" }) {
			mirDIP_Http http = new mirDIP_Http();
			// Each search uses a fresh mirDIP_Http, and the call returns the HTTP status, with 200
			// meaning success.
			assertEquals(200, http.unidirectionalSearchOnGenes("TP53", scoreClass));
			// The reply text from getResuls is split into rows whose fields are read by the
			// MirDIPResults index constants.
			List<String[]> rows = MirDIPResults.parseResults(http.getResuls(), MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS);
			// With "High", for example, the reply is expected to hold two rows with High as the
			// last one, giving "2:High". So each step down adds one row of the next weaker class,
			// and the weakest row comes last.
			classes.add(rows.size() + ":" + rows.get(rows.size() - 1)[MirDIPResults.SCORE_CLASS_INDEX]);
			// The same unidirectional reply parsed with the bidirectional column list gives null;
			// this is how a reply with the wrong columns is refused.
			assertNull(MirDIPResults.parseResults(http.getResuls(), MirDIPResults.BIDIRECTIONAL_RESULT_COLUMNS));
		}
		assertEquals(List.of("1:Very High", "2:High", "3:Medium", "4:Low"), classes);

		mirDIP_Http http = new mirDIP_Http();
		// The genes, the microRNA and the sources are each passed as bracketed list text.
		assertEquals(200, http.bidirectionalSearch("[BCL2, MYC]", "[hsa-miR-34a-5p]", "High", "[TargetScan, PITA, DIANA]", 2));
		List<String[]> rows = MirDIPResults.parseResults(http.getResuls(), MirDIPResults.BIDIRECTIONAL_RESULT_COLUMNS);
		List<String> found = new ArrayList<String>();
		// Rows are read in reply order: one row per pair and per source that has it, BCL2's three
		// before MYC's two.
		for (String[] row : rows) {
			found.add(row[MirDIPResults.GENE_SYMBOL_INDEX] + " " + row[MirDIPResults.SOURCE_INDEX]);
		}
		// MYC's pair has TargetScan and PITA only of the three; BCL2's all three
		assertEquals(List.of("BCL2 TargetScan", "BCL2 PITA", "BCL2 DIANA", "MYC TargetScan", "MYC PITA"), found);
		// An unknown score class name makes the same call return a status other than 200.
		assertNotEquals(200, new mirDIP_Http().unidirectionalSearchOnGenes("TP53", "Excellent"));
	}

	/** UniProt: each line of an entry goes to the parsers whose codes hold its first two characters, without the code columns. */
	@Test
	public void uniProtLinesAreRoutedByTheirCode() throws Exception {
		// Each parseLine call appends "oid prefix line", so both the routing and the order of
		// lines can be checked.
		List<String> seen = new ArrayList<String>();
		LineParser parser = new LineParser() {
			public Set<String> getPrefix() {
				// The parser claims only the GN and OS codes, so every other line of the entry
				// should bypass it.
				return Set.of("GN", "OS");
			}

			public void startParse(WorkspaceGraph graph, int type) {
			}

			public void parseLine(long oid, String prefix, String line) {
				seen.add(oid + " " + prefix + " " + line);
			}

			public void endParse() {
			}

			public JComponent getComponent() {
				return null;
			}
		};
		// The worker is built with nulls and given a null graph. 7 is the node id, which reaches
		// every parseLine call unchanged, as the expected strings show.
		new UniProtWorker(null, null).findAttributes(null, List.of(parser), 7, "Q07812");
		// The line code and the spacing after it are cut, leaving only the data. "Name=BAX;
		// Synonyms=BCL2L4;" is the GN line's text, and GN lines come before OS lines in entry
		// order.
		assertEquals(List.of("7 GN Name=BAX; Synonyms=BCL2L4;", "7 OS Homo sapiens (Human)."), seen);
		seen.clear();
		// An ID the server does not know gives no lines, so the parser is never called.
		new UniProtWorker(null, null).findAttributes(null, List.of(parser), 8, "X00000");
		assertEquals(List.of(), seen);
	}
}
