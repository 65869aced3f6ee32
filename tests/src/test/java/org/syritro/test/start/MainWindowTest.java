/*
 * Checks that, once the framework has started, the GUI service's first frame is visible and
 * carries the application title with its version. It also checks the menu order, File, Edit and
 * Selection first and Help last, and that the first menu holds Exit and Preferences.... Startup
 * runs once for the class, after the native library check.
 */
package org.syritro.test.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.application.NavigatorEquinoxApplication;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Ui;
import org.syritro.workspace.GUIFramework;

/** Job 035/1: on a clean profile the start opens the main window with its menus. */
public class MainWindowTest {

	@BeforeClass
	public static void start() {
		NativeSparksee.assume();
		Framework.start();
	}

	/** The one frame of the shipped default, titled with 012's version, File/Edit/Selection first and Help last. */
	@Test
	public void mainWindowComesUpWithItsMenuBar() {
		// Cast to SwingFramework because frames are iterated on that type; another GUIFramework
		// implementation would fail here with a ClassCastException.
		SwingFramework framework = (SwingFramework) Framework.service(GUIFramework.class);
		assertNotNull("035 registers the GUIFramework", framework);
		SwingFrame swingFrame = framework.iterator().next();
		JFrame frame = swingFrame.getFrame();
		assertTrue(frame.isVisible());
		// For a version v the expected title is "N3E (v)".
		assertEquals("N3E (" + NavigatorEquinoxApplication.getVersion() + ")", frame.getTitle());
		JMenuBar bar = frame.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			menus.add(bar.getMenu(i).getText());
		}
		// Joining the first three menu texts with spaces checks their order in one assertion; a
		// bar with fewer than three menus makes subList throw.
		assertEquals("File Edit Selection", String.join(" ", menus.subList(0, 3)));
		assertEquals("Help", menus.get(menus.size() - 1));
		assertNotNull(Ui.item(bar.getMenu(0), "Exit"));
		assertNotNull(Ui.item(bar.getMenu(0), "Preferences..."));
	}
}
