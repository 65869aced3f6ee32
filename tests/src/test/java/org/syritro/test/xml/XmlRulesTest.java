/*
 * Tests that open small GraphML, KGML, SBML and XGMML inputs through Program.open with an
 * XmlFixture format, hand each graph to the Graphs rule, and check the types, attribute values,
 * edge direction and subset hierarchy built from them. Inline inputs come from write, and the rest
 * come from bundled samples. The last two tests work on XMLGraphData directly. One saves it and
 * reloads it through its bundled handler, and the other runs findOids lookups on a JDOM document
 * parsed from a string. Framework.stop runs once, after all the tests.
 */
package org.syritro.test.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.BundledData;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

import com.sparsity.sparksee.gdb.Attribute;

/** The rules the XML formats rest on: GraphML keys, KGML groups, SBML reversibility, XGMML nesting, saved XML data. */
public class XmlRulesTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own Graphs.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	/**
	 * Runs once, after every test in the class has finished.
	 */
	@AfterClass
	public static void stop() {
		Framework.stop();
	}

	/**
	 * Each call makes a new temporary directory, so tests that reuse a file name never overwrite
	 * each other's input; the text is written as UTF-8 bytes.
	 */
	private static File write(String name, String text) throws Exception {
		File file = new File(Files.createTempDirectory("xml-rules").toFile(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Keys: only for="node" makes a node attribute; missing data stays unset; no edgedefault means undirected. */
	@Test
	public void graphMLKeyDefaults() throws Exception {
		// Key w is declared for="node", while key t has no for attribute; the graph element has no
		// edgedefault.
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.GRAPHML, write("defaults.gml",
				"<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">"
						+ "<key id=\"w\" for=\"node\" attr.name=\"weight\" attr.type=\"real\"/>"
						+ "<key id=\"t\" attr.name=\"tag\" attr.type=\"string\"/>"
						+ "<graph id=\"plain\"><node id=\"x\"><data key=\"w\">2.5</data></node><node id=\"y\"/>"
						+ "<edge source=\"x\" target=\"y\"><data key=\"t\">linked</data></edge></graph></graphml>")));
		ObservableGraph og = graph.getObservableGraph();
		// The graph takes its name from the graph element's id, "plain".
		assertEquals("plain", graph.toString());
		// With no edgedefault given, the edge type is created undirected.
		assertFalse(og.getType(og.findType("edge")).getIsDirected());
		assertEquals(2.5, Program.value(graph, Program.find(graph, "node", "node.id", "x"), "weight"));
		// Node y carries no data for key w, so its weight stays null rather than taking a default.
		assertNull(Program.value(graph, Program.find(graph, "node", "node.id", "y"), "weight"));
		assertEquals(Attribute.InvalidAttribute, og.findAttribute(og.findType("node"), "tag"));
		assertEquals("linked", Program.value(graph, og.select(og.findType("edge")).iterator().next(), "tag"));
	}

	/** A group entry becomes a subset of its component entries. */
	@Test
	public void kgmlGroupComponents() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.KGML, Program.sample("xml/sample.kgml")));
		// The group entry is the one whose KEGG ID reads "undefined".
		long group = Program.find(graph, "entry", "KEGG ID", "undefined");
		GraphHierarchy hierarchy = graph.getGraphHierarchy();
		assertTrue(hierarchy.findSubsets().contains(group));
		// The subset holds exactly the two component entries and nothing else.
		assertEquals(new HashSet<Long>(Arrays.asList(Program.find(graph, "entry", "KEGG ID", "tst:100"),
				Program.find(graph, "entry", "KEGG ID", "tst:200"))), hierarchy.getNodes(group));
	}

	/** Reversible reactions give undirected edges; only a missing or "true" (any case) reversible counts as reversible. */
	@Test
	public void sbmlReversibleReactions() throws Exception {
		// "TRUE" matches "true" ignoring case, so T is reversible; "yes" does not match, so Y is
		// irreversible.
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.SBML, write("reversible.sbml",
				"<sbml xmlns=\"http://www.sbml.org/sbml/level2/version4\"><model id=\"m\"><listOfSpecies>"
						+ "<species id=\"A\"/><species id=\"B\"/></listOfSpecies><listOfReactions>"
						+ "<reaction id=\"T\" reversible=\"TRUE\"><listOfReactants><speciesReference species=\"A\"/></listOfReactants></reaction>"
						+ "<reaction id=\"Y\" reversible=\"yes\"><listOfProducts><speciesReference species=\"B\"/></listOfProducts></reaction>"
						+ "</listOfReactions></model></sbml>")));
		ObservableGraph og = graph.getObservableGraph();
		assertFalse(og.getType(og.findType("reversible")).getIsDirected());
		assertTrue(og.getType(og.findType("irreversible")).getIsDirected());
		// A reactant edge runs from species to reaction (A-T), and a product edge runs from
		// reaction to species (Y-B).
		assertEquals(new HashSet<String>(Arrays.asList("A-T")), Program.edges(graph, "reversible", "id"));
		assertEquals(new HashSet<String>(Arrays.asList("Y-B")), Program.edges(graph, "irreversible", "id"));
	}

	/** A graph inside a node's att is a subset of that node; its edges keep the inherited or their own direction. */
	@Test
	public void xgmmlNestedGraphs() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.XGMML, Program.sample("xml/sample.xgmml")));
		// The node labelled "group" owns the nested graph that holds nodes four and five.
		long group = Program.find(graph, "Node", "label", "group");
		Set<Long> nodes = new HashSet<Long>(Arrays.asList(Program.find(graph, "Node", "label", "four"),
				Program.find(graph, "Node", "label", "five")));
		assertTrue(graph.getGraphHierarchy().findSubsets().contains(group));
		assertEquals(nodes, graph.getGraphHierarchy().getNodes(group));
		// Only the inner edge belongs to the subset, and it is typed as an Undirected Edge.
		assertEquals(new HashSet<Long>(Arrays.asList(Program.find(graph, "Undirected Edge", "label", "inner"))),
				graph.getGraphHierarchy().getEdges(group));
	}

	/** The XML data is written and read back by its registered handler with every object's elements. */
	@Test
	public void xmlDataSavedWithGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.KGML, Program.sample("xml/sample.kgml")));
		@SuppressWarnings("unchecked")
		BundledData<XMLGraphData> bundledData = (BundledData<XMLGraphData>) graph.getDataCollection().getBundledData("sample.kgml");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Saves to memory and loads back through the handler's service, so the round trip needs no
		// file.
		bundledData.saveData(out);
		XMLGraphData loaded = bundledData.getDataHandler().getServiceFromBundle()
				.loadData(new ByteArrayInputStream(out.toByteArray()));
		Map<Long, Set<Element>> saved = bundledData.getData().getNodeMap();
		assertEquals(saved.keySet(), loaded.getNodeMap().keySet());
		for (Map.Entry<Long, Set<Element>> entry : saved.entrySet()) {
			// JDOM elements compare by identity, so each element is reduced to its name plus its
			// attribute list before the sets are compared.
			Set<String> before = new HashSet<String>();
			for (Element element : entry.getValue()) {
				before.add(element.getName() + element.getAttributes());
			}
			Set<String> after = new HashSet<String>();
			for (Element element : loaded.getElement(entry.getKey())) {
				after.add(element.getName() + element.getAttributes());
			}
			assertEquals(before, after);
		}
	}

	/** XML Search's object lookup: the hit or its parents (Trace to Root), and across rdf:resource/rdf:ID links. */
	@Test
	public void xmlSearchFollowsRdfLinks() throws Exception {
		// Protein p1 points through rdf:resource "#x1" to the Xref whose rdf:ID is x1.
		Document document = new SAXBuilder().build(new StringReader(
				"<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:bp=\"urn:bp\">"
						+ "<bp:Protein rdf:ID=\"p1\"><bp:xref rdf:resource=\"#x1\"/></bp:Protein>"
						+ "<bp:Xref rdf:ID=\"x1\"><bp:db>UniProt</bp:db></bp:Xref></rdf:RDF>"));
		Element protein = document.getRootElement().getChildren().get(0);
		Element db = document.getRootElement().getChildren().get(1).getChildren().get(0);
		XMLGraphData data = new XMLGraphData(document);
		// Only the Protein element is mapped, to oid 7.
		data.loadData(Collections.singletonMap(7L, Collections.singleton(protein)));
		// The xref child is not mapped itself, but the first flag climbs to its parent Protein;
		// with that flag off, the lookup finds nothing.
		assertEquals(Collections.singleton(7L), data.findOids(protein.getChildren().get(0), true, false, false));
		assertTrue(data.findOids(protein.getChildren().get(0), false, false, false).isEmpty());
		assertTrue(data.findOids(db, true, false, false).isEmpty());
		assertEquals(Collections.singleton(7L), data.findOids(db, true, true, false));
	}
}
