package org.syritro.test.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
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
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;
import org.syritro.xml.swing.AttributeDialog;
import org.syritro.xml.swing.XMLSearchDialog;
import org.syritro.xml.swing.XMLView;

import com.sparsity.sparksee.gdb.EdgeData;

/** One test per job of 027-029, 033 and 058 on the sample files, in the running program. */
public class XmlJobsTest {

	@AfterClass
	public static void stop() {
		Framework.stop();
	}

	private static Set<String> set(String... strings) {
		return new HashSet<String>(Arrays.asList(strings));
	}

	private static XMLGraphData xml(WorkspaceGraph graph, String key) {
		return (XMLGraphData) graph.getDataCollection().getData(key);
	}

	@Test
	public void opensGraphML() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.GRAPHML, XmlFixture.sample("sample.gml"));
		try {
			assertEquals("Sample GraphML", graph.toString());
			assertEquals(5, XmlFixture.count(graph, "node"));
			assertEquals(3, XmlFixture.count(graph, "edge"));
			assertTrue(graph.getObservableGraph().getType(graph.getObservableGraph().findType("edge")).getIsDirected());
			assertEquals(set("a-b", "b-c", "c-d"), XmlFixture.edges(graph, "edge", "node.id"));
			long a = XmlFixture.find(graph, "node", "node.id", "a");
			assertEquals("Alpha", XmlFixture.value(graph, a, "name"));
			assertEquals(1.5, XmlFixture.value(graph, a, "weight"));
			long ab = XmlFixture.find(graph, "edge", "score", "7");
			assertEquals(a, graph.getObservableGraph().getEdgeData(ab).getTail());
			Element nodeA = xml(graph, "GraphML").getElement(a).iterator().next();
			assertEquals("a", nodeA.getAttributeValue("id"));
			assertEquals("7", xml(graph, "GraphML").getElement(ab).iterator().next().getChildren().get(0).getText());
		} finally {
			XmlFixture.close(graph);
		}
	}

	@Test
	public void savesGraphML() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.GRAPHML, XmlFixture.sample("sample.gml"));
		WorkspaceGraph reopened = null;
		try {
			File saved = XmlFixture.save(XmlFixture.GRAPHML, graph, "saved");
			assertTrue(saved.getName().endsWith(".gml"));
			ObservableGraph og = graph.getObservableGraph();
			// nodes are written under their oids, so the reopened node ids are the first graph's oids
			Set<String> edges = new HashSet<String>();
			for (long edge : og.selectEdges()) {
				EdgeData data = og.getEdgeData(edge);
				edges.add(data.getTail() + "-" + data.getHead());
			}
			reopened = XmlFixture.open(XmlFixture.GRAPHML, saved);
			assertEquals(og.countNodes(), XmlFixture.count(reopened, "node"));
			assertEquals(edges, XmlFixture.edges(reopened, "edge", "node.id"));
		} finally {
			XmlFixture.close(graph);
			XmlFixture.close(reopened);
		}
	}

	@Test
	public void opensKGML() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.KGML, XmlFixture.sample("sample.kgml"));
		try {
			assertEquals(5, XmlFixture.count(graph, "entry"));
			assertEquals(1, XmlFixture.count(graph, "reaction"));
			assertEquals(set("tst:100-tst:200"), XmlFixture.edges(graph, "relation", "KEGG ID"));
			assertEquals(1, XmlFixture.count(graph, "reaction catalysis"));
			long reaction = graph.getObservableGraph().select(graph.getObservableGraph().findType("reaction")).iterator().next();
			assertEquals("rn:R00001", xml(graph, "sample.kgml").getElement(reaction).iterator().next().getAttributeValue("name"));
			// substrate edges run from the reaction, product edges to it
			long substrate = graph.getObservableGraph().select(graph.getObservableGraph().findType("reaction substrate")).iterator().next();
			assertEquals(reaction, graph.getObservableGraph().getEdgeData(substrate).getTail());
			assertEquals("cpd:C00001", XmlFixture.value(graph, graph.getObservableGraph().getEdgeData(substrate).getHead(), "KEGG ID"));
			long product = graph.getObservableGraph().select(graph.getObservableGraph().findType("reaction product")).iterator().next();
			assertEquals(reaction, graph.getObservableGraph().getEdgeData(product).getHead());
			assertEquals("cpd:C00002", XmlFixture.value(graph, graph.getObservableGraph().getEdgeData(product).getTail(), "KEGG ID"));
		} finally {
			XmlFixture.close(graph);
		}
	}

	@Test
	public void opensSBML() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.SBML, XmlFixture.sample("sample.sbml"));
		try {
			assertEquals(3, XmlFixture.count(graph, "species"));
			assertEquals(2, XmlFixture.count(graph, "reaction"));
			assertEquals(2, XmlFixture.count(graph, "parameter"));
			assertEquals(set("A-R1", "R1-B"), XmlFixture.edges(graph, "irreversible", "id"));
			assertEquals(set("B-R2", "R2-C"), XmlFixture.edges(graph, "reversible", "id"));
			long k1 = XmlFixture.find(graph, "parameter", "id", "k1");
			assertEquals("0.1", xml(graph, "sample.sbml").getElement(k1).iterator().next().getAttributeValue("value"));
		} finally {
			XmlFixture.close(graph);
		}
	}

	@Test
	public void opensXGMML() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.XGMML, XmlFixture.sample("sample.xgmml"));
		try {
			assertEquals("Sample XGMML", graph.toString());
			assertEquals(5, XmlFixture.count(graph, "Node"));
			assertEquals(set("one-two", "two-four"), XmlFixture.edges(graph, "Directed Edge", "label"));
			assertEquals(set("four-five"), XmlFixture.edges(graph, "Undirected Edge", "label"));
			assertEquals(0.5, XmlFixture.value(graph, XmlFixture.find(graph, "Node", "label", "one"), "score"));
			assertEquals(3, XmlFixture.value(graph, XmlFixture.find(graph, "Directed Edge", "label", "e12"), "weight"));
			assertEquals("graph", xml(graph, "XGMML").getDocument().getRootElement().getName());
		} finally {
			XmlFixture.close(graph);
		}
	}

	@Test
	public void savesXGMML() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.XGMML, XmlFixture.sample("sample.xgmml"));
		WorkspaceGraph reopened = null;
		try {
			File saved = XmlFixture.save(XmlFixture.XGMML, graph, "saved");
			assertTrue(saved.getName().endsWith(".xgmml"));
			reopened = XmlFixture.open(XmlFixture.XGMML, saved);
			assertEquals(5, XmlFixture.count(reopened, "Node"));
			assertEquals(set("one-two", "two-four"), XmlFixture.edges(reopened, "Directed Edge", "label"));
			assertEquals(set("four-five"), XmlFixture.edges(reopened, "Undirected Edge", "label"));
			assertEquals(1.5, XmlFixture.value(reopened, XmlFixture.find(reopened, "Node", "label", "two"), "score"));
			assertEquals(3, XmlFixture.value(reopened, XmlFixture.find(reopened, "Directed Edge", "label", "e12"), "weight"));
		} finally {
			XmlFixture.close(graph);
			XmlFixture.close(reopened);
		}
	}

	/** XML Browser tab: the elements of the selected objects, mapped elements in bold. */
	@Test
	public void browsesXml() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.GRAPHML, XmlFixture.sample("sample.gml"));
		try {
			GraphView graphView = XmlFixture.showSpreadsheet(graph);
			ViewFactory factory = BundledService.getBundledService(Framework.start(), ViewFactory.class,
					"org.syritro.xml.swing.XMLViewFactory").getServiceFromBundle();
			XMLView view = (XMLView) factory.getView();
			SwingFrame frame = XmlFixture.frame();
			XmlFixture.onEdt(() -> {
				frame.addView(view);
				view.update(frame, new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED, graphView));
				return null;
			});
			long a = XmlFixture.find(graph, "node", "node.id", "a");
			((ObjectsSelectorView) graphView).getSelectedObjects().replace(Collections.singleton(a));
			JTree tree = XmlFixture.onEdt(() -> XmlFixture.find(view, JTree.class, t -> true));
			Object root = tree.getModel().getRoot();
			for (int i = 0; i < 100 && tree.getModel().getChildCount(root) == 0; i++) {
				Thread.sleep(50);
			}
			assertEquals(1, tree.getModel().getChildCount(root));
			Element shown = (Element) tree.getModel().getChild(root, 0);
			assertEquals("a", shown.getAttributeValue("id"));
			Component label = XmlFixture.onEdt(() -> tree.getCellRenderer().getTreeCellRendererComponent(tree, shown,
					false, false, false, 1, false));
			assertEquals("<html><b>node</b></html>", ((JLabel) label).getText());
		} finally {
			XmlFixture.close(graph);
		}
	}

	/** XML > Copy Attributes...: an XPath over a document with a default namespace into a node attribute. */
	@Test
	public void copiesAttributes() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.GRAPHML, XmlFixture.sample("sample.gml"));
		try {
			XmlFixture.showSpreadsheet(graph);
			SwingFrame frame = XmlFixture.frame();
			JMenuItem copy = XmlFixture.onEdt(() -> XmlFixture.find(
					XmlFixture.find(frame.getFrame().getJMenuBar(), JMenu.class, m -> "XML".equals(m.getText())),
					JMenuItem.class, m -> "Copy Attributes...".equals(m.getText())));
			XmlFixture.clickLater(copy);
			AttributeDialog dialog = XmlFixture.window(AttributeDialog.class);
			ObservableGraph og = graph.getObservableGraph();
			int name = og.findAttribute(og.findType("node"), "name");
			XmlFixture.onEdt(() -> {
				XmlFixture.find(dialog, JTextArea.class, t -> true).setText("//blank:node/@id");
				XmlFixture.find(dialog, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof Integer)
						.setSelectedItem(name);
				return null;
			});
			XmlFixture.clickLater(XmlFixture.button(dialog, "Add"));
			XmlFixture.waitClosed(dialog);
			assertEquals("a", XmlFixture.value(graph, XmlFixture.find(graph, "node", "node.id", "a"), "name"));
			assertEquals("d", XmlFixture.value(graph, XmlFixture.find(graph, "node", "node.id", "d"), "name"));
		} finally {
			XmlFixture.close(graph);
		}
	}

	/** Search tab > XML Search...: XPath hits traced to their mapped parent become the results. */
	@Test
	@SuppressWarnings("unchecked")
	public void searchesXml() throws Exception {
		WorkspaceGraph graph = XmlFixture.open(XmlFixture.KGML, XmlFixture.sample("sample.kgml"));
		try {
			Search<Object> search = (Search<Object>) BundledService.getBundledService(Framework.start(), Search.class,
					"org.syritro.xml.swing.XMLSearch").getServiceFromBundle();
			AtomicReference<Object> arguments = new AtomicReference<Object>();
			SwingUtilities.invokeLater(() -> arguments.set(search.getArguments(graph)));
			XMLSearchDialog dialog = XmlFixture.window(XMLSearchDialog.class);
			XmlFixture.onEdt(() -> {
				XmlFixture.find(dialog, JTextArea.class, t -> true).setText("//component");
				XmlFixture.find(dialog, JCheckBox.class, c -> "Trace to Root".equals(c.getText())).setSelected(true);
				XmlFixture.button(dialog, "Run XPath").doClick();
				return null;
			});
			XmlFixture.clickLater(XmlFixture.button(dialog, "Use Results"));
			XmlFixture.waitClosed(dialog);
			Collection<Long> found = search.search(graph, arguments.get());
			assertEquals(Collections.singleton(XmlFixture.find(graph, "entry", "KEGG ID", "undefined")), new HashSet<Long>(found));
		} finally {
			XmlFixture.close(graph);
		}
	}
}
