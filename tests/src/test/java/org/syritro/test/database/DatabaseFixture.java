package org.syritro.test.database;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.stubs.servers.Servers;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;
import com.sun.net.httpserver.HttpServer;

/**
 * The running program with the web-service stand-ins (stubs/servers) on a free loopback port, each
 * bundle's setting pointed at it; a graph of protein nodes shown in a Spreadsheet view that is the
 * current view (as a click into it makes it); and the Swing steps a user takes.
 */
final class DatabaseFixture {

	static HttpServer server;

	private DatabaseFixture() {
	}

	/** Starts the program and the stand-ins once and points the bundles' settings at them. */
	static synchronized void start() throws Exception {
		NativeSparksee.assume();
		Framework.start();
		Framework.service(WorkspaceService.class);
		if (server == null) {
			server = Servers.start(0);
		}
		String base = Servers.base(server);
		org.syritro.database.iid.Activator.getPreferences().setUrl(base);
		org.syritro.database.pathdip.Activator.getPreferences().setUrl(base);
		org.syritro.database.mirdip.Activator.preferences.put("MIRDIP_URL", base + "mirDIP/");
		PreferenceUtils.getPreferences(org.syritro.database.uniprot.Activator.bundleContext.getBundle()).put("UNIPROT_URL", base + "uniprot/");
		PreferenceUtils.getPreferences(org.syritro.database.uniprot.dbxref.Activator.getBundleContext().getBundle()).put("DBXREF_URL",
				base + "dbxref.txt");
	}

	/**
	 * A new graph in the workspace with node type {@code type} whose String attribute {@code attribute} (indexed)
	 * holds the values, one node each; shown in a Spreadsheet view made current.
	 */
	static WorkspaceGraph graph(String name, String type, String attribute, String... values) throws Exception {
		WorkspaceGraph graph = Program.workspace().newWorkspaceGraph(name);
		Program.workspace().addWorkspaceGraph(graph);
		ObservableGraph og = graph.getObservableGraph();
		int nodeType = og.newNodeType(type);
		int id = og.newAttribute(nodeType, attribute, DataType.String, AttributeKind.Indexed);
		for (String value : values) {
			og.setAttribute(og.newNode(nodeType), id, new Value().setString(value));
		}
		GraphViewFactory spreadsheet = Program.graphViewFactory("Spreadsheet");
		SwingFrame frame = Program.frame();
		Ui.onEdt(() -> {
			frame.addGraphView(graph, spreadsheet);
			frame.setCurrentView(null);
			frame.setCurrentView((GraphView) graph.getDataCollection().getData("Spreadsheet"));
			return null;
		});
		return graph;
	}

	/** The node of the type whose attribute has the value, or -1. */
	static long node(WorkspaceGraph graph, String type, String attribute, String value) {
		ObservableGraph og = graph.getObservableGraph();
		int t = og.findType(type);
		int a = og.findAttribute(t, attribute);
		for (long oid : og.select(t)) {
			if (og.getAttributes(oid).contains(a) && value.equals(og.getAttribute(oid, a).getString())) {
				return oid;
			}
		}
		return -1;
	}

	static String value(WorkspaceGraph graph, long oid, String attribute) {
		ObservableGraph og = graph.getObservableGraph();
		int a = og.findAttribute(og.getObjectType(oid), attribute);
		return og.getAttributes(oid).contains(a) ? og.getAttribute(oid, a).toString() : null;
	}

	/** Clicks the menu item reached from the menu bar by its texts, later on the event thread (it may open a modal dialog). */
	static void menu(String... path) {
		Ui.clickLater(Ui.menuItem(Program.frame().getFrame().getJMenuBar(), path));
	}
}
