/*
 * Drives the Layout tab's tool buttons, dialogs and popups through Swing against four nodes joined
 * in two pairs. Results are read from node positions, the dynamic layout controller's fixed flags,
 * and the graph's data and dependency collections. @Before finds the tab in a tabbed panel, or
 * adds it from the registered view factory, and brings it to the front; tool lookups then search
 * only inside that tab. Clicks that open dialogs are posted with invokeLater while the test thread
 * waits for the dialogs by title. @After stops any controller, so no layout keeps moving nodes,
 * and then removes the graph.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.seltarix.gui.opengl.OGLGraphView;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.panel.OrganizerPanel;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.layout.dynamic.DynamicLayout;
import org.syritro.layout.dynamic.controller.DynamicLayoutController;
import org.syritro.layout.dynamic.controller.DynamicLayoutControllerView;
import org.syritro.layout.dynamic.controller.DynamicLayoutControllerViewFactory;
import org.syritro.layout.dynamic.controller.StaticLayoutMenu;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Program;
import org.syritro.test.Ui;

/**
 * The Layout tab (043) as a user works it on the current graph view: "Add Layout" for each dynamic
 * layout, start/stop, fix and unfix the selected nodes, delete a layout, and a static layout from
 * its popup.
 */
public class LayoutTabJobsTest {
	private LayoutFixture f;
	private long[] n;
	private OGLGraphView view;
	/**
	 * The Layout tab's component, the root for every tool and entry search.
	 */
	private Container tab;

	@Before
	public void graph() throws Exception {
		f = new LayoutFixture("tab");
		// n0 stays at the origin, so each edge starts 200 long: n0–n1 along y = 0 and n2–n3 along
		// y = 200.
		n = f.nodes(4);
		f.edge(n[0], n[1]);
		f.edge(n[2], n[3]);
		f.layout();
		f.at(n[1], 200, 0);
		f.at(n[2], 0, 200);
		f.at(n[3], 200, 200);
		view = f.view();
		// Only the first tabbed panel holding a controller view is used, because the null check
		// skips the panels after it.
		tab = Ui.onEdt(() -> {
			Container root = Program.frame().getFrame().getContentPane();
			DynamicLayoutControllerView layoutView = null;
			for (Component c : all(root)) {
				if (c instanceof SwingTabbedPanel && layoutView == null) {
					for (Object v : ((SwingTabbedPanel) c).getViews()) {
						if (v instanceof DynamicLayoutControllerView) {
							layoutView = (DynamicLayoutControllerView) v;
						}
					}
				}
			}
			// With no such view anywhere, one is made from the registered factory and added to the
			// first tabbed panel under the content pane.
			if (layoutView == null) {
				BundledService<ViewFactory> factory = BundledService.getBundledService(Framework.start(), ViewFactory.class,
						DynamicLayoutControllerViewFactory.class.getName());
				layoutView = (DynamicLayoutControllerView) factory.getServiceFromBundle().getView();
				Ui.find(root, SwingTabbedPanel.class, t -> true).addView(layoutView, factory);
			}
			Container component = (Container) layoutView.getComponent();
			// the user brings the Layout tab to the front
			((SwingTabbedPanel) SwingUtilities.getAncestorOfClass(SwingTabbedPanel.class, component)).setSelectedComponent(component);
			return component;
		});
	}

	@After
	public void close() {
		DynamicLayoutController c = controller();
		// No controller exists if a test never added a layout.
		if (c != null) {
			c.stop();
		}
		f.close();
	}

	/**
	 * Collects the whole subtree depth-first, each component before its children.
	 */
	static List<Component> all(Container root) {
		List<Component> out = new ArrayList<Component>();
		for (Component c : root.getComponents()) {
			out.add(c);
			if (c instanceof Container) {
				out.addAll(all((Container) c));
			}
		}
		return out;
	}

	DynamicLayoutController controller() {
		// Returns a controller from the graph's data, whichever comes first if there are several,
		// or null if there is none.
		return f.graph.getDataCollection().getData(DynamicLayoutController.class).values().stream().findFirst().orElse(null);
	}

	AbstractButton tool(String tip) {
		// assertNotNull carries the tip as its message, so a failure names the missing tool.
		AbstractButton b = Ui.find(tab, AbstractButton.class, c -> tip.equals(c.getToolTipText()));
		assertNotNull(tip, b);
		return b;
	}

	/** Clicks "Add Layout", picks the layout in "Select Default Layers" and keeps the suggested name. */
	void addLayout(String displayName) throws Exception {
		AbstractButton add = tool("Add Layout");
		// Each click that opens a dialog is posted, so Ui.dialog on the test thread can wait for
		// that dialog. The name dialog is confirmed with OK, which keeps the suggested name.
		SwingUtilities.invokeLater(add::doClick);
		Dialog layers = Ui.dialog("Select Default Layers");
		SwingUtilities.invokeLater(() -> {
			Ui.button(layers, displayName).doClick();
			Ui.button(layers, "Add").doClick();
		});
		Dialog name = Ui.dialog("Graph Data Name");
		SwingUtilities.invokeLater(() -> Ui.button(name, "OK").doClick());
		// Both dialogs must be gone, and an empty event-thread task must run, before the new
		// layout is inspected.
		Ui.waitFor("the dialogs to close", () -> !name.isShowing() && !layers.isShowing());
		Ui.onEdt(() -> null);
	}

	List<Object> layouts() {
		List<Object> out = new ArrayList<Object>();
		// The controller's children in the dependency collection are the layouts attached to it.
		// Their sorted simple class names compare equal whatever the order of adding.
		for (String key : f.graph.getDependencyCollection().getChildren(
				f.graph.getDataCollection().getDataKey(controller()))) {
			out.add(f.graph.getDataCollection().getData(key).getClass().getSimpleName());
		}
		out.sort(null);
		return out;
	}

	@Test
	public void addEachDynamicLayoutStartStopFixUnfixAndDelete() throws Exception {
		addLayout("Force Directed");
		DynamicLayoutController controller = controller();
		// Adding the first layout creates the controller and starts it, and the toggle button
		// shows the running state.
		assertTrue("the first layout creates and starts the controller", controller.isRunning());
		assertTrue(tool("Start/Stop Layouts").isSelected());
		// Waits until the pair starting 200 apart has moved at least 0.5 closer.
		Ui.waitFor("the layout to move the nodes", () -> f.distance(n[0], n[1]) < 199.5f);

		Ui.onEdt(() -> {
			tool("Start/Stop Layouts").doClick();
			return null;
		});
		assertFalse(controller.isRunning());

		// n0 and n2 get the fixed flag and n1 does not, and the tool stays in its selected state.
		// Unfix then clears n0.
		view.getSelectedObjects().add(Arrays.asList(n[0], n[2]));
		Ui.onEdt(() -> {
			tool("Fix Selected Nodes").doClick();
			return null;
		});
		assertTrue(controller.getFixed(f.index(n[0])) && controller.getFixed(f.index(n[2])));
		assertFalse(controller.getFixed(f.index(n[1])));
		assertTrue(tool("Fix Selected Nodes").isSelected());
		Ui.onEdt(() -> {
			tool("Unfix Selected Nodes").doClick();
			return null;
		});
		assertFalse(controller.getFixed(f.index(n[0])));

		// fixed nodes stay while the others move
		view.getSelectedObjects().add(Arrays.asList(n[0]));
		Ui.onEdt(() -> {
			tool("Fix Selected Nodes").doClick();
			tool("Start/Stop Layouts").doClick();
			return null;
		});
		assertTrue(controller.isRunning());
		float x0 = f.x(n[0]), y0 = f.y(n[0]), x1 = f.x(n[1]);
		Ui.waitFor("the layout to move the nodes", () -> f.x(n[1]) < x1 - 0.5f);
		assertEquals(x0, f.x(n[0]), 0);
		assertEquals(y0, f.y(n[0]), 0);

		addLayout("Attractor");
		addLayout("GRID Variant");
		addLayout("Projector");
		assertEquals(Arrays.asList("AttractorLayout", "ForceDirectedLayout", "GridVariantLayout", "ProjectionLayout"), layouts());
		assertTrue("adding keeps the layouts running", controller.isRunning());

		// right-click the Force Directed entry and choose "Delete Dynamic Layout"
		Ui.onEdt(() -> {
			OrganizerPanel entry = Ui.find(tab, OrganizerPanel.class, p -> "Force Directed".equals(p.getLabel().getText()));
			Component top = entry.getTopPanel();
			// A right-click is simulated with a MOUSE_RELEASED event at (5,5), popupTrigger true
			// and BUTTON3, on the entry's top panel.
			top.dispatchEvent(new MouseEvent(top, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, true,
					MouseEvent.BUTTON3));
			JMenuItem delete = null;
			// The popup may live in any window, so every window is searched for a showing item,
			// and the last one found wins.
			for (Window w : Window.getWindows()) {
				JMenuItem item = Ui.find(w, JMenuItem.class, i -> "Delete Dynamic Layout".equals(i.getText()) && i.isShowing());
				delete = item == null ? delete : item;
			}
			delete.doClick();
			return null;
		});
		// Deleting removes Force Directed both from the controller's children and from the graph's
		// data, which leaves three layouts.
		assertEquals(Arrays.asList("AttractorLayout", "GridVariantLayout", "ProjectionLayout"), layouts());
		assertTrue(f.graph.getDataCollection().getData(DynamicLayout.class).size() == 3);
	}

	@Test
	public void staticLayoutFromTheTabsPopupRunsOnTheCurrentGraph() throws Exception {
		// Both pairs now lie on y = 0, with 50..150 inside 0..200, so their boxes overlap before
		// the run.
		f.at(n[2], 50, 0);
		f.at(n[3], 150, 0);
		Ui.onEdt(() -> {
			MenuButton staticLayouts = Ui.find(tab, MenuButton.class, m -> true);
			JButton arrow = null;
			// The arrow is the last visible JButton inside the MenuButton, and clicking it shows a
			// StaticLayoutMenu popup.
			for (Component c : staticLayouts.getComponents()) {
				arrow = c instanceof JButton && c.isVisible() ? (JButton) c : arrow;
			}
			arrow.doClick();
			List<String> names = new ArrayList<String>();
			JMenuItem arrange = null;
			for (Window w : Window.getWindows()) {
				for (Component popup : all(w)) {
					if (popup instanceof StaticLayoutMenu && popup.isShowing()) {
						for (Component c : ((StaticLayoutMenu) popup).getComponents()) {
							names.add(((JMenuItem) c).getText());
							arrange = "Polyomino Packer".equals(((JMenuItem) c).getText()) ? (JMenuItem) c : arrange;
						}
					}
				}
			}
			names.sort(null);
			// the popup names each action by its own name; "Polyomino Packer" is Arrange Components
			assertEquals(Arrays.asList("GRIP", "Polyomino Packer", "Spoke"), names);
			// The action runs inside this event-thread task, so positions can be read as soon as
			// it returns.
			arrange.doClick();
			return null;
		});
		float[] a = f.box(Arrays.asList(n[0], n[1])), b = f.box(Arrays.asList(n[2], n[3]));
		// After packing, the pairs' boxes must not overlap, and n2–n3 must stay 100 apart, as
		// their start positions 50 and 150 were.
		assertTrue("components apart", a[2] < b[0] || b[2] < a[0] || a[3] < b[1] || b[3] < a[1]);
		assertEquals(100, f.distance(n[2], n[3]), 1e-3);
	}
}
