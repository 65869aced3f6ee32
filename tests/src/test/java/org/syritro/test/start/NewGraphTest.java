package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/** Job 035/2 with 037's NewGraph services: File > New... > Random Graph adds a filled graph to the workspace. */
public class NewGraphTest {

	@Test
	public void randomGraphFromTheFileMenuAppearsInTheWorkspace() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = MainWindowTest.focusedFrame();
		WorkspaceService workspace = Framework.service(WorkspaceService.class);
		int before = workspace.getGraphCount();
		JMenuItem random = MainWindowTest.item(frame.getFrame().getJMenuBar().getMenu(0),
				"Random Graph");
		assertNotNull("File > New... lists 037's Random Graph", random);
		SwingUtilities.invokeLater(random::doClick);

		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && button((JDialog) w, "Create") != null) {
					dialog = (JDialog) w;
				}
			}
		}
		assertNotNull("the New Random Graph dialog", dialog);
		JDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> {
			component(shown.getContentPane(), JTextField.class).setText("From the menu");
			button(shown, "Create").doClick();
		});
		for (int i = 0; i < 100 && workspace.getGraphCount() == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 1, workspace.getGraphCount());
		WorkspaceGraph graph = workspace.getGraph(before);
		assertEquals("From the menu", graph.toString());
		// the dialog's defaults: a Random Graph of 50 nodes
		assertEquals(50, graph.getObservableGraph().countNodes());
		assertTrue(graph.getObservableGraph().countEdges() > 0);
	}

	private static AbstractButton button(JDialog dialog, String text) {
		for (AbstractButton b : components(dialog.getContentPane(), AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	private static <T> T component(Container root, Class<T> type) {
		java.util.List<T> found = components(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> java.util.List<T> components(Container root, Class<T> type) {
		java.util.List<T> out = new java.util.ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				out.add(type.cast(c));
			}
			if (c instanceof Container) {
				out.addAll(components((Container) c, type));
			}
		}
		return out;
	}
}
