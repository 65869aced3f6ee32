package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarix.gui.opengl.OGLGraphView;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** 037's Visibility popup menu on a graph view that shows visibility (the network view of an opened CX file). */
public class VisibilityJobsTest {

	static WorkspaceGraph graph;
	static OGLGraphView view;
	static VisibleIndex visible;
	static List<Long> nodes;
	static long subset;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		// File > Open of a CX file
		graph = Program.open("CX_FILE_OPEN", Program.sample("render/sample.cx"));
		view = (OGLGraphView) graph.getDataCollection().getData("OGLGraphView");
		visible = view.getVisibleIndex();
		ObservableGraph og = graph.getObservableGraph();
		nodes = new ArrayList<Long>(og.select());
		nodes.removeIf(oid -> !og.isNode(oid));
		subset = graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(nodes.subList(0, 2)), og.newNodeType("Group"));
		Ui.onEdt(() -> {
			Program.frame().addGraphView(graph, view);
			return null;
		});
	}

	/** The popup menu as a right click in the view opens it: the view is current, its selection as given. */
	static JPopupMenu popup(Long... selected) {
		Program.window();
		return Ui.onEdt(() -> {
			Program.frame().setCurrentView(null);
			Program.frame().setCurrentView(view);
			view.getSelectedObjects().replace(new HashSet<Long>(Arrays.asList(selected)));
			return Program.frame().getMenuSystem().popupMenu;
		});
	}

	@Test
	public void hideThenShowAll() {
		long node = nodes.get(2);
		Ui.click(Ui.menuItem(popup(node), "Visibility", "Hide"));
		assertFalse(visible.isVisible(node));
		assertTrue(view.getSelectedObjects().set().isEmpty());
		Ui.click(Ui.menuItem(popup(), "Visibility", "Show All"));
		assertTrue(visible.isVisible(node));
	}

	@Test
	public void collapseASubsetThenExpandIt() {
		JMenu collapse = (JMenu) Ui.menuItem(popup(nodes.get(0)), "Visibility", "Collapse");
		Ui.click((JMenuItem) Ui.onEdt(() -> collapse.getMenuComponent(0)));
		assertFalse(visible.isVisible(nodes.get(0)));
		assertFalse(visible.isVisible(nodes.get(1)));
		assertEquals(new HashSet<Long>(Arrays.asList(subset)), view.getSelectedObjects().set());

		JMenu expand = (JMenu) Ui.menuItem(popup(subset), "Visibility", "Expand");
		Ui.click((JMenuItem) Ui.onEdt(() -> expand.getMenuComponent(0)));
		assertTrue(visible.isVisible(nodes.get(0)));
		assertTrue(visible.isVisible(nodes.get(1)));
		assertEquals(new HashSet<Long>(nodes.subList(0, 2)), view.getSelectedObjects().set());
	}

	@Test
	public void deselectInvisible() {
		long hidden = nodes.get(2), shown = nodes.get(0);
		Ui.onEdt(() -> {
			visible.setVisibility(hidden, false);
			return null;
		});
		Ui.click(Ui.menuItem(popup(hidden, shown), "Visibility", "Deselect Invisible"));
		assertEquals(new HashSet<Long>(Arrays.asList(shown)), view.getSelectedObjects().set());
		Ui.click(Ui.menuItem(popup(), "Visibility", "Show All"));
	}
}
