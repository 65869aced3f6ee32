/*
 * Opens and saves the sample XML files through the running program's file services and drives its
 * Swing menus and dialogs. Each test checks node and edge counts, attribute values and the XML
 * elements kept with each graph. Every opened graph is passed through the Graphs rule, and the
 * framework is stopped once, after all tests. Program helpers count objects, find them by type and
 * attribute, and report edges as tail-head strings of one attribute, which most assertions compare
 * as sets. Component work runs on the event dispatch thread through Ui.onEdt, while clicks that
 * open dialogs go through Ui.clickLater so the test can then wait for the window.
 */
package org.syritro.test.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jdom2.Element;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.syritro.analysis.Search;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.GUIFrameworkEvent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;
import org.syritro.xml.swing.AttributeDialog;
import org.syritro.xml.swing.XMLSearchDialog;
import org.syritro.xml.swing.XMLView;

import com.sparsity.sparksee.gdb.EdgeData;

/** One test per job of 014, 027-029, 033, 058 and 062 on the sample files, in the running program. */
public class XmlJobsTest {
	/**
	 * Each test passes every graph it opens through graphs.add, which hands the same graph back.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	/**
	 * Stops the program's framework once all tests in the class have run.
	 */
	@AfterClass
	public static void stop() {
		Framework.stop();
	}

	private static Set<String> set(String... strings) {
		return new HashSet<String>(Arrays.asList(strings));
	}

	/**
	 * Keys depend on the format: GraphML, XGMML and BioPAX XML for those formats, and the file
	 * name for KGML and SBML.
	 */
	private static XMLGraphData xml(WorkspaceGraph graph, String key) {
		return (XMLGraphData) graph.getDataCollection().getData(key);
	}

	@Test
	public void opensGraphML() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.GRAPHML, Program.sample("xml/sample.gml")));
		// toString gives the graph title read from the file.
		assertEquals("Sample GraphML", graph.toString());
		assertEquals(5, Program.count(graph, "node"));
		assertEquals(3, Program.count(graph, "edge"));
		assertTrue(graph.getObservableGraph().getType(graph.getObservableGraph().findType("edge")).getIsDirected());
		// Each edge is given as the node.id of its tail, a dash, then that of its head.
		assertEquals(set("a-b", "b-c", "c-d"), Program.edges(graph, "edge", "node.id"));
		long a = Program.find(graph, "node", "node.id", "a");
		assertEquals("Alpha", Program.value(graph, a, "name"));
		// weight is read as a number, so it compares equal to the double 1.5.
		assertEquals(1.5, Program.value(graph, a, "weight"));
		long ab = Program.find(graph, "edge", "score", "7");
		assertEquals(a, graph.getObservableGraph().getEdgeData(ab).getTail());
		// getElement returns the elements mapped to an oid; a maps to its node element.
		Element nodeA = xml(graph, "GraphML").getElement(a).iterator().next();
		assertEquals("a", nodeA.getAttributeValue("id"));
		// The edge's first child element holds its score text, 7.
		assertEquals("7", xml(graph, "GraphML").getElement(ab).iterator().next().getChildren().get(0).getText());
	}

	@Test
	public void savesGraphML() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.GRAPHML, Program.sample("xml/sample.gml")));
		// The saved file is named after the given base with the .gml extension.
		File saved = Program.save(XmlFixture.GRAPHML_SAVE, graph, "saved");
		assertTrue(saved.getName().endsWith(".gml"));
		ObservableGraph og = graph.getObservableGraph();
		// nodes are written under their oids, so the reopened node ids are the first graph's oids
		Set<String> edges = new HashSet<String>();
		// Builds the expected tail-head strings from the oids of the first graph.
		for (long edge : og.selectEdges()) {
			EdgeData data = og.getEdgeData(edge);
			edges.add(data.getTail() + "-" + data.getHead());
		}
		WorkspaceGraph reopened = graphs.add(Program.open(XmlFixture.GRAPHML, saved));
		assertEquals(og.countNodes(), Program.count(reopened, "node"));
		assertEquals(edges, Program.edges(reopened, "edge", "node.id"));
	}

	@Test
	public void opensKGML() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.KGML, Program.sample("xml/sample.kgml")));
		assertEquals(5, Program.count(graph, "entry"));
		assertEquals(1, Program.count(graph, "reaction"));
		// Relation edges are reported by the KEGG ID of their ends; only one links two entries.
		assertEquals(set("tst:100-tst:200"), Program.edges(graph, "relation", "KEGG ID"));
		assertEquals(1, Program.count(graph, "reaction catalysis"));
		long reaction = graph.getObservableGraph().select(graph.getObservableGraph().findType("reaction")).iterator().next();
		// The reaction node's XML is kept under the file name and keeps the reaction's name.
		assertEquals("rn:R00001", xml(graph, "sample.kgml").getElement(reaction).iterator().next().getAttributeValue("name"));
		assertEquals("rn:R00001", Program.value(graph, reaction, "KEGG ID"));
		// substrate -> reaction -> product
		long substrate = graph.getObservableGraph().select(graph.getObservableGraph().findType("reaction substrate")).iterator().next();
		assertEquals(reaction, graph.getObservableGraph().getEdgeData(substrate).getHead());
		assertEquals("cpd:C00001", Program.value(graph, graph.getObservableGraph().getEdgeData(substrate).getTail(), "KEGG ID"));
		long product = graph.getObservableGraph().select(graph.getObservableGraph().findType("reaction product")).iterator().next();
		assertEquals(reaction, graph.getObservableGraph().getEdgeData(product).getTail());
		assertEquals("cpd:C00002", Program.value(graph, graph.getObservableGraph().getEdgeData(product).getHead(), "KEGG ID"));
	}

	/** Several substrates of a reaction, a product shared by two reactions and a group naming a later entry all stay. */
	@Test
	public void opensKGMLWithSharedCompoundsAndALaterGroupMember() throws Exception {
		File kgml = File.createTempFile("shared", ".kgml");
		// Entries 3 to 5 are compounds; C00002 feeds both reactions and C00003 is the product of
		// both, and group 6 names entry 7, which is declared after it.
		Files.write(kgml.toPath(), ("<pathway name=\"path:tst00002\" org=\"tst\" number=\"00002\" title=\"Shared\">"
				+ "<entry id=\"1\" name=\"tst:100\" type=\"gene\"/><entry id=\"2\" name=\"tst:200\" type=\"gene\"/>"
				+ "<entry id=\"3\" name=\"cpd:C00001\" type=\"compound\"/><entry id=\"4\" name=\"cpd:C00002\" type=\"compound\"/>"
				+ "<entry id=\"5\" name=\"cpd:C00003\" type=\"compound\"/>"
				+ "<entry id=\"6\" name=\"undefined\" type=\"group\"><component id=\"7\"/></entry>"
				+ "<entry id=\"7\" name=\"tst:300\" type=\"gene\"/>"
				+ "<reaction id=\"1\" name=\"rn:R00001\" type=\"irreversible\"><substrate id=\"3\" name=\"cpd:C00001\"/>"
				+ "<substrate id=\"4\" name=\"cpd:C00002\"/><product id=\"5\" name=\"cpd:C00003\"/></reaction>"
				+ "<reaction id=\"2\" name=\"rn:R00002\" type=\"irreversible\"><substrate id=\"4\" name=\"cpd:C00002\"/>"
				+ "<product id=\"5\" name=\"cpd:C00003\"/></reaction></pathway>").getBytes(StandardCharsets.UTF_8));
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.KGML, kgml));
		// Three substrate edges: C00001 and C00002 into R00001, and C00002 into R00002.
		assertEquals(set("cpd:C00001-rn:R00001", "cpd:C00002-rn:R00001", "cpd:C00002-rn:R00002"),
				Program.edges(graph, "reaction substrate", "KEGG ID"));
		// Two product edges, one from each reaction to the shared C00003.
		assertEquals(set("rn:R00001-cpd:C00003", "rn:R00002-cpd:C00003"), Program.edges(graph, "reaction product", "KEGG ID"));
		// The group entry is found by its name, undefined, and its only child is the node for
		// entry 7.
		assertEquals(Collections.singleton(Program.find(graph, "entry", "KEGG ID", "tst:300")),
				graph.getGraphHierarchy().getChildren(Program.find(graph, "entry", "KEGG ID", "undefined")));
	}

	@Test
	public void opensSBML() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.SBML, Program.sample("xml/sample.sbml")));
		assertEquals(3, Program.count(graph, "species"));
		assertEquals(2, Program.count(graph, "reaction"));
		assertEquals(2, Program.count(graph, "parameter"));
		// Irreversible and reversible reactions get separate edge types, each linking a reactant
		// to the reaction and the reaction to a product.
		assertEquals(set("A-R1", "R1-B"), Program.edges(graph, "irreversible", "id"));
		assertEquals(set("B-R2", "R2-C"), Program.edges(graph, "reversible", "id"));
		long k1 = Program.find(graph, "parameter", "id", "k1");
		// The parameter's element is kept with the graph and still carries its value, 0.1.
		assertEquals("0.1", xml(graph, "sample.sbml").getElement(k1).iterator().next().getAttributeValue("value"));
	}

	@Test
	public void opensXGMML() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.XGMML, Program.sample("xml/sample.xgmml")));
		assertEquals("Sample XGMML", graph.toString());
		assertEquals(5, Program.count(graph, "Node"));
		// Directed and undirected edges are put in separate types.
		assertEquals(set("one-two", "two-four"), Program.edges(graph, "Directed Edge", "label"));
		assertEquals(set("four-five"), Program.edges(graph, "Undirected Edge", "label"));
		assertEquals(0.5, Program.value(graph, Program.find(graph, "Node", "label", "one"), "score"));
		// weight compares equal to the int 3, so it is read as an integer.
		assertEquals(3, Program.value(graph, Program.find(graph, "Directed Edge", "label", "e12"), "weight"));
		assertEquals("graph", xml(graph, "XGMML").getDocument().getRootElement().getName());
	}

	/** An att named like the label attribute, a list-typed att and an edge att without a name are read, not fatal. */
	@Test
	public void opensXGMMLWithLabelListAndNamelessAtts() throws Exception {
		File xgmml = File.createTempFile("atts", ".xgmml");
		// Node 1 has a label att and a list att holding an unnamed string att, and the edge has a
		// named label att and an unnamed one.
		Files.write(xgmml.toPath(), ("<graph xmlns=\"http://www.cs.rpi.edu/XGMML\" label=\"Atts\" directed=\"1\">"
				+ "<node id=\"1\" label=\"one\"><att name=\"label\" type=\"string\" value=\"one\"/>"
				+ "<att name=\"tags\" type=\"list\"><att type=\"string\" value=\"x\"/></att></node>"
				+ "<node id=\"2\" label=\"two\"><att name=\"label\" type=\"string\" value=\"two\"/></node>"
				+ "<edge source=\"1\" target=\"2\" label=\"e12\"><att name=\"label\" type=\"string\" value=\"e12\"/>"
				+ "<att type=\"string\" value=\"nameless\"/></edge></graph>").getBytes(StandardCharsets.UTF_8));
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.XGMML, xgmml));
		assertEquals(set("one-two"), Program.edges(graph, "Directed Edge", "label"));
		// The graph's only edge keeps the label e12 even though an unnamed att followed.
		assertEquals("e12", Program.value(graph, graph.getObservableGraph().selectEdges().iterator().next(), "label"));
	}

	@Test
	public void savesXGMML() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.XGMML, Program.sample("xml/sample.xgmml")));
		File saved = Program.save(XmlFixture.XGMML_SAVE, graph, "saved");
		// The saved file gets the .xgmml extension; reopening it must give back the sample's
		// counts, edges and typed values.
		assertTrue(saved.getName().endsWith(".xgmml"));
		WorkspaceGraph reopened = graphs.add(Program.open(XmlFixture.XGMML, saved));
		assertEquals(5, Program.count(reopened, "Node"));
		assertEquals(set("one-two", "two-four"), Program.edges(reopened, "Directed Edge", "label"));
		assertEquals(set("four-five"), Program.edges(reopened, "Undirected Edge", "label"));
		// Node two's score, 1.5, differs from node one's 0.5 checked when opening the sample.
		assertEquals(1.5, Program.value(reopened, Program.find(reopened, "Node", "label", "two"), "score"));
		assertEquals(3, Program.value(reopened, Program.find(reopened, "Directed Edge", "label", "e12"), "weight"));
	}

	/** XML Browser tab: the elements of the selected objects, mapped elements in bold. */
	@Test
	public void browsesXml() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.GRAPHML, Program.sample("xml/sample.gml")));
		// The Spreadsheet view supplies the selection the XML view follows.
		GraphView graphView = Program.show(graph, "Spreadsheet");
		// The XML view is made by the registered view factory rather than through a menu.
		ViewFactory factory = BundledService.getBundledService(Framework.start(), ViewFactory.class,
				"org.syritro.xml.swing.XMLViewFactory").getServiceFromBundle();
		XMLView view = (XMLView) factory.getView();
		SwingFrame frame = Program.focusedFrame();
		// Adding the view and pointing it at the graph view both touch Swing components, so they
		// run on the EDT.
		Ui.onEdt(() -> {
			frame.addView(view);
			view.update(frame, new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED, graphView));
			return null;
		});
		long a = Program.find(graph, "node", "node.id", "a");
		((ObjectsSelectorView) graphView).getSelectedObjects().replace(Collections.singleton(a));
		// The XML view's tree, found by type on the EDT.
		JTree tree = Ui.onEdt(() -> Ui.find(view, JTree.class, t -> true));
		Object root = tree.getModel().getRoot();
		// The tree fills after the selection change; polls up to 100 times at 50 ms, about five
		// seconds, until the root has a child.
		for (int i = 0; i < 100 && tree.getModel().getChildCount(root) == 0; i++) {
			Thread.sleep(50);
		}
		// One selected node gives one element under the root.
		assertEquals(1, tree.getModel().getChildCount(root));
		Element shown = (Element) tree.getModel().getChild(root, 0);
		assertEquals("a", shown.getAttributeValue("id"));
		// Renders the element as a tree cell; a mapped element's name shows in bold HTML.
		Component label = Ui.onEdt(() -> tree.getCellRenderer().getTreeCellRendererComponent(tree, shown,
				false, false, false, 1, false));
		assertEquals("<html><b>node</b></html>", ((JLabel) label).getText());
	}

	/** XML > Copy Attributes...: an XPath over a document with a default namespace into a node attribute. */
	@Test
	public void copiesAttributes() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.GRAPHML, Program.sample("xml/sample.gml")));
		Program.show(graph, "Spreadsheet");
		SwingFrame frame = Program.focusedFrame();
		// Finds XML > Copy Attributes... in the focused frame's menu bar, on the EDT.
		JMenuItem copy = Ui.onEdt(() -> Ui.find(
				Ui.find(frame.getFrame().getJMenuBar(), JMenu.class, m -> "XML".equals(m.getText())),
				JMenuItem.class, m -> "Copy Attributes...".equals(m.getText())));
		// Clicked later so the dialog can open while the test waits for it.
		Ui.clickLater(copy);
		AttributeDialog dialog = Ui.window(AttributeDialog.class);
		ObservableGraph og = graph.getObservableGraph();
		int name = og.findAttribute(og.findType("node"), "name");
		Ui.onEdt(() -> {
			// The XPath uses the blank prefix for the file's default namespace and takes each
			// node's id attribute.
			Ui.find(dialog, JTextArea.class, t -> true).setText("//blank:node/@id");
			// The target combo is the one listing Integer attribute ids; picking name's id sends
			// the XPath values into name.
			Ui.find(dialog, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer)
					.setSelectedItem(name);
			return null;
		});
		Ui.clickLater(Ui.button(dialog, "Add"));
		Ui.waitClosed(dialog);
		// Node a's name becomes its id, a, instead of Alpha from the file; node d's becomes d.
		assertEquals("a", Program.value(graph, Program.find(graph, "node", "node.id", "a"), "name"));
		assertEquals("d", Program.value(graph, Program.find(graph, "node", "node.id", "d"), "name"));
	}

	/** Search tab > XML Search...: XPath hits traced to their mapped parent become the results. */
	@Test
	@SuppressWarnings("unchecked")
	public void searchesXml() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.KGML, Program.sample("xml/sample.kgml")));
		Search<Object> search = (Search<Object>) BundledService.getBundledService(Framework.start(), Search.class,
				"org.syritro.xml.swing.XMLSearch").getServiceFromBundle();
		AtomicReference<Object> arguments = new AtomicReference<Object>();
		// getArguments opens the search dialog, so it is started on the EDT without blocking the
		// test and stores its result in arguments.
		SwingUtilities.invokeLater(() -> arguments.set(search.getArguments(graph)));
		XMLSearchDialog dialog = Ui.window(XMLSearchDialog.class);
		Ui.onEdt(() -> {
			Ui.find(dialog, JTextArea.class, t -> true).setText("//component");
			// With Trace to Root on, each component hit is traced to its mapped ancestor.
			Ui.find(dialog, JCheckBox.class, c -> "Trace to Root".equals(c.getText())).setSelected(true);
			Ui.button(dialog, "Run XPath").doClick();
			return null;
		});
		// Use Results closes the dialog with the traced hits as the search arguments.
		Ui.clickLater(Ui.button(dialog, "Use Results"));
		Ui.waitClosed(dialog);
		// Runs the search with whatever the dialog returned.
		Collection<Long> found = search.search(graph, arguments.get());
		// The lone component hit traces to the group entry named undefined.
		assertEquals(Collections.singleton(Program.find(graph, "entry", "KEGG ID", "undefined")), new HashSet<Long>(found));
	}

	/** File > Open... > BioPAX, then XML > BioPAX > Find last level pathways, and Find all pathways from the outer pathway. */
	@Test
	public void opensBioPAXAndSelectsPathways() throws Exception {
		Program.show(graphs.add(Program.open(XmlFixture.GRAPHML, Program.sample("xml/sample.gml"))), "Spreadsheet");
		// With only a GraphML graph shown, the BioPAX menu item is disabled.
		assertFalse(Ui.onEdt(bioPAX("Find last level pathways")::isEnabled));
		WorkspaceGraph graph = graphs.add(Program.open(XmlFixture.BIOPAX, Program.sample("xml/sample.owl")));
		assertEquals(7, Program.count(graph, "physicalEntity"));
		assertEquals(3, Program.count(graph, "interaction"));
		long outer = Program.find(graph, "physicalEntity", "physicalEntity.id", "Pathway1");
		long inner = Program.find(graph, "physicalEntity", "physicalEntity.id", "Pathway2");
		long reaction = Program.find(graph, "interaction", "interaction.id", "BiochemicalReaction1");
		long catalysis = Program.find(graph, "interaction", "interaction.id", "Catalysis1");
		long controller = graph.getObservableGraph().select(graph.getObservableGraph().findType("controller")).iterator().next();
		// The controller edge runs from the catalysis to the protein that controls it.
		assertEquals(catalysis, graph.getObservableGraph().getEdgeData(controller).getTail());
		assertEquals("Protein1", Program.value(graph, graph.getObservableGraph().getEdgeData(controller).getHead(), "physicalEntity.id"));
		// The outer pathway's children are the inner pathway and the reaction.
		assertEquals(new HashSet<Long>(Arrays.asList(inner, reaction)), graph.getGraphHierarchy().getChildren(outer));
		assertEquals("RDF", xml(graph, "BioPAX XML").getDocument().getRootElement().getName());

		ObjectsSelectorView view = (ObjectsSelectorView) Program.show(graph, "Spreadsheet");
		Ui.click(bioPAX("Find last level pathways"));
		// The inner pathway is the only last-level pathway, so it alone becomes the selection.
		assertEquals(Collections.singleton(inner), new HashSet<Long>(view.getSelectedObjects().set()));
		view.getSelectedObjects().replace(Collections.singleton(outer));
		// Starting from the outer pathway, the whole pathway is selected.
		Ui.click(bioPAX("Find all pathways"));
		Set<Long> all = new HashSet<Long>(graph.getObservableGraph().selectNodes());
		all.addAll(graph.getObservableGraph().selectEdges());
		// Every node and edge of the graph, 16 objects in all, is selected.
		assertEquals(16, all.size());
		assertEquals(all, new HashSet<Long>(view.getSelectedObjects().set()));
	}

	/**
	 * Looks up XML > BioPAX > item in the program window's menu bar each time it is called.
	 */
	private static JMenuItem bioPAX(String item) {
		return Ui.menuItem(Program.window().getJMenuBar(), "XML", "BioPAX", item);
	}
}
