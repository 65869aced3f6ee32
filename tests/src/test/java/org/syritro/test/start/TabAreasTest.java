/*
 * Exercises the tab panes of the focused main window. It covers splitting and merging tab areas,
 * adding a tool view through the empty tab's popup and closing it, and keeping the list of saved
 * view factories in step with removed tabs. It also restores saved tabs from preferences while one
 * bundle that supplies a tab starts late. The tests reach into frame.pane and a pane's
 * bundledServiceList directly and make their checks on the Swing thread through invokeAndWait or
 * Ui.onEdt.
 */
package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingPaneAdapter;
import org.syritro.gui.swing.SwingSplitPane;
import org.syritro.gui.swing.frame.ButtonTabComponent;
import org.syritro.gui.swing.defaultbundle.views.ConsoleViewFactory;
import org.syritro.gui.swing.defaultbundle.views.workspacetree.WorkspaceTreeViewFactory;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.menu.DefaultTabPopupMenu;
import org.syritro.gui.swing.menu.ViewMenu;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;

/** Job 035/19: Split Tabs shows two tab areas in the window, Merge Tabs (on the new one) shows the first again. */
public class TabAreasTest {

	@Test
	public void splitThenMergeTabAreas() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = Program.focusedFrame();
		Container content = frame.getFrame().getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			// Split and merge run in one invokeAndWait, so no other event interleaves.
			// split(false) replaces frame.pane with a SwingSplitPane whose side A is the original
			// tabs.
			SwingTabbedPanel tabs = (SwingTabbedPanel) frame.pane;
			tabs.split(false);
			SwingSplitPane split = (SwingSplitPane) frame.pane;
			assertSame(split, content.getComponent(0));
			assertSame(tabs, split.getComponentA());
			SwingTabbedPanel added = (SwingTabbedPanel) split.getComponentB();
			// The merge is asked of the new pane's owner; afterwards the original tabs must again
			// be frame.pane and the content pane's first child.
			added.getOwner().merge(added);
			assertSame(tabs, frame.pane);
			assertSame(tabs, content.getComponent(0));
		});
	}
	/** Jobs 035/18 and 20: the empty tab's Add Tab > Workspace opens that tool view as a tab; its close button removes it. */
	@Test
	public void addAToolViewTabThenCloseIt() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = Program.focusedFrame();
		SwingTabbedPanel tabs = (SwingTabbedPanel) frame.pane;
		// The tab count before the click; Add Tab must raise it by exactly one, and the close
		// button must bring it back to this value.
		int before = tabs.getTabCount();
		// a click on the empty "+" tab
		SwingUtilities.invokeAndWait(() -> tabs.mouseReleased(new MouseEvent(tabs, MouseEvent.MOUSE_RELEASED, 0, 0,
				tabs.getWidth() / 2, tabs.getHeight() / 2, 1, false)));
		DefaultTabPopupMenu popup = Ui.shown(DefaultTabPopupMenu.class);
		assertNotNull("the tab popup menu", popup);
		// The first ViewMenu found in the popup is the one used as Add Tab.
		ViewMenu addTab = Ui.findAll(popup, ViewMenu.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			addTab.doClick();
			Ui.item(addTab, "Workspace").doClick();
			// Hides the popup after the programmatic clicks, so it does not stay on screen.
			popup.setVisible(false);
		});
		assertEquals(before + 1, tabs.getTabCount());
		int index = 0;
		// Searches for the index of the Workspace tab, which is used to find its close button
		// below.
		while (!"Workspace".equals(tabs.getViewPanelAt(index).getPanelName())) {
			index++;
		}
		View workspace = tabs.getViewPanelAt(index);
		ButtonTabComponent tab = (ButtonTabComponent) tabs.getTabComponentAt(index);
		SwingUtilities.invokeAndWait(tab.getButton()::doClick);
		assertEquals(before, tabs.getTabCount());
		assertFalse(frame.getAllViews().contains(workspace));
	}

	/**
	 * Closing a tab drops its own factory from the saved tabs, also after a view was added twice or a view came
	 * without a factory.
	 */
	@Test
	public void closingATabDropsOnlyItsOwnFactory() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = Program.focusedFrame();
		// A separate preferences node keeps this test's saved factories apart from the window's
		// own; the node is removed at the end.
		Preferences node = frame.getPreferences().node("TAB_FACTORY_TEST");
		BundledService<ViewFactory> console = BundledService.getBundledService(Framework.start(), ViewFactory.class,
				ConsoleViewFactory.class.getName());
		BundledService<ViewFactory> workspace = BundledService.getBundledService(Framework.start(), ViewFactory.class,
				WorkspaceTreeViewFactory.class.getName());
		List<List<String>> saved = Ui.onEdt(() -> {
			// A standalone pane on that node. Taking it off the bundle listeners keeps bundle
			// events from changing its tabs during the test.
			SwingTabbedPanel pane = new SwingTabbedPanel(frame, null, node);
			org.syritro.gui.swing.Activator.bundleContext.removeBundleListener(pane);
			View b = console.getServiceFromBundle().getView();
			View a = workspace.getServiceFromBundle().getView();
			// a and c are two distinct Workspace views from the same factory, so removal has to
			// tell views apart and cannot go by factory alone.
			View c = workspace.getServiceFromBundle().getView();
			// b (Console), then a (Workspace) twice, then c with no factory: the duplicate and the
			// missing factory are the cases under test.
			pane.addView(b, console);
			pane.addView(a, workspace);
			pane.addView(a, workspace);
			pane.addView(c, null);
			List<List<String>> lists = new ArrayList<List<String>>();
			// Worked through: removing c, which has no factory, must leave [Workspace, Console];
			// removing b must leave [Workspace]; a is removed only to clean up.
			pane.removePanelView(c);
			lists.add(pane.bundledServiceList.stream().map(BundledService::getDisplayName).collect(Collectors.toList()));
			pane.removePanelView(b);
			lists.add(pane.bundledServiceList.stream().map(BundledService::getDisplayName).collect(Collectors.toList()));
			pane.removePanelView(a);
			return lists;
		});
		// Removed before the assertion, so a failure still leaves no test node in the saved
		// preferences.
		node.removeNode();
		assertEquals(Arrays.asList(Arrays.asList("Workspace", "Console"), Arrays.asList("Workspace")), saved);
	}

	/**
	 * Panel names of a pane's views in tab order, read on the Swing thread.
	 */
	private static List<String> names(SwingTabbedPanel tabs) {
		return Ui.onEdt(() -> tabs.getViews().stream().map(View::getPanelName).collect(Collectors.toList()));
	}

	/**
	 * The saved tabs come back in their order, as at a start: the pane is restored from its preferences while the
	 * bundle of one tab (040, Subsets) is not yet started; its tab comes in when it starts, on the Swing thread.
	 */
	@Test
	public void savedTabsAreRestoredInTheirOrder() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = Program.focusedFrame();
		SwingTabbedPanel tabs = (SwingTabbedPanel) frame.pane;
		// Opens three tabs, including Subsets, whose order the restored pane must reproduce.
		for (String name : new String[] { "Workspace", "Subsets", "Console" }) {
			Program.addTab(name);
		}
		List<String> saved = names(tabs);
		Bundle subsets = org.syritro.gui.swing.subsetview.Activator.getBundleContext().getBundle();
		// Stopping the Subsets bundle reproduces a start where that tab's bundle is not running
		// yet when the pane is restored.
		subsets.stop();
		// Builds a second pane from the frame's PANE preferences node; its Subsets tab is expected
		// only after the bundle starts.
		SwingTabbedPanel restored = (SwingTabbedPanel) Ui.onEdt(() -> new SwingPaneAdapter(frame)
				.fromPreferences(frame.getPreferences().node("PANE")));
		AtomicBoolean offSwingThread = new AtomicBoolean();
		restored.addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				// compareAndSet from false records the first insertion made off the Swing thread
				// and stays true once set; insertions on the Swing thread leave it false.
				offSwingThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread());
			}
		});
		subsets.start();
		// Waits until the restored pane holds as many tabs as were saved, which means the Subsets
		// tab has come in.
		Ui.waitFor("Subsets restored", () -> names(restored).size() == saved.size());
		assertEquals(saved, names(restored));
		assertFalse("tabs inserted off the Swing thread", offSwingThread.get());
		// Cleanup: the restored pane stops listening for bundle events, and both panes drop all
		// their views so later tests do not find these tabs.
		org.syritro.gui.swing.Activator.bundleContext.removeBundleListener(restored);
		SwingUtilities.invokeAndWait(() -> {
			for (View view : restored.getViews()) {
				restored.removePanelView(view);
			}
			for (View view : tabs.getViews()) {
				tabs.removePanelView(view);
			}
		});
	}
}
