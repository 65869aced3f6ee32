/*
 * Drives the dynamic layouts without the controller's own thread, apart from the console test. A
 * six-node LayoutFixture with fixed starting positions is built before each test. The controller
 * unit sits under "LAYOUT", and each layout is added under the controller through its factory,
 * looked up by display name. steps calls prepareForStart once and then performLayout a given
 * number of times, so the resulting positions are deterministic enough to assert on. Other tests
 * round-trip handler settings, run the console command "layout", and save and reopen the whole
 * graph.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Version;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.layout.Layout;
import org.syritro.layout.attractor.AttractorLayout;
import org.syritro.layout.attractor.AttractorLayoutHandler;
import org.syritro.layout.attractor.AttractorLayoutPanel;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.layout.dynamic.DynamicLayoutFactory;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;
import org.syritro.layout.dynamic.controller.DynamicLayoutControllerFactory;
import org.syritro.layout.grid.ForceDirectedLayoutHandler;
import org.syritro.layout.grid.GridVariantLayoutHandler;
import org.syritro.layout.projection.ProjectionLayout;
import org.syritro.layout.projection.ProjectionLayoutHandler;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.CommandLineService;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/**
 * The dynamic layouts (042 Attractor, 044 GRID Variant and Force Directed, 046 Projector) under the
 * controller of 043, added as the Layout tab adds them, stepped as the controller's thread steps
 * them; the console command "layout"; their settings saved and restored.
 */
public class DynamicLayoutJobsTest {
	private LayoutFixture f;
	private long[] n;
	private DynamicLayoutController controller;
	/**
	 * The data key of the controller, also used as the parent name when each layout is added under
	 * it.
	 */
	static final String CONTROLLER = DynamicLayoutControllerFactory.dynamiclayoutControllerKey;

	/** Edges 0-1 (drawn 100 long) and 2-3 (drawn 10 long); nodes 4 and 5 alone. */
	@Before
	public void graph() throws Exception {
		// The fixture's layout is created after the edges exist, and only then are the nodes
		// placed.
		f = new LayoutFixture("dynamic");
		n = f.nodes(6);
		f.edge(n[0], n[1]);
		f.edge(n[2], n[3]);
		f.layout();
		f.at(n[0], 0, 0);
		f.at(n[1], 100, 0);
		f.at(n[2], -300, -300);
		f.at(n[3], -290, -300);
		f.at(n[4], 300, 300);
		f.at(n[5], -300, 300);
		// The controller unit hangs under "LAYOUT", the dependency the reopen test checks.
		f.graph.addUnit(new DynamicLayoutControllerFactory().getUnit(f.graph.getDataCollection(),
				f.graph.getDependencyCollection(), "LAYOUT"));
		controller = (DynamicLayoutController) f.graph.getDataCollection().getData(CONTROLLER);
	}

	@After
	public void close() {
		// The console test starts the controller's thread, so stop runs before the fixture is
		// closed.
		controller.stop();
		f.close();
	}

	/** The layout as the Layout tab's "Add Layout" dialog adds it under the controller. */
	@SuppressWarnings("unchecked")
	<K extends DynamicLayout> K add(String displayName) throws Exception {
		// Takes the first factory whose DISPLAY_NAME matches; an unknown name makes next throw
		// NoSuchElementException.
		DynamicLayoutFactory factory = Framework.start().getService(Framework.start()
				.getServiceReferences(DynamicLayoutFactory.class, "(DISPLAY_NAME=" + displayName + ")").iterator().next());
		f.graph.addUnit(factory.getUnit(f.graph.getDataCollection(), f.graph.getDependencyCollection(), CONTROLLER,
				displayName, CONTROLLER));
		// The added layout is stored under its display name.
		return (K) f.graph.getDataCollection().getData(displayName);
	}

	/** A "complex" node whose subset holds the given nodes. */
	long complexOf(Long... members) {
		long parent = f.og.newNode(f.og.newNodeType("complex"));
		// The subset is keyed by the new parent node, which the Attractor lists in its panel.
		f.graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(Arrays.asList(members)), parent);
		return parent;
	}

	static void steps(DynamicLayout layout, int count) {
		// prepareForStart runs once before any step, as it does when the controller starts.
		layout.prepareForStart();
		for (int i = 0; i < count; i++) {
			layout.performLayout();
		}
	}

	@Test
	public void forceDirectedStepsPullLongEdgesAndPushShortOnesApart() throws Exception {
		DynamicLayout layout = add("Force Directed");
		// Fixes n[5] by its node index; the two assertions at the end require it not to move at
		// all.
		controller.setFixed(f.index(n[5]), true);
		float[] fixed = { f.x(n[5]), f.y(n[5]) };
		steps(layout, 50);
		// The edge drawn 100 long shrinks but stays above 50, and the edge drawn 10 long grows
		// past 10.1.
		assertTrue(f.distance(n[0], n[1]) + " < 100", f.distance(n[0], n[1]) < 99.9f);
		assertTrue(f.distance(n[0], n[1]) + " > 50", f.distance(n[0], n[1]) > 50);
		assertTrue(f.distance(n[2], n[3]) + " > 10", f.distance(n[2], n[3]) > 10.1f);
		assertEquals(fixed[0], f.x(n[5]), 0);
		assertEquals(fixed[1], f.y(n[5]), 0);
	}

	@Test
	public void forceDirectedSeparatesNodesDrawnOnTheSameSpot() throws Exception {
		DynamicLayout layout = add("Force Directed");
		// Two nodes on the same spot have no direction between them, yet five steps must still
		// part them.
		f.at(n[4], 0, 0);
		f.at(n[5], 0, 0);
		steps(layout, 5);
		assertTrue(f.distance(n[4], n[5]) > 0);
	}

	@Test
	public void forceDirectedPushesBothNodesOfACloseUnlinkedPairApart() throws Exception {
		DynamicLayout layout = add("Force Directed");
		// n[4] now sits 10 to the right of n[5] with no edge between them, so one step must move
		// n[4] right and n[5] left.
		f.at(n[4], -290, 300);
		steps(layout, 1);
		assertTrue(f.x(n[4]) + " > -290", f.x(n[4]) > -290);
		assertTrue(f.x(n[5]) + " < -300", f.x(n[5]) < -300);
	}

	/** The Spring Force set to the lowest value its spinner takes still moves the nodes to real places. */
	@Test
	public void springForceAtItsLowestKeepsPositionsReal() throws Exception {
		for (String name : new String[] { "Force Directed", "GRID Variant" }) {
			DynamicLayout layout = add(name);
			Ui.onEdt(() -> {
				// Takes the second spinner in the layout's panel as the Spring Force.
				JSpinner force = Ui.findAll((java.awt.Container) layout.getComponent(), JSpinner.class).get(1);
				force.setValue(((javax.swing.SpinnerNumberModel) force.getModel()).getMinimum());
				return null;
			});
			steps(layout, 1);
			// At the minimum force a step must still give real coordinates, not NaN.
			assertFalse(name, Float.isNaN(f.y(n[0])) || Float.isNaN(f.y(n[1])));
		}
	}

	@Test
	public void gridVariantBringsEdgesToTheirLength() throws Exception {
		DynamicLayout layout = add("GRID Variant");
		// After 300 steps both edges, one drawn 100 long and one drawn 10 long, must be within 5
		// of 50.
		steps(layout, 300);
		assertEquals(50, f.distance(n[0], n[1]), 5);
		assertEquals(50, f.distance(n[2], n[3]), 5);
	}

	@Test
	public void attractorKeepsAnActiveSubsetInItsBoxAroundTheParent() throws Exception {
		long parent = complexOf(n[1], n[4], n[5]);
		float[] parentAt = { f.x(parent), f.y(parent) };
		AttractorLayout layout = add("Attractor");
		steps(layout, 1);
		// Before activation the subset is left alone, so n[4] stays at x 300.
		assertEquals("inactive subsets stay", 300, f.x(n[4]), 0);
		// the user picks the subset in the attractor's panel and activates it
		AttractorLayoutPanel panel = (AttractorLayoutPanel) layout.getComponent();
		Ui.onEdt(() -> {
			// Row 0 is the only parent, the complex made above.
			panel.parentTable.setRowSelectionInterval(0, 0);
			panel.activateButton.doClick();
			return null;
		});
		assertTrue(layout.isActive(parent));
		steps(layout, 1);
		// three children: a box of 50 * sqrt(3) on each side, centred on the parent
		float half = 25 * (float) Math.sqrt(3);
		for (long child : new long[] { n[1], n[4], n[5] }) {
			assertTrue(f.x(child) + "," + f.y(child), Math.abs(f.x(child) - parentAt[0]) <= half + 1e-3
					&& Math.abs(f.y(child) - parentAt[1]) <= half + 1e-3);
		}
		assertEquals("the parent stays", parentAt[0], f.x(parent), 0);
		// n[2] is outside the subset, so it keeps its x of -300.
		assertEquals("not in the subset", -300, f.x(n[2]), 0);
	}

	@Test
	public void attractorPanelShowsTheActivatedSubsetsWidthAndStepsIt() throws Exception {
		long parent = complexOf(n[4], n[5]);
		AttractorLayout layout = add("Attractor");
		AttractorLayoutPanel panel = (AttractorLayoutPanel) layout.getComponent();
		Ui.onEdt(() -> {
			panel.parentTable.setRowSelectionInterval(0, 0);
			panel.activateButton.doClick();
			// the width spinner beside the table, stepped up as its arrow steps it
			JSpinner width = Ui.find(panel, JSpinner.class);
			assertTrue("the width can be edited", width.isEnabled());
			width.setValue(width.getNextValue());
			return null;
		});
		// two children: a box of 50 * sqrt(2), one more after the step
		assertEquals(50 * (float) Math.sqrt(2) + 1, layout.getSettings(parent).getMaxWidth(), 1e-3);
	}

	@SuppressWarnings("unchecked")
	static <K extends Data> DataHandler<K> handler(String serviceName) throws Exception {
		// Finds the handler service by its SERVICE_NAME property, the name that saved data
		// records.
		return Framework.start().getService(Framework.start()
				.getServiceReferences(DataHandler.class, "(SERVICE_NAME=" + serviceName + ")").iterator().next());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void projectorRestoredFromItsSettingsPlacesNodesByAttribute() throws Exception {
		int weight = f.og.newAttribute(f.nodeType, "weight", DataType.Double, AttributeKind.Basic);
		int rank = f.og.newAttribute(f.nodeType, "rank", DataType.Integer, AttributeKind.Basic);
		for (int i = 0; i < 4; i++) {
			f.og.setAttribute(n[i], weight, new Value().setDouble(i * 1.5));
			f.og.setAttribute(n[i], rank, new Value().setInteger(10 - i));
		}
		// x = weight * 2 + 5 and y = rank * -1 + 0. For n[1], weight 1.5 and rank 9 give x 8 and y
		// -9.
		String saved = "TYPE_ID=" + f.nodeType + "\nATTRIBUTE_X=" + weight + "\nSCALE_X=2.0\nOFFSET_X=5.0\nATTRIBUTE_Y=" + rank
				+ "\nSCALE_Y=-1.0\nOFFSET_Y=0.0\n";
		DataHandler<ProjectionLayout> handler = handler(ProjectionLayoutHandler.SERVICE_NAME);
		ProjectionLayout layout = handler.loadData(new ByteArrayInputStream(saved.getBytes(StandardCharsets.UTF_8)));
		// the restored layout joins the graph as a loaded graph file brings it
		DataCollection data = new DataCollection();
		data.addData("Projector", new BundledData(layout, new BundledService(ProjectionLayoutHandler.SERVICE_NAME,
				DataHandler.class.getName(), "org.syritro.layout.projection", new Version(1, 0, 0), Framework.start())));
		f.graph.addUnit(new Unit(data, new HashSet<DataDependency>(Arrays.asList(new DataDependency(CONTROLLER, "Projector")))));
		steps(layout, 1);
		for (int i = 0; i < 4; i++) {
			assertEquals(i * 1.5f * 2 + 5, f.x(n[i]), 1e-4);
			assertEquals(i - 10, f.y(n[i]), 1e-4);
		}
		// n[4] has no weight, so its x is 0 and not the offset of 5.
		assertEquals("no value projects to 0", 0, f.x(n[4]), 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		handler.saveData(out, layout);
		// Saving must give back the loaded text exactly, once line separators are normalised to
		// "\n".
		assertEquals(saved, out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void layoutSettingsAreSavedAndRestored() throws Exception {
		String[][] texts = { { ForceDirectedLayoutHandler.SERVICE_NAME, "EDGE_LENGTH=80.0\nFORCE_SCALE=2.5\n" },
				{ GridVariantLayoutHandler.SERVICE_NAME, "EDGE_LENGTH=70.0\nFORCE_SCALE=0.5\n" },
				{ AttractorLayoutHandler.SERVICE_NAME, "SUBSET_OID=42\nSUBSET_ACTIVE=true\nSUBSET_WIDTH=120.0\nSUBSET_HEIGHT=30.0\n" } };
		for (String[] text : texts) {
			DataHandler<Data> handler = handler(text[0]);
			Data loaded = handler.loadData(new ByteArrayInputStream(text[1].getBytes(StandardCharsets.UTF_8)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			handler.saveData(out, loaded);
			// Each handler must write back exactly the text it loaded.
			assertEquals(text[0], text[1], out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
		}
		AttractorLayout restored = (AttractorLayout) handler(AttractorLayoutHandler.SERVICE_NAME)
				.loadData(new ByteArrayInputStream(texts[2][1].getBytes(StandardCharsets.UTF_8)));
		// Subset 42 comes back active with width 120; subset 43, never stored, is inactive.
		assertTrue(restored.isActive(42));
		assertEquals(120, restored.getSettings(42).getMaxWidth(), 0);
		assertFalse(restored.isActive(43));
	}

	@Test
	public void consoleCommandStartsAndStopsTheLayouts() throws Exception {
		add("GRID Variant");
		CommandLineService console = Framework.service(CommandLineService.class);
		// the console's actions follow the current graph view
		f.view();
		console.command("layout start");
		assertTrue(controller.isRunning());
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms for up to ten seconds until the running layout has pulled n[0] and
		// n[1] to 95 or closer.
		while (f.distance(n[0], n[1]) > 95 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue("the running layout moves the nodes", f.distance(n[0], n[1]) <= 95);
		console.command("layout stop");
		assertFalse(controller.isRunning());
		// After the stop, n[1] must keep its x through a 300 ms wait.
		float x = f.x(n[1]);
		Thread.sleep(300);
		assertEquals("stopped layouts leave the nodes", x, f.x(n[1]), 0);
	}

	@Test
	public void gridVariantMultithreadIsAddedAndStepsLikeItsSibling() throws Exception {
		DynamicLayout layout = add("Grid Variant Multithread");
		// The multithread variant must reach the same 50 plus or minus 5 edge length as GRID
		// Variant after 300 steps.
		steps(layout, 300);
		assertEquals(50, f.distance(n[0], n[1]), 5);
	}

	@Test
	public void layoutsAndCoordinatesAreSavedWithTheGraphAndReopened() throws Exception {
		long parent = complexOf(n[4], n[5]);
		AttractorLayout attractor = add("Attractor");
		// Activates and widens the subset directly rather than through the panel.
		attractor.setActive(parent, true);
		attractor.getSettings(parent).setMaxWidth(120);
		add("Force Directed");
		add("Projector");
		NativeFileHandler open = new NativeFileHandler(Program.saveNative(f.graph, "dynamic"), f.workspace);
		WorkspaceGraph opened = Program.openNative(open);
		f.workspace.addWorkspaceGraph(opened);
		try {
			assertTrue(open.getLogRecords().toString(), open.getLogRecords().isEmpty());
			Layout layout = (Layout) opened.getDataCollection().getData("LAYOUT");
			for (long node : n) {
				// Each coordinate is read at the node's index in the reopened graph index, found
				// from its OID.
				int index = layout.getGraphIndex().getNodeIndex().getIndex(node);
				assertEquals(f.x(node), layout.getX(index), 0);
				assertEquals(f.y(node), layout.getY(index), 0);
			}
			// The dependencies come back as saved: the controller under "LAYOUT" and the three
			// layouts under the controller.
			assertEquals(Arrays.asList(CONTROLLER), opened.getDependencyCollection().getChildren("LAYOUT"));
			assertEquals(new HashSet<String>(Arrays.asList("Attractor", "Force Directed", "Projector")),
					new HashSet<String>(opened.getDependencyCollection().getChildren(CONTROLLER)));
			AttractorLayout reopened = (AttractorLayout) opened.getDataCollection().getData("Attractor");
			assertTrue(reopened.isActive(parent));
			assertEquals(120, reopened.getSettings(parent).getMaxWidth(), 0);
		} finally {
			// The opened graph leaves the workspace even when an assertion fails.
			f.workspace.removeGraph(opened);
		}
	}
}
