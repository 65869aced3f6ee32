/*
 * Runs the registered static layouts and checks the resulting geometry. GRIP and the automated
 * layout run on a ten-node ring with one chord, and Arrange Components packs four components.
 * Coordinates are saved and reloaded through the layout data handler, and the Automated Layout
 * preference page writes its choices into Activator.preferences. Services are looked up by their
 * SERVICE_NAME property. Each test builds its own fixture into f, and close() turns the
 * execute-layout switch off again so that one test's automation cannot lay out the next test's
 * graph.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.Preferences;
import org.seltarix.gui.opengl.GraphViewUnitFactory;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.partitioning.ConnectedComponentPartitioner;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.layout.Layout;
import org.syritro.layout.LayoutHandler;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.layout.multigraph.PolyominoPackerNew;
import org.syritro.layout.swing.Activator;
import org.syritro.layout.swing.LayoutGraphView;
import org.syritro.layout.swing.LayoutPreferencesEditor;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Program;

/**
 * Static layouts (041 Arrange Components, 045 GRIP) as their registered actions run them, the
 * coordinates saved with the graph (041), and 048's automated layout with its preference page.
 */
public class StaticLayoutJobsTest {
	/**
	 * Stays null until a test builds a fixture, which is why close() checks it first.
	 */
	private LayoutFixture f;

	@After
	public void close() throws Exception {
		if (f != null) {
			f.close();
		}
		// Tests that switch automation on rely on this reset, and
		// newGraphDataStaysAtTheOriginWhenNotAutomated expects the switch to be off.
		Activator.preferences.node(LayoutPreferencesEditor.EXECUTE_LAYOUT).putBoolean("VALUE", false);
	}

	/**
	 * Requires exactly one match, so an ambiguous or missing name fails with the service name as
	 * the message instead of picking one at random.
	 */
	static <K> K service(Class<K> type, String serviceName) throws Exception {
		BundleContext context = Framework.start();
		Collection<ServiceReference<K>> refs = context.getServiceReferences(type, "(SERVICE_NAME=" + serviceName + ")");
		assertEquals(serviceName, 1, refs.size());
		return context.getService(refs.iterator().next());
	}

	/** A ring of 10 nodes with one chord, all at the origin. */
	long[] ring() throws Exception {
		f = new LayoutFixture("ring");
		long[] n = f.nodes(10);
		for (int i = 0; i < n.length; i++) {
			f.edge(n[i], n[(i + 1) % n.length]);
		}
		f.edge(n[0], n[5]);
		f.layout();
		return n;
	}

	/** The mean length of the ring's edges is below the mean distance of the pairs that share no edge. */
	void assertNeighboursCloser(long[] n) {
		float edges = 0, others = 0;
		int otherCount = 0;
		for (int i = 0; i < n.length; i++) {
			edges += f.distance(n[i], n[(i + 1) % n.length]);
			// Starting j at i+2 skips ring neighbours. Of the 45 pairs, 9 are (i,i+1); the check
			// below also drops (0,9) and (0,5), so otherCount ends at 34.
			for (int j = i + 2; j < n.length; j++) {
				if (!(i == 0 && (j == n.length - 1 || j == 5))) {
					others += f.distance(n[i], n[j]);
					otherCount++;
				}
			}
		}
		// Every pair must be more than 0.5 apart, so a layout that leaves nodes stacked together
		// fails.
		for (int i = 0; i < n.length; i++) {
			for (int j = i + 1; j < n.length; j++) {
				assertTrue("nodes " + i + " and " + j + " apart", f.distance(n[i], n[j]) > 0.5f);
			}
		}
		// The comparison is strict, so a collapsed layout, where both means are 0, fails.
		assertTrue(edges / n.length + " < " + others / otherCount, edges / n.length < others / otherCount);
	}

	@Test
	public void gripSpreadsTheGraphWithNeighboursCloser() throws Exception {
		long[] n = ring();
		StaticLayoutAction grip = service(StaticLayoutAction.class, "GRIP_LAYOUT_ACTION");
		grip.setWorkspaceGraph(f.graph);
		// Lays out the graph passed to setWorkspaceGraph, so that call must come first.
		grip.actionPerformed(new ActionEvent(this, 0, null));
		assertNeighboursCloser(n);
	}

	@Test
	public void automatedLayoutRunsTheShippedDefaultOnNewGraphData() throws Exception {
		Preferences prefs = Activator.preferences;
		// The shipped preferred layout is stored as four fields joined by "|": bundle, version,
		// service interface and service name.
		assertEquals("org.syritro.layout.grip|1.0.0|" + StaticLayoutAction.class.getName() + "|GRIP_LAYOUT_ACTION",
				prefs.node(LayoutPreferencesEditor.PREFERRED_LAYOUT).get("VALUE", null));
		// ring() runs no layout action itself, so spread-out nodes show that the preferred layout
		// ran when the graph data appeared.
		prefs.node(LayoutPreferencesEditor.EXECUTE_LAYOUT).putBoolean("VALUE", true);
		assertNeighboursCloser(ring());
	}

	@Test
	public void aGraphMadeInTheProgramGetsAGraphViewThatTheDefaultLayoutLaysOut() throws Exception {
		f = new LayoutFixture("made");
		long[] n = f.nodes(10);
		for (int i = 0; i < n.length; i++) {
			f.edge(n[i], n[(i + 1) % n.length]);
		}
		f.edge(n[0], n[5]);
		Activator.preferences.node(LayoutPreferencesEditor.EXECUTE_LAYOUT).putBoolean("VALUE", true);
		// Workspace tree > Graph View > Add Graph View... > Graph View
		GraphViewFactory factory = service(GraphViewFactory.class, GraphViewUnitFactory.class.getName());
		// Adds the view on the Swing event thread and waits for it. The layout stored with the
		// graph is then put into f.layout, which the distances are measured on.
		SwingUtilities.invokeAndWait(() -> Program.frame().addGraphView(f.graph, factory));
		f.layout = (Layout) f.graph.getDataCollection().getData("LAYOUT");
		assertTrue(f.graph.getDataCollection().getData("OGLGraphView") instanceof LayoutGraphView);
		assertNeighboursCloser(n);
	}

	@Test
	public void newGraphDataStaysAtTheOriginWhenNotAutomated() throws Exception {
		long[] n = ring();
		// With a delta of 0, the two nodes must coincide exactly while automation is off.
		assertEquals(0, f.distance(n[0], n[3]), 0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void preferencePageStoresTheChosenLayoutAndTheSwitch() throws Exception {
		BundleContext context = Framework.start();
		PreferenceEditor editor = null;
		// A later editor named "Automated Layout" overwrites an earlier one; if none exists,
		// editor stays null and getComponent throws NullPointerException.
		for (ServiceReference<PreferenceEditor> ref : context.getServiceReferences(PreferenceEditor.class, null)) {
			if ("Automated Layout".equals(context.getService(ref).getName())) {
				editor = context.getService(ref);
			}
		}
		Preferences prefs = Activator.preferences;
		// Kept so the finally block can restore the shipped choice for later tests.
		String shipped = prefs.node(LayoutPreferencesEditor.PREFERRED_LAYOUT).get("VALUE", null);
		Container page = (Container) editor.getComponent();
		JComboBox<BundledService<StaticLayoutAction>> box = find(page, JComboBox.class);
		JCheckBox execute = find(page, JCheckBox.class);
		assertEquals("GRIP", ((BundledService<?>) box.getSelectedItem()).getDisplayName());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < box.getItemCount(); i++) {
			names.add(box.getItemAt(i).getDisplayName());
		}
		assertTrue(names.toString(), names.contains("Arrange Components"));
		try {
			SwingUtilities.invokeAndWait(() -> {
				box.setSelectedItem(box.getItemAt(names.indexOf("Arrange Components")));
				// The assertion below expects the checkbox to end up ticked after this click.
				execute.doClick();
			});
			assertEquals("org.syritro.layout|1.0.0|" + StaticLayoutAction.class.getName() + "|POLYOMINO_APPLY_ACTION",
					prefs.node(LayoutPreferencesEditor.PREFERRED_LAYOUT).get("VALUE", null));
			assertTrue(prefs.node(LayoutPreferencesEditor.EXECUTE_LAYOUT).getBoolean("VALUE", false));
		} finally {
			// Only the preferred layout is restored here; close() resets the execute switch.
			prefs.node(LayoutPreferencesEditor.PREFERRED_LAYOUT).put("VALUE", shipped);
		}
	}

	/**
	 * Searches only the direct children of root and returns the first instance of the type; a
	 * nested component is not found.
	 */
	static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void packedComponentsDoNotOverlap() throws Exception {
		f = new LayoutFixture("components");
		long[] n = f.components();
		Collection<Collection<Long>> components = new ConnectedComponentPartitioner().getComponents(f.graph);
		// The fixture's graph splits into four weak components.
		assertEquals(4, components.size());
		// Packs with the default separation, moving the coordinates held in f.layout.
		new PolyominoPackerNew(components, null, false, PolyominoPackerNew.DEFAULT_SEPARATION, f.layout, 1f).packPolyominos();
		f.assertNoOverlap(components);
		// each component keeps its shape: a node pair inside a component keeps its distance
		assertEquals(40, f.distance(n[0], n[1]), 1e-3);
		// Math.hypot(20, 20) is about 28.284, the diagonal of a 20 by 20 offset, which packing
		// must keep unchanged.
		assertEquals(Math.hypot(20, 20), f.distance(n[5], n[6]), 1e-3);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void coordinatesAreSavedAndRestoredWithTheGraph() throws Exception {
		f = new LayoutFixture("saved");
		long[] n = f.nodes(3);
		f.layout();
		f.at(n[0], 1.5f, -2);
		f.at(n[1], 300, 4.25f);
		// Setting z on n[2] makes the round trip cover all three axes.
		f.layout.setZ(f.index(n[2]), 7);
		DataHandler<Layout> handler = service(DataHandler.class, LayoutHandler.SERVICE_NAME);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		handler.saveData(out, f.layout);
		Layout loaded = handler.loadData(new ByteArrayInputStream(out.toByteArray()));
		for (int i = 0; i < 3; i++) {
			int index = f.index(n[i]);
			float[] saved = f.layout.getCoordinates().get(index), restored = loaded.getCoordinates().get(index);
			for (int k = 0; k < 3; k++) {
				// A delta of 0 means float values must come back exactly as saved.
				assertEquals(saved[k], restored[k], 0);
			}
		}
		// n[1] was placed at x = 300, so this guards against a reload that returns zeros in both
		// layouts and would pass the loop above.
		assertNotEquals(0, loaded.getCoordinates().get(f.index(n[1]))[0], 0);
		assertFalse(out.size() == 0);
	}
}
