package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/** Job 035/2 with 037's NewGraph services: File > New... > Random Graph adds a filled graph to the workspace. */
public class NewGraphTest {

	@Test
	public void randomGraphFromTheFileMenuAppearsInTheWorkspace() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = Program.focusedFrame();
		WorkspaceService workspace = Framework.service(WorkspaceService.class);
		int before = workspace.getGraphCount();
		Ui.clickLater(frame, "File", "Random Graph");
		AbstractButton create = Ui.shownButton("Create");
		assertNotNull("the New Random Graph dialog", create);
		JDialog shown = (JDialog) SwingUtilities.getWindowAncestor(create);
		SwingUtilities.invokeAndWait(() -> {
			Ui.findAll(shown, JTextField.class).get(0).setText("From the menu");
			create.doClick();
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
}
