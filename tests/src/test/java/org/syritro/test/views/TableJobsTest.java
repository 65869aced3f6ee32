/*
 * Exercises the table in the Selection tab against a random graph of six nodes, then the list cell
 * renderers and editors of MapDBTable on their own. start opens a spreadsheet view, selects every
 * Default Node in it, adds the Selection tab and keeps the MapDBTable found there, so the table
 * lists those six nodes. Helpers fake mouse clicks on the header and on cells by dispatching
 * MOUSE_CLICKED events, and popup() finds the menu a click raised. Menus are hidden again so the
 * next test starts without one. Row order and oids come from the MapDBTableModel, and indexes()
 * turns them into Index values for the sort checks. The last three tests build fresh MapDBTables
 * and plain JTables and call the renderer and editor components directly.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.MapDBTableModel;
import org.syritro.gui.swing.spreadsheetview.SpreadsheetGraphView;
import org.syritro.mapdb.defaultbindings.DoubleList;
import org.syritro.mapdb.defaultbindings.StringList;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** 037's table jobs in the Selection view: sorting, columns, exports, web links, list-valued cells. */
public class TableJobsTest {

	static WorkspaceGraph graph;
	static ObservableGraph og;
	static MapDBTable table;
	/**
	 * Id of the Index attribute on Default Node, read by indexes() to check sort order.
	 */
	static int index;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		graph = Program.randomGraph("Table Graph", 1, 6, 0);
		og = graph.getObservableGraph();
		index = og.findAttribute(og.findType("Default Node"), "Index");
		Ui.onEdt(() -> {
			Program.frame().addGraphView(graph, Program.graphViewFactory("Spreadsheet"));
			return null;
		});
		SpreadsheetGraphView view = (SpreadsheetGraphView) graph.getDataCollection().getData("Spreadsheet");
		Ui.onEdt(() -> view.getSelectedObjects().replace(og.select(og.findType("Default Node"))));
		Program.addTab("Selection");
		// The only MapDBTable kept; every test except the list cell tests works through it.
		table = Ui.onEdt(() -> Ui.find((Container) Program.tab("Selection"), MapDBTable.class));
	}


	static MapDBTableModel model() {
		return (MapDBTableModel) table.getModel();
	}

	/**
	 * Returns the view index of the first column whose header equals name, or -1 when none does.
	 */
	static int column(String name) {
		return Ui.onEdt(() -> {
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (name.equals(table.getColumnName(i))) {
					return i;
				}
			}
			return -1;
		});
	}

	/**
	 * The event is placed 3 pixels inside the header cell. button picks the action: BUTTON1 sorts
	 * and BUTTON3 opens the header menu in the tests below.
	 */
	static void clickHeader(int column, int button) {
		Ui.onEdt(() -> {
			Rectangle r = table.getTableHeader().getHeaderRect(column);
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, r.x + 3, r.y + 3, 1, false, button));
			return null;
		});
	}

	/** The popup menu a right click shows on the header (or a cell), as shown. */
	static JPopupMenu popup(Component on) {
		return Ui.onEdt(() -> {
			// First looks for a popup on the menu selection manager's selected path, the open menu
			// with an item in use.
			for (javax.swing.MenuElement e : javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()) {
				if (e instanceof JPopupMenu) {
					return (JPopupMenu) e;
				}
			}
			// Otherwise it searches every window for a visible popup whose invoker is on, and
			// returns null if there is none.
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				JPopupMenu p = Ui.find(w, JPopupMenu.class, m -> m.isVisible() && m.getInvoker() == on);
				if (p != null) {
					return p;
				}
			}
			return null;
		});
	}

	static void hide(JPopupMenu menu) {
		Ui.onEdt(() -> {
			// The null check lets callers pass popup(...) straight in even when no menu is open.
			if (menu != null) {
				menu.setVisible(false);
			}
			return null;
		});
	}

	static List<Integer> indexes() {
		List<Integer> out = new ArrayList<Integer>();
		// Reads Index in the model's row order, so a table sorted by Index gives [0, 1, 2, 3, 4,
		// 5].
		for (int row = 0; row < model().getRowCount(); row++) {
			out.add(og.getAttribute(model().getOid(row), index).getInteger());
		}
		return out;
	}

	@Test
	public void leftClickOnAHeaderSortsByThatColumn() {
		clickHeader(column("Index"), MouseEvent.BUTTON1);
		// Polled because the sort may finish after the click event is handled.
		Ui.waitFor("sorted by Index", () -> indexes().equals(Arrays.asList(0, 1, 2, 3, 4, 5)));
	}

	@Test
	public void sortBySeveralAttributesThenDescending() {
		clickHeader(column("Index"), MouseEvent.BUTTON3);
		JPopupMenu header = popup(table.getTableHeader());
		Ui.clickLater(Ui.menuItem(header, "Sort", "Multi Attribute Sort..."));
		Dialog d = Ui.dialog("Sort");
		Ui.click(Ui.button(d, "+"));
		Ui.click(Ui.button(d, "Create"));
		// One criterion from "+" with the dialog's default, which must give Index in ascending
		// order.
		Ui.waitFor("sorted by Index", () -> indexes().equals(Arrays.asList(0, 1, 2, 3, 4, 5)));
		hide(header);
		clickHeader(column("Index"), MouseEvent.BUTTON3);
		// Clicking Ascending here reverses the order, giving [5, 4, 3, 2, 1, 0].
		Ui.click(Ui.menuItem(popup(table.getTableHeader()), "Ascending"));
		assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0), indexes());
		// Clicked a second time to return the table to ascending order for the tests after this
		// one.
		Ui.click(Ui.menuItem(popup(table.getTableHeader()), "Ascending"));
		hide(popup(table.getTableHeader()));
	}

	@Test
	public void hideAndShowColumns() {
		// Counted before hiding. Hide All is expected to drop exactly one column, and Display All
		// to bring the count back.
		int all = table.getColumnCount();
		clickHeader(0, MouseEvent.BUTTON3);
		Ui.click(Ui.menuItem(popup(table.getTableHeader()), "Columns", "Hide All"));
		Ui.waitFor("attribute columns hidden", () -> Ui.onEdt(table::getColumnCount) == all - 1);
		clickHeader(0, MouseEvent.BUTTON3);
		Ui.click(Ui.menuItem(popup(table.getTableHeader()), "Columns", "Display All"));
		Ui.waitFor("columns shown", () -> Ui.onEdt(table::getColumnCount) == all);
	}

	static void rightClickCell(int row) {
		Ui.onEdt(() -> {
			Rectangle r = table.getCellRect(row, 0, true);
			// Right click at 2 pixels inside the first cell of the given row, which raises the
			// cell menu used by the export and web link tests.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false,
					MouseEvent.BUTTON3));
			return null;
		});
	}

	@Test
	public void exportSelectionAndTableToClipboardAndFile() throws Exception {
		Ui.onEdt(() -> {
			// Rows 0 and 1 selected, so the selection export should hold exactly those two.
			table.setRowSelectionInterval(0, 1);
			return null;
		});
		rightClickCell(0);
		Ui.click(Ui.menuItem(popup(table), "Export", "Selection to Clipboard"));
		String selection = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// Each exported row holds its oid followed by a tab. Row 2's absence shows only the
		// selection went out.
		assertTrue(selection, selection.contains(model().getOid(0) + "\t") && selection.contains(model().getOid(1) + "\t"));
		assertTrue(selection, !selection.contains(model().getOid(2) + "\t"));

		rightClickCell(0);
		Ui.click(Ui.menuItem(popup(table), "Export", "Table to Clipboard"));
		String all = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The whole table export must hold all six rows.
		for (int row = 0; row < 6; row++) {
			assertTrue(all, all.contains(model().getOid(row) + "\t"));
		}

		File file = new File(Files.createTempDirectory("table").toFile(), "table.txt");
		rightClickCell(0);
		Ui.clickLater(Ui.menuItem(popup(table), "Export", "Table to File..."));
		Ui.chooseFile(file);
		Ui.waitFor("table file", () -> file.length() > 0);
		// A non-empty file may still be partly written, so the second wait holds out for at least
		// six lines.
		Ui.waitFor("whole table", () -> {
			try {
				return Files.readAllLines(file.toPath()).size() >= 6;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void webLinkAddedInPreferencesIsOfferedOnACell() throws Exception {
		// File > Preferences..., page "Web Links"
		Ui.clickLater(Ui.menuItem(Program.window().getJMenuBar(), "File", "Preferences..."));
		// Holds the page found inside the lambda, which cannot assign a local variable directly.
		java.util.concurrent.atomic.AtomicReference<Container> page = new java.util.concurrent.atomic.AtomicReference<Container>();
		// Each poll scans the showing windows for a PreferenceList, selects its Web Links entry
		// and takes the preferences component that is then showing.
		Ui.waitFor("preferences", () -> Ui.onEdt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				org.syritro.gui.swing.preferences.PreferenceList list = w.isShowing()
						? Ui.find(w, org.syritro.gui.swing.preferences.PreferenceList.class) : null;
				for (int i = 0; list != null && i < list.getModel().getSize(); i++) {
					if ("Web Links".equals(list.getModel().getElementAt(i).getName())) {
						list.setSelectedIndex(i);
						page.set(Ui.find(w, org.syritro.gui.swing.defaultbundle.SwingDefaultPreferencesComponent.class, c -> c.isShowing()));
					}
				}
			}
			return page.get() != null;
		}));
		Container panel = page.get();
		Ui.clickLater(Ui.button(panel, "+"));
		Dialog d = Ui.dialog("Web Link Properties");
		Ui.onEdt(() -> {
			List<JTextField> fields = Ui.findAll(d, JTextField.class);
			fields.get(0).setText("Lookup");
			// The second field gets the placeholder %ID%, which the link text also carries.
			fields.get(1).setText("%ID%");
			fields.get(2).setText("http://127.0.0.1/find?q=%ID%");
			return null;
		});
		Ui.click(Ui.button(d, "OK"));
		// The Web Links list must hold the one link just added.
		assertEquals(1, Ui.onEdt(() -> Ui.find(panel, javax.swing.JList.class).getModel().getSize()).intValue());

		rightClickCell(0);
		JMenuItem link = Ui.menuItem(popup(table), "Web Links", "Lookup");
		assertTrue(link.isEnabled());
		hide(popup(table));
		// getLink("42") puts 42 where the link holds %ID%.
		assertEquals("http://127.0.0.1/find?q=42", org.syritro.gui.swing.defaultbundle.SwingDefaultPreferences.getWebLinks().get(0).getLink("42"));
		Ui.onEdt(() -> {
			// Closes the preferences window so later tests do not find it.
			javax.swing.SwingUtilities.getWindowAncestor(panel).dispose();
			return null;
		});
	}

	@Test
	public void listValuedCellsAreRenderedAndEdited() {
		// A fresh table is made only for its default renderers and editors; the plain JTable
		// serves as their host.
		MapDBTable lists = Ui.onEdt(MapDBTable::new);
		StringList value = new StringList();
		value.addAll(Arrays.asList("a", "b"));
		JTable plain = new JTable(1, 1);
		Component rendered = Ui.onEdt(() -> lists.getDefaultRenderer(StringList.class).getTableCellRendererComponent(plain, value, false, false, 0, 0));
		// The renderer joins items with ", " while the editor button below shows them in brackets,
		// as "[a, b]".
		assertEquals("a, b", ((JLabel) rendered).getText());
		plain.setValueAt(value, 0, 0);
		Component editor = Ui.onEdt(() -> lists.getDefaultEditor(StringList.class).getTableCellEditorComponent(plain, value, true, 0, 0));
		assertEquals("[a, b]", ((JButton) editor).getText());
		// the button opens the list editor: "+" adds an element, "Done" ends the cell's editing
		javax.swing.table.TableCellEditor cellEditor = lists.getDefaultEditor(StringList.class);
		// Set by the listener once the editor reports that editing stopped.
		java.util.concurrent.atomic.AtomicBoolean stopped = new java.util.concurrent.atomic.AtomicBoolean();
		cellEditor.addCellEditorListener(new javax.swing.event.CellEditorListener() {
			public void editingStopped(javax.swing.event.ChangeEvent e) {
				stopped.set(true);
			}

			public void editingCanceled(javax.swing.event.ChangeEvent e) {
			}
		});
		Ui.click((JButton) editor);
		Dialog d = Ui.dialog("Edit Items");
		Ui.click(Ui.button(d, "+"));
		Ui.click(Ui.button(d, "Done"));
		Ui.waitFor("editing stopped", stopped::get);
		// Three items: "a", "b" and the one added by "+", with the first two unchanged.
		assertEquals(3, ((List<?>) cellEditor.getCellEditorValue()).size());
		assertEquals(Arrays.asList("a", "b"), ((List<?>) cellEditor.getCellEditorValue()).subList(0, 2));
	}

	@Test
	public void nullListCellPaintsEmpty() {
		MapDBTable lists = Ui.onEdt(MapDBTable::new);
		DoubleList value = new DoubleList();
		value.addAll(Arrays.asList(1.0, 3.0, 2.0));
		// Two rows: row 0 renders a list with values, row 1 a null cell.
		JTable plain = new JTable(2, 1);
		javax.swing.table.TableCellRenderer renderer = Ui.onEdt(() -> lists.getDefaultRenderer(DoubleList.class));
		// the row above has a chart, the empty cell below none
		java.awt.image.BufferedImage image = Ui.onEdt(() -> {
			renderer.getTableCellRendererComponent(plain, value, false, false, 0, 0);
			Component empty = renderer.getTableCellRendererComponent(plain, null, false, false, 1, 0);
			// Given a size by hand, since a renderer component has none until laid out, and
			// painted into a 60 by 20 image.
			empty.setSize(60, 20);
			java.awt.image.BufferedImage painted = new java.awt.image.BufferedImage(60, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
			empty.paint(painted.getGraphics());
			return painted;
		});
		// Every pixel is checked against pure red. A failure message names the pixel, as "12,5".
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 20; y++) {
				assertTrue(x + "," + y, image.getRGB(x, y) != java.awt.Color.red.getRGB());
			}
		}
	}

	@Test
	public void plusAddsAnItemToANumberList() {
		MapDBTable lists = Ui.onEdt(MapDBTable::new);
		DoubleList value = new DoubleList();
		// One starting item, 1.5. Clicking "+" and then Done should append 0.0, giving [1.5, 0.0].
		value.add(1.5);
		JTable plain = new JTable(1, 1);
		plain.setValueAt(value, 0, 0);
		javax.swing.table.TableCellEditor cellEditor = lists.getDefaultEditor(DoubleList.class);
		Component editor = Ui.onEdt(() -> cellEditor.getTableCellEditorComponent(plain, value, true, 0, 0));
		Ui.click((JButton) editor);
		Dialog d = Ui.dialog("Edit Items");
		Ui.click(Ui.button(d, "+"));
		Ui.click(Ui.button(d, "Done"));
		assertEquals(Arrays.asList(1.5, 0.0), cellEditor.getCellEditorValue());
	}
}
