package org.syritro.test.start;

import static org.junit.Assert.assertSame;

import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.SwingSplitPane;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.GUIFramework;

/** Job 035/19: Split Tabs shows two tab areas in the window, Merge Tabs (on the new one) shows the first again. */
public class TabAreasTest {

	@Test
	public void splitThenMergeTabAreas() throws Exception {
		NativeSparksee.assume();
		SwingFrame frame = ((SwingFramework) Framework.service(GUIFramework.class)).iterator().next();
		Container content = frame.getFrame().getContentPane();
		SwingUtilities.invokeAndWait(() -> {
			SwingTabbedPanel tabs = (SwingTabbedPanel) frame.pane;
			tabs.split(false);
			SwingSplitPane split = (SwingSplitPane) frame.pane;
			assertSame(split, content.getComponent(0));
			assertSame(tabs, split.getComponentA());
			SwingTabbedPanel added = (SwingTabbedPanel) split.getComponentB();
			added.getOwner().merge(added);
			assertSame(tabs, frame.pane);
			assertSame(tabs, content.getComponent(0));
		});
	}
}
