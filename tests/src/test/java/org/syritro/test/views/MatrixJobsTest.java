/*
 * Drives a matrix view of a random graph of eight nodes plus one subset node through the view's
 * Settings popup, then checks the view's state and the files it exports. start builds the graph, a
 * subset of three of its nodes and a temporary folder for exports. matrix() opens the view on
 * first use and returns the same view later, so all tests share one view and its settings.
 * settings() opens the popup from its arrow button, reads it out of the button's private jMenu
 * field and hides it, and callers then click items of it by path. Exports queue the menu click
 * with clickLater and answer the file chooser with Ui.chooseFile. They then poll the target
 * through lines or read until it is complete. Tests that narrow the rows or columns choose Show
 * All again before they end.
 */
package org.syritro.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.matrixview.MatrixView;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/** 038's Matrix view: settings, edge transparency, subsets, header order, exports (PNG, SVG, row/column index) and settings saved with the graph. */
public class MatrixJobsTest {

	static WorkspaceGraph graph;
	/**
	 * Id of the subset node over the first three Default Node nodes. Being a node itself, it also
	 * adds one row and one column to the matrix.
	 */
	static long subset;
	/**
	 * Temporary folder that every export in the tests below writes into.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		graph = Program.randomGraph("Matrix Graph", 2, 8, 0);
		ObservableGraph g = graph.getObservableGraph();
		List<Long> nodes = new ArrayList<Long>(g.select(g.findType("Default Node")));
		// Takes the first three nodes in the order select returns them. Only their membership in
		// the subset is checked later, not which three they are.
		subset = graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(nodes.subList(0, 3)), g.newNodeType("Subset"));
		dir = Files.createTempDirectory("matrix").toFile();
	}


	/**
	 * Creates the view only if the data collection has no "Matrix" entry yet. Later calls return
	 * that same view with the settings left by earlier tests.
	 */
	static MatrixView matrix() {
		MatrixView view = (MatrixView) graph.getDataCollection().getData("Matrix");
		if (view == null) {
			Ui.onEdt(() -> {
				Program.frame().addGraphView(graph, Program.graphViewFactory("Matrix"));
				return null;
			});
			view = (MatrixView) graph.getDataCollection().getData("Matrix");
		}
		return view;
	}

	/** The Settings menu, opened by its arrow button as a user opens it. */
	static JPopupMenu settings() {
		MatrixView view = matrix();
		Program.showTab(view.getComponent());
		return Ui.onEdt(() -> {
			// Finds the button labelled Settings inside the view; its parent is the MenuButton
			// that owns the popup.
			JButton settings = Ui.find((Container) view.getComponent(), JButton.class, b -> "Settings".equals(b.getText()));
			MenuButton menuButton = (MenuButton) settings.getParent();
			// The MenuButton's other JButton, the arrow beside Settings, is clicked to open the
			// popup as a user would.
			Ui.find(menuButton, JButton.class, b -> b != settings).doClick();
			// The popup sits in MenuButton's private field jMenu and is read by reflection.
			// Renaming that field breaks every test that uses settings().
			java.lang.reflect.Field f = MenuButton.class.getDeclaredField("jMenu");
			f.setAccessible(true);
			JPopupMenu menu = (JPopupMenu) f.get(menuButton);
			// Hidden again before returning. Each caller calls settings() anew for every click,
			// reopening the menu each time.
			menu.setVisible(false);
			return menu;
		});
	}

	/**
	 * A missing file or a failed read gives an empty list instead of an exception, so waitFor
	 * keeps polling while an export is still being written.
	 */
	static List<String> lines(File file) {
		try {
			return file.isFile() ? Files.readAllLines(file.toPath()) : new ArrayList<String>();
		} catch (Exception e) {
			return new ArrayList<String>();
		}
	}

	@Test
	public void everyNodeIsARowAndAColumn() {
		MatrixView view = matrix();
		// Eight Default Node nodes plus the subset node give nine rows and nine columns.
		assertEquals(8 + 1, view.getVerticalObjects().size());
		assertEquals(8 + 1, view.getHorizontalObjects().size());
	}

	@Test
	public void headerChartsLabelsAndHighlights() {
		MatrixView view = matrix();
		Ui.click(Ui.menuItem(settings(), "Header Charts", "Index"));
		Ui.click(Ui.menuItem(settings(), "Header Labels", "By Attribute", "Index"));
		// The flag is read before toggling, so the assert holds whatever state earlier tests left
		// the highlight in.
		boolean highlight = view.isShowHorizontalHighlight();
		Ui.click(Ui.menuItem(settings(), "Show Head Highlights"));
		assertEquals("Index", view.getHorizontalLabelKey().getMapEntry(graph.getObservableGraph(), graph.getDataCollection()).toString());
		// Choosing Index under Header Charts leaves exactly one chart key on the horizontal
		// header.
		assertEquals(1, view.getHorizontalOIDMapKeys().size());
		assertEquals(!highlight, view.isShowHorizontalHighlight());
	}

	/** The user's pointer is over the menu, not the matrix, when Set Highlight Alpha... opens its slider. */
	@Test
	public void highlightAlphaSliderOpensWithThePointerOffTheMatrix() throws Exception {
		JPopupMenu menu = settings();
		// Moves the screen pointer to the top-left corner, off the matrix, before the item is
		// clicked.
		new Robot().mouseMove(0, 0);
		Ui.click(Ui.menuItem(menu, "Set Highlight Alpha..."));
		// The slider popup sits in a private field "popup" of the menu's runtime class, read here
		// by reflection.
		java.lang.reflect.Field f = menu.getClass().getDeclaredField("popup");
		f.setAccessible(true);
		JPopupMenu slider = (JPopupMenu) f.get(menu);
		assertTrue(Ui.onEdt(slider::isVisible));
		Ui.onEdt(() -> {
			// Hidden again so later tests do not start with the slider open.
			slider.setVisible(false);
			return null;
		});
	}

	/** Head or Tail Objects > Show Subset... with the graph's one subset ticked in Select Subset. */
	static void showSubset(String objects) {
		// The click is queued so this thread can wait for the Select Subset dialog it opens.
		Ui.clickLater(Ui.menuItem(settings(), objects, "Show Subset..."));
		Dialog d = Ui.dialog("Select Subset");
		Ui.onEdt(() -> {
			// Ticks the first cell of row 0, the graph's only subset.
			Ui.find(d, JTable.class).setValueAt(true, 0, 0);
			return null;
		});
		Ui.click(Ui.button(d, "Select"));
	}

	@Test
	public void tailObjectsLimitedToASubset() {
		MatrixView view = matrix();
		showSubset("Tail Objects");
		// Polled because the view's rows are updated after the dialog closes. Three rows means the
		// subset's three children.
		Ui.waitFor("tail subset", () -> view.getVerticalObjects().size() == 3);
		assertEquals(graph.getGraphHierarchy().getChildren(subset), new HashSet<Long>(view.getVerticalObjects()));
		Ui.click(Ui.menuItem(settings(), "Tail Objects", "Show All"));
		// Show All brings back all nine rows, so later tests see the full matrix.
		Ui.waitFor("all tails", () -> view.getVerticalObjects().size() == 9);
	}

	@Test
	public void headerOrderSortsRowsAndColumnsAndRowIndexExportFollowsIt() throws Exception {
		MatrixView view = matrix();
		// The Sort dialog gets one criterion from "+" with its default choice. The assert expects
		// that to sort by Index in ascending order.
		Ui.clickLater(Ui.menuItem(settings(), "Header Order", "Multi Attribute Sort..."));
		Dialog d = Ui.dialog("Sort");
		Ui.click(Ui.button(d, "+"));
		Ui.click(Ui.button(d, "Create"));
		ObservableGraph g = graph.getObservableGraph();
		int index = g.findAttribute(g.findType("Default Node"), "Index");
		Ui.waitFor("sorted rows", () -> view.getVerticalObjects().getObjectSort() != null);
		List<Integer> indexes = new ArrayList<Integer>();
		// The subset node has no Index value, so only Default Node rows are collected.
		for (long oid : view.getVerticalObjects()) {
			if (g.getObjectType(oid) == g.findType("Default Node")) {
				indexes.add(g.getAttribute(oid, index).getInteger());
			}
		}
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7), indexes);
		// Columns must follow the same order as rows after the sort.
		assertEquals(new ArrayList<Long>(view.getVerticalObjects()), new ArrayList<Long>(view.getHorizontalObjects()));

		// the row index file lists the rows in the order shown (with the label value when a label is set)
		Ui.click(Ui.menuItem(settings(), "Header Labels", "None"));
		// With labels set to None, each line of the file is expected to be just the row's oid.
		File rows = new File(dir, "rows.txt");
		Ui.clickLater(Ui.menuItem(settings(), "Export Row Index"));
		Ui.chooseFile(rows);
		Ui.waitFor("row index", () -> lines(rows).size() == view.getVerticalObjects().size());
		List<String> expected = new ArrayList<String>();
		for (long oid : view.getVerticalObjects()) {
			expected.add(Long.toString(oid));
		}
		assertEquals(expected, lines(rows));

		// The name has no extension; the export writes "columns.txt", so that is the file read
		// back.
		File columns = new File(dir, "columns");
		Ui.clickLater(Ui.menuItem(settings(), "Export Column Index"));
		Ui.chooseFile(columns);
		File written = new File(dir, "columns.txt");
		Ui.waitFor("column index", () -> lines(written).size() == view.getHorizontalObjects().size());
		assertEquals(view.getHorizontalObjects().size(), lines(written).size());
		assertEquals(Long.toString(view.getHorizontalObjects().get(0)), lines(written).get(0));
	}

	@Test
	public void edgeTransparencyFollowsAnEdgeAttribute() {
		MatrixView view = matrix();
		ObservableGraph g = graph.getObservableGraph();
		List<Long> edges = new ArrayList<Long>(g.select(g.findType("Default Edge")));
		// A new Double attribute "Weight" on the edge type, set on only two edges: 1.0 and 3.0.
		int weight = g.newAttribute(g.findType("Default Edge"), "Weight", DataType.Double, AttributeKind.Basic);
		g.setAttribute(edges.get(0), weight, new Value().setDouble(1.0));
		g.setAttribute(edges.get(1), weight, new Value().setDouble(3.0));
		Ui.click(Ui.menuItem(settings(), "Edge Transparency", "Edge Alpha", "Weight"));
		// The smaller value 1.0 gives alpha 0 and the larger 3.0 gives alpha 255.
		assertEquals(0, view.getEdgeObjectColor(edges.get(0)).getAlpha());
		assertEquals(255, view.getEdgeObjectColor(edges.get(1)).getAlpha());
		// Choosing None makes the first edge fully opaque again.
		Ui.click(Ui.menuItem(settings(), "Edge Transparency", "None"));
		assertEquals(255, view.getEdgeObjectColor(edges.get(0)).getAlpha());
	}

	/** A matrix of 3 columns (a subset of heads) and 9 rows: the image is as tall as the size, with every row. */
	@Test
	public void exportPngOfTheChosenSizeHoldsTheWholeMatrix() throws Exception {
		MatrixView view = matrix();
		// Heads narrowed to the subset: three columns against nine rows.
		showSubset("Head Objects");
		Ui.waitFor("head subset", () -> view.getHorizontalObjects().size() == 3);
		File png = new File(dir, "matrix.png");
		Ui.clickLater(Ui.menuItem(settings(), "Export to PNG, Size=", "1000"));
		Ui.chooseFile(png);
		Ui.waitFor("png", () -> read(png) != null);
		BufferedImage image = read(png);
		// Measured while only three columns are shown, before Show All below changes the panel.
		Dimension panel = Ui.onEdt(() -> view.getComponent().getPreferredSize());
		Ui.click(Ui.menuItem(settings(), "Head Objects", "Show All"));
		assertEquals(1000, image.getHeight());
		// Height is fixed at 1000 and the width keeps the panel's shape. A 60 by 180 panel gives
		// round(1000 * 60 / 180) = 333.
		assertEquals(Math.round(1000.0 * panel.width / panel.height), image.getWidth());
		// the edges of the last rows are painted near the bottom of the image
		int lowest = 0;
		// lowest ends as the largest y holding a pixel exactly Color.BLUE, or 0 if there is none.
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				if (image.getRGB(x, y) == Color.BLUE.getRGB()) {
					lowest = y;
				}
			}
		}
		// Blue must appear within the last three rows' height. With cell size 20 and panel height
		// 180: 1000 - 3 * 1000 * 20 / 180 ≈ 667.
		assertTrue(lowest > 1000 - 3 * 1000.0 * view.getCellSize() / panel.height);
	}

	/** Writing to a folder that does not exist fails, and the user is told so. */
	@Test
	public void exportPngThatCannotBeWrittenIsReported() throws Exception {
		matrix();
		// The folder "missing" is never created, so the file cannot be written.
		File png = new File(new File(dir, "missing"), "matrix.png");
		Ui.clickLater(Ui.menuItem(settings(), "Export to PNG, Size=", "1000"));
		Ui.chooseFile(png);
		// OK closes the message dialog titled Export to PNG that reports the failure.
		Ui.click(Ui.button(Ui.dialog("Export to PNG"), "OK"));
		assertFalse(png.exists());
	}

	@Test
	public void exportSvg() throws Exception {
		matrix();
		// Given without an extension; the export writes "matrix.svg".
		File svg = new File(dir, "matrix");
		Ui.clickLater(Ui.menuItem(settings(), "Export to SVG"));
		Ui.chooseFile(svg);
		File written = new File(dir, "matrix.svg");
		// Waits for the closing tag, so the file is read only once it is written in full.
		Ui.waitFor("svg document", () -> String.join("\n", lines(written)).contains("</svg"));
		assertTrue(String.join("\n", lines(written)).contains("<svg"));
	}

	@Test
	public void settingsAreSavedWithTheGraph() throws Exception {
		MatrixView view = matrix();
		Ui.click(Ui.menuItem(settings(), "Header Labels", "By Attribute", "Index"));
		// Grid alpha and row selection colour are set on the view directly, not through the menu.
		view.setGridAlpha(77);
		// Row selection colour 0 with alpha 100 is read back through the colour of the first row
		// after reopening.
		view.setVerticalSelectionColor(0, new Color(255, 0, 0, 100));
		// Row order captured before saving, to be compared with the reopened view.
		List<Long> rows = new ArrayList<Long>(view.getVerticalObjects());
		WorkspaceGraph opened = Program.saveAndOpen(graph);
		MatrixView reopened = (MatrixView) opened.getDataCollection().getData("Matrix");
		assertEquals(77, reopened.getGridAlpha());
		assertEquals(100, reopened.getVerticalObjectColor(rows.get(0)).getAlpha());
		assertEquals("Index", reopened.getHorizontalLabelKey().getMapEntry(opened.getObservableGraph(), opened.getDataCollection()).toString());
		// The reopened view is added to the frame before its rows are compared.
		Ui.onEdt(() -> {
			Program.frame().addGraphView(opened, reopened);
			return null;
		});
		assertEquals(rows, new ArrayList<Long>(reopened.getVerticalObjects()));
	}

	static BufferedImage read(File png) {
		try {
			// Returns null while the file is missing or unreadable, so the waitFor above keeps
			// polling.
			return png.isFile() ? ImageIO.read(png) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
