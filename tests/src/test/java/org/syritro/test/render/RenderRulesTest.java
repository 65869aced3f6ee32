/*
 * Checks the rules beneath the render jobs one at a time on the CX sample, opened fresh before
 * each test and closed after it. Cytoscape visual-style XML is built inline and fed to
 * NodeAppearanceParser; the shape-name converter, a multi-type CX save and the colour scheme
 * filter are checked too. The filter test registers a hand-made ColorScheme as bundled data.
 * Results are read from the node render layer at GraphIndex positions and through Program.rgb.
 */
package org.syritro.test.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.seltarix.renderer.node.Shape;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.cys.NodeAppearanceParser;
import org.syritro.file.cys.NodeShapeSetter;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;
import org.w3c.dom.Element;

/**
 * The rules the render jobs rest on, on the CX sample (scores A 0.25, B 0.75, C 1.5; C's kind "kinase"; hub A true,
 * B false): Cytoscape visual style mappings (026), shape names (026), the colour scheme filter (002).
 */
public class RenderRulesTest {
	/**
	 * Holds only the graphs a test opens itself; the setup graph is closed in close instead.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	private WorkspaceGraph graph;
	private long a, b, c;

	@Before
	public void openSample() throws Exception {
		graph = Program.open(RenderFixture.CX, Program.sample("render/sample.cx"));
		a = Program.find(graph, "node", "name", "A");
		b = Program.find(graph, "node", "name", "B");
		c = Program.find(graph, "node", "name", "C");
	}

	@After
	public void close() {
		Program.close(graph);
	}

	/**
	 * Parses the inline markup and returns its root element, which is what the parser methods
	 * take.
	 */
	private static Element xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void mappingsInterpolateLinearlyAndLockedBeatsDiscreteBeatsContinuousBeatsDefault() throws Exception {
		GraphIndex graphIndex = (GraphIndex) graph.getDataCollection().getData("GraphIndex");
		ObservableGraph og = graph.getObservableGraph();
		// The parser is bound to the graph's node type and its index, so appearance values land at
		// node indexes.
		NodeAppearanceParser parser = new NodeAppearanceParser(graph, og.findType("node"), graphIndex);
		parser.parse(xml("<node>"
				+ "<visualProperty name='NODE_SIZE' default='7'>"
				+ " <discreteMapping attributeName='kind'><discreteMappingEntry attributeValue='kinase' value='50'/></discreteMapping>"
				+ " <continuousMapping attributeName='score'><continuousMappingPoint attrValue='0.5' equalValue='10'/>"
				+ "  <continuousMappingPoint attrValue='1.0' equalValue='20'/></continuousMapping></visualProperty>"
				+ "<visualProperty name='NODE_FILL_COLOR'><continuousMapping attributeName='score'>"
				+ " <continuousMappingPoint attrValue='0' equalValue='#000000'/><continuousMappingPoint attrValue='2' equalValue='#C8640A'/>"
				+ "</continuousMapping></visualProperty>"
				+ "<visualProperty name='NODE_BORDER_WIDTH'><continuousMapping attributeName='score'>"
				+ " <continuousMappingPoint attrValue='0.5' equalValue='1'/><continuousMappingPoint attrValue='1.0' equalValue='2'/>"
				+ "</continuousMapping></visualProperty>"
				+ "<visualProperty name='NODE_SHAPE' default='ELLIPSE'><discreteMapping attributeName='hub'>"
				+ " <discreteMappingEntry attributeValue='true' value='TRIANGLE'/></discreteMapping></visualProperty>"
				+ "</node>"));
		int ia = RenderFixture.nodeIndex(graph, a), ib = RenderFixture.nodeIndex(graph, b), ic = RenderFixture.nodeIndex(graph, c);
		// B's size is locked to 3 by index before applyAppearance, so the lock is in place when
		// the mappings are resolved.
		parser.parseLockedProperties(xml("<att name='lockedVisualProperties'><att name='NODE_SIZE' value='3'/></att>"), ib);
		// Resolves every registered mapping, default and lock for each node and writes the results
		// to the render layers.
		parser.applyAppearance();

		DefaultNodeRenderLayer nodes = RenderFixture.nodes(graph);
		assertEquals(5, nodes.getWidth(ia)); // 10 + (20 - 10) / 0.5 * (0.25 - 0.5): below the first point, not clamped
		assertEquals(3, nodes.getHeight(ib)); // locked
		assertEquals(50, nodes.getWidth(ic)); // discrete before continuous (which gives 30)
		// Fill runs from black at 0 to (200,100,10) at 2. A's score 0.25 gives a fraction of
		// 0.125: 25, 12.5, 1.25, truncated to 25, 12, 1. C's 1.5 gives 0.75: 150, 75, 7.5,
		// truncated to 7.
		assertArrayEquals(new int[] { 25, 12, 1 }, Program.rgb(graph, a)); // channels truncated
		assertArrayEquals(new int[] { 150, 75, 7 }, Program.rgb(graph, c));
		// C's border: 1 + (2 - 1) / 0.5 * (1.5 - 0.5) = 3.
		assertEquals(3, nodes.getHighlightSize(ic)); // beyond the last point, not clamped
		assertTrue(nodes.isHighlighted(ic));
		assertFalse(nodes.isHighlighted(ia)); // 0.5 truncates to 0: no border
		assertEquals(Shape.UPTRIANGLE.oglShapeIndex, nodes.getShape(ia));
		assertEquals(Shape.ELLIPSE.oglShapeIndex, nodes.getShape(ib)); // false has no entry: default
		assertEquals(Shape.ELLIPSE.oglShapeIndex, nodes.getHighlightShape(ic));
	}

	@Test
	public void shapeNamesConvertToRenderShapes() throws Exception {
		GraphIndex graphIndex = (GraphIndex) graph.getDataCollection().getData("GraphIndex");
		NodeShapeSetter setter = new NodeShapeSetter(graph, graph.getObservableGraph().findType("node"), graphIndex.getNodeIndex());
		// Cytoscape's TRIANGLE maps to UPTRIANGLE. Unknown names and lower-case spellings both
		// give null, so matching is exact and case-sensitive.
		assertEquals(Shape.ELLIPSE.oglShapeIndex, setter.getConverter().getObject("ELLIPSE"));
		assertEquals(Shape.RECTANGLE.oglShapeIndex, setter.getConverter().getObject("RECTANGLE"));
		assertEquals(Shape.UPTRIANGLE.oglShapeIndex, setter.getConverter().getObject("TRIANGLE"));
		assertEquals(Shape.DIAMOND.oglShapeIndex, setter.getConverter().getObject("DIAMOND"));
		assertEquals(Shape.POLYGON.oglShapeIndex, setter.getConverter().getObject("POLYGON"));
		assertNull(setter.getConverter().getObject("OCTAGON"));
		assertNull(setter.getConverter().getObject("ellipse"));
	}

	@Test
	public void cxSaveOfSeveralTypesWritesEachAttributeForItsOwnType() throws Exception {
		WorkspaceGraph two = graphs.add(Program.open(RenderFixture.VERSION2, Program.sample("render/sample-v2.xml")));
		WorkspaceGraph saved = graphs.add(Program.open(RenderFixture.CX, Program.save(RenderFixture.CX_SAVE, two, "two")));
		assertEquals(4, Program.count(saved, "node"));
		// Three edges: the two plain edges plus the composite edge, all written under the single
		// CX type "edge".
		assertEquals(3, Program.count(saved, "edge"));
		// Finding the edge by Evidence and B by Score shows each attribute was written on its own
		// type's elements.
		long ab = Program.find(saved, "edge", "Evidence", "yeast two-hybrid");
		assertTrue(ab >= 0);
		assertEquals(2.5, Program.value(saved, Program.find(saved, "node", "node.id", "B"), "Score"));
	}

	/** Colours A only. */
	static class OneColourScheme implements ColorScheme {
		final Map<Long, Color> colours = new HashMap<Long, Color>();
		ObservableGraph graph;

		public Color getColor(Long oid) {
			return colours.get(oid);
		}

		public Component getComponent() {
			return new JPanel();
		}

		public void paintLegend(Graphics2D g) {
		}

		public Dimension getLegendSize() {
			return new Dimension(0, 0);
		}

		public void setObservableGraph(ObservableGraph graph) {
			this.graph = graph;
		}

		public ObservableGraph getObservableGraph() {
			return graph;
		}
	}

	@Test
	public void colourSchemeFilterColoursKnownNodesAndGreysTheRest() throws Exception {
		OneColourScheme scheme = new OneColourScheme();
		scheme.colours.put(a, Color.RED);
		// The scheme is added as bundled data under "Scheme", wrapped with a DataHandler service
		// named "none".
		graph.getDataCollection().addData("Scheme", new BundledData<OneColourScheme>(scheme,
				new BundledService<DataHandler<OneColourScheme>>("none", DataHandler.class.getName(), "org.syritro",
						new Version(1, 0, 0), Framework.start())));

		// the dialog offers the graph's existing scheme first
		NodeFilterFactory factory = BundledService
				.getBundledService(Framework.start(), NodeFilterFactory.class, "Color Scheme Filter").getServiceFromBundle();
		// Only Create is pressed, so the filter takes the scheme the dialog offers first: the
		// graph's "Scheme".
		Thread create = RenderFixture.answer("New Color Scheme",
				dialog -> Ui.button(dialog, "Create").doClick());
		// The unit is named "Filter"; the dependency removed below is Filter on Scheme.
		Unit unit = factory.getUnit(graph.getDataCollection(), graph.getDependencyCollection(), "Node Renderer", "Filter");
		create.join();
		graph.addUnit(unit);

		assertArrayEquals(new int[] { 255, 0, 0 }, Program.rgb(graph, a));
		// B and C have no colour in the scheme, so they get the grey 128.
		assertArrayEquals(new int[] { 128, 128, 128 }, Program.rgb(graph, b));
		assertArrayEquals(new int[] { 128, 128, 128 }, Program.rgb(graph, c));

		// Once the filter no longer depends on the scheme, A loses its red and turns grey like the
		// rest.
		graph.getDependencyCollection().removeDataDependency(new DataDependency("Filter", "Scheme"));
		assertArrayEquals(new int[] { 128, 128, 128 }, Program.rgb(graph, a));
	}
}
