/*
 * Tests of data and parameters stored with a graph, the Tasks view and the caching HTTP client,
 * each run against the live program. Two tests store string lists per node in an OIDKeyedDatabase
 * added to the graph's data collection under "Synonyms". One saves and reopens the graph and finds
 * the lists again; the other cuts two bytes off that entry in the saved zip and expects the graph
 * to open without it and log one record. The parameter tests open a ParameterDialog built from
 * providers gathered from the service registry and edit its outline cells on the event thread. The
 * task test cancels a sleeping task from the Tasks tab, and the cache test serves a file from a
 * local HttpServer and counts the requests that reach it.
 */
package org.syritro.test.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.cache.CacheResponseStatus;
import org.apache.http.client.cache.HttpCacheContext;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.netbeans.swing.outline.Outline;
import org.osgi.framework.Version;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataHandler;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.mapdb.MetaSerializer;
import org.syritro.mapdb.OIDKeyedDatabase;
import org.syritro.mapdb.OIDKeyedDatabaseHandler;
import org.syritro.mapdb.defaultbindings.StringList;
import org.syritro.mapdb.defaultbindings.StringListBinding;
import org.syritro.mapdb.defaultbindings.StringListMetaBinding;
import org.syritro.osgi.BundledService;
import org.syritro.parameter.EditorProvider;
import org.syritro.parameter.Item;
import org.syritro.parameter.Parameter;
import org.syritro.parameter.ParameterBrowser;
import org.syritro.parameter.ParameterDataHandler;
import org.syritro.parameter.ParameterDialog;
import org.syritro.parameter.ParameterGroup;
import org.syritro.parameter.ParameterList;
import org.syritro.parameter.RendererProvider;
import org.syritro.task.TaskManager;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.ws.CachingHttpClientFactory;

import com.sun.net.httpserver.HttpServer;

/** The jobs of 049, 055, 056 and 057: per-object data and parameters saved with a graph, the Tasks tab, the HTTP cache. */
public class ServiceJobsTest {
	/**
	 * Each test passes the graphs it opens through graphs.add and keeps using the graph that call
	 * returns.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	@AfterClass
	public static void stop() {
		// Runs once, after every test of the class has finished, so the framework is stopped only
		// at the end and not between tests.
		Framework.stop();
	}

	@Test
	public void savesPerObjectMapdbDataWithTheGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		// The node ids are found by their Tail value; they are the keys under which the lists are
		// stored and looked up again after reopening.
		long a = Program.find(graph, "Node", "Tail", "A");
		long d = Program.find(graph, "Node", "Tail", "D");
		OIDKeyedDatabase<StringList, StringListBinding> names = addSynonyms(graph);
		StringList list = new StringList();
		list.add("alpha");
		// An entry holding a comma and a space shows that list entries come back whole and are not
		// split.
		list.add("first, of all");
		names.put(a, list);
		StringList other = new StringList();
		other.add("delta");
		names.put(d, other);

		File saved = Program.save(DataFixture.N3E_SAVE, graph, "synonyms");
		WorkspaceGraph reopened = graphs.add(DataFixture.reopen(DataFixture.N3E_SAVE, saved));
		@SuppressWarnings("unchecked")
		OIDKeyedDatabase<StringList, ?> restored = (OIDKeyedDatabase<StringList, ?>) reopened.getDataCollection()
				.getData("Synonyms");
		assertEquals(list, restored.get(a));
		assertEquals(other, restored.get(d));
		// Only the two nodes that were given lists have keys after reopening.
		assertEquals(2, restored.getKeySet().size());
	}

	/** Per-object string lists kept as "Synonyms" with the graph, as 020-022 store their parsed lines per node. */
	private static OIDKeyedDatabase<StringList, StringListBinding> addSynonyms(WorkspaceGraph graph) {
		// The serializer for the database and the handler for the data entry are both
		// BundledService lookups by class name in the org.syritro.mapdb bundle, version 1.0.0.
		OIDKeyedDatabase<StringList, StringListBinding> names = new OIDKeyedDatabase<StringList, StringListBinding>(
				new BundledService<MetaSerializer<StringList, StringListBinding>>(StringListMetaBinding.class.getName(),
						MetaSerializer.class.getName(), "org.syritro.mapdb", new Version(1, 0, 0), Framework.start()),
				true, false);
		// Binds the database to this graph's observable graph before it is added under the name
		// "Synonyms", the name every later lookup uses.
		names.setObservableGraph(graph.getObservableGraph());
		graph.getDataCollection().addData("Synonyms", new BundledData<OIDKeyedDatabase<StringList, StringListBinding>>(names,
				new BundledService<DataHandler<OIDKeyedDatabase<StringList, StringListBinding>>>(
						OIDKeyedDatabaseHandler.class.getName(), DataHandler.class.getName(), "org.syritro.mapdb",
						new Version(1, 0, 0), Framework.start())));
		// The caller fills the returned database; the save test shows that entries put after it
		// was added are still saved with the graph.
		return names;
	}

	/** A graph file whose per-object data was cut short (as by a full disk) opens without that data, and says so. */
	@Test
	public void opensAGraphFileWithPerObjectDataCutShortWithoutThatData() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		OIDKeyedDatabase<StringList, StringListBinding> names = addSynonyms(graph);
		StringList list = new StringList();
		list.add("alpha");
		names.put(Program.find(graph, "Node", "Tail", "A"), list);

		File saved = Program.saveNative(graph, "synonyms");
		File cut = new File(saved.getParentFile(), "cut.n3e");
		// Every entry of the saved zip is copied into cut.n3e unchanged, except data/Synonyms,
		// which loses its last two bytes, so only that entry is damaged.
		try (ZipFile zip = new ZipFile(saved); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(cut))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				byte[] bytes = zip.getInputStream(entry).readAllBytes();
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(bytes, 0, entry.getName().equals("data/Synonyms") ? bytes.length - 2 : bytes.length);
			}
		}
		// The handler is built here so the test can read its log records after the open.
		NativeFileHandler handler = new NativeFileHandler(cut, Program.workspace());
		WorkspaceGraph reopened = graphs.add(Program.openNative(handler));
		assertNull(reopened.getDataCollection().getData("Synonyms"));
		// Exactly one log record: the damaged entry is reported once and nothing else is.
		assertEquals(1, handler.getLogRecords().size());
	}

	/** The registered providers by the classes they serve, as a consumer of the parameter dialog collects them. */
	static <P> Map<Class<?>, P> providers(Class<P> type) throws Exception {
		// Any provider that is not an EditorProvider is cast to RendererProvider, so only those
		// two types may be passed. If two providers serve the same class, the later one replaces
		// the earlier one in the map.
		Map<Class<?>, P> map = new HashMap<Class<?>, P>();
		for (BundledService<P> service : BundledService.getBundledServices(Framework.start(), type, null)) {
			P provider = service.getServiceFromBundle();
			Class<?>[] classes = provider instanceof EditorProvider ? ((EditorProvider) provider).getEditedClasses()
					: ((RendererProvider) provider).getRenderedClasses();
			for (Class<?> c : classes) {
				map.put(c, provider);
			}
		}
		return map;
	}

	@Test
	public void editsAParameterSetInItsDialogAndSavesItWithTheGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.open(DataFixture.SIF_OPEN, Program.sample("data/sample.sif")));
		ParameterList list = new ParameterList();
		list.add(new Parameter("Minimum size", 3));
		list.add(new Parameter("Label", "cliques"));
		// The group's name becomes the dialog title, checked below.
		ParameterGroup group = new ParameterGroup("Clique Search", list);
		ParameterDialog dialog = Ui.onEdt(() -> new ParameterDialog(graph, group, providers(RendererProvider.class),
				providers(EditorProvider.class), true, "Run"));
		Ui.onEdt(() -> {
			dialog.pack();
			// Made non-modal before it is shown so that setVisible returns and the test thread can
			// go on; a modal dialog would block here.
			dialog.setModal(false);
			dialog.setVisible(true);
			return null;
		});
		assertEquals("Clique Search", dialog.getTitle());
		// the user types 5 into the value cell of "Minimum size"
		Ui.onEdt(() -> {
			org.netbeans.swing.outline.Outline outline = Ui.findAll(dialog, ParameterBrowser.class).get(0)
					.getOutline();
			for (int row = 0; row < outline.getRowCount(); row++) {
				// Column 0 holds the parameter name and column 1 its value.
				if ("Minimum size".equals(outline.getValueAt(row, 0).toString())) {
					assertTrue(outline.editCellAt(row, 1));
					((JTextField) outline.getEditorComponent()).setText("5");
					// Stopping the edit commits the typed text to the parameter; without it the
					// value would stay 3.
					outline.getCellEditor().stopCellEditing();
				}
			}
			return null;
		});
		Ui.click(dialog, "Run");
		assertFalse(dialog.isDisplayable());
		// The typed text "5" arrives as the integer 5, the same type as the initial value 3.
		assertEquals(5, group.getParameterValue("Minimum size"));

		// Stores the group in the graph's data under a key other than the group's own name;
		// findData looks it up by that key after reopening.
		ParameterDataHandler.addParameters(graph, "Clique Search Parameters", group);
		WorkspaceGraph reopened = graphs.add(DataFixture.reopen(DataFixture.N3E_SAVE, Program.save(DataFixture.N3E_SAVE, graph, "parameters")));
		ParameterGroup restored = ParameterDataHandler.findData(reopened, "Clique Search Parameters");
		assertEquals("Clique Search", restored.getName());
		assertEquals(5, restored.getParameterValue("Minimum size"));
		// The group's value is its item list in the order the items were added, so index 1 is the
		// "Label" item.
		assertEquals("cliques", ((Item) ((List<?>) restored.getValue()).get(1)).getValue());
	}

	/** 055's parameter dialog example: " + " of its item list adds a row for a new item, " - " removes the selected item. */
	@Test
	public void addsAndRemovesItemsOfAListInTheParameterDialog() throws Exception {
		WorkspaceGraph graph = graphs.add(Program.workspace().newWorkspaceGraph("parameters"));
		// The dialog shows ParameterBrowser's example parameters with its default providers; the
		// rows named below must be in it, or row() fails.
		ParameterDialog dialog = Ui.onEdt(() -> new ParameterDialog(graph, ParameterBrowser.createParameter(),
				ParameterBrowser.getRendererProviders(), ParameterBrowser.getEditorProviders(), true, "Run!"));
		Ui.onEdt(() -> {
			dialog.pack();
			dialog.setModal(false);
			dialog.setVisible(true);
			Outline outline = Ui.findAll(dialog, ParameterBrowser.class).get(0).getOutline();
			// the user opens the group "pList2" and its "Item List", then edits the list's value cell
			outline.expandPath(outline.getLayoutCache().getPathForRow(row(outline, "pList2")));
			outline.expandPath(outline.getLayoutCache().getPathForRow(row(outline, "Item List")));
			int rows = outline.getRowCount();
			assertTrue(outline.editCellAt(row(outline, "Item List"), 1));
			Container control = (Container) outline.getEditorComponent();
			// The list's editor finds its buttons by their text, including the surrounding spaces.
			Ui.click(control, " + ");
			assertEquals(rows + 1, outline.getRowCount());
			// The new row is appended at index rows and holds an Item whose value is 0.
			assertEquals(0, ((Item) outline.getValueAt(rows, 1)).getValue());
			// The new row is selected so that " - " removes it, which brings the row count back to
			// what it was.
			outline.setRowSelectionInterval(rows, rows);
			Ui.click(control, " - ");
			assertEquals(rows, outline.getRowCount());
			return null;
		});
		Ui.onEdt(() -> {
			// Run is never clicked here, so the dialog is disposed explicitly.
			dialog.dispose();
			return null;
		});
	}

	/**
	 * Returns the first row whose column-0 text equals the name, searching only the rows now
	 * shown, so a row inside a collapsed group is not found.
	 */
	private static int row(Outline outline, String name) {
		for (int row = 0; row < outline.getRowCount(); row++) {
			if (name.equals(outline.getValueAt(row, 0).toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void listsARunningTaskInTheTasksTabAndCancelsIt() throws Exception {
		TaskManager manager = Framework.service(TaskManager.class);
		// Takes the first frame of the Swing framework; the cast fails if the GUI framework is of
		// any other kind.
		SwingFrame frame = ((SwingFramework) Framework.service(GUIFramework.class)).iterator().next();
		// Add Tab > Tasks
		BundledService<ViewFactory> tasks = null;
		// The last factory named "Tasks" is kept; if there is none, tasks stays null and
		// getServiceFromBundle below throws.
		for (BundledService<ViewFactory> factory : BundledService.getBundledServices(Framework.start(), ViewFactory.class, null)) {
			if ("Tasks".equals(factory.getDisplayName())) {
				tasks = factory;
			}
		}
		// Copied into an effectively final variable so the lambda below can use it.
		BundledService<ViewFactory> factory = tasks;
		View view = factory.getServiceFromBundle().getView();
		Ui.onEdt(() -> {
			Ui.findAll(frame.getFrame().getContentPane(), SwingTabbedPanel.class).get(0).addView(view, factory);
			return null;
		});
		// a search as 007 runs it: a task that works until it is interrupted
		AtomicInteger interrupted = new AtomicInteger();
		// The cast selects the Callable overload of submit.
		long id = manager.submit((Callable<Object>) () -> {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				// Counting the interrupt shows that the cancel reached the task's own thread.
				interrupted.incrementAndGet();
			}
			return null;
		}, "sample cliques search");
		Future<?> future = manager.getFuture(id);
		JTable table = Ui.findAll((java.awt.Container) view.getComponent(), JTable.class).get(0);
		// Column 0 of the monitor holds the id, column 1 the name and column 2 the status.
		int row = waitForRow(table, "sample cliques search");
		assertTrue(Ui.onEdt(() -> table.getValueAt(row, 2).toString()).startsWith("running"));
		Ui.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
		// Cancel acts on the row selected just before.
		Ui.click((java.awt.Container) view.getComponent(), "Cancel");
		assertTrue(future.isCancelled());
		// Polls up to 50 times at 100 ms, about five seconds, because the interrupt lands on the
		// task's thread after the cancel has returned.
		for (int i = 0; i < 50 && interrupted.get() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, interrupted.get());
		// the monitor shows it as cancelled ("Show completed" is on)
		for (int i = 0; i < 50 && !"cancelled".equals(status(table, id)); i++) {
			Thread.sleep(100);
		}
		assertEquals("cancelled", status(table, id));
	}

	/**
	 * Returns the status text of the row whose column 0 equals the id, compared as a Long, or null
	 * if the table does not list the id.
	 */
	static String status(JTable table, long id) throws Exception {
		return Ui.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				if (Long.valueOf(id).equals(table.getValueAt(r, 0))) {
					return table.getValueAt(r, 2).toString();
				}
			}
			return null;
		});
	}

	/** The row of the task named so once the monitor shows it. */
	static int waitForRow(JTable table, String name) throws Exception {
		// Tries 50 times with 100 ms pauses, about five seconds, because the monitor may list the
		// task some time after submit returns.
		for (int i = 0; i < 50; i++) {
			int row = Ui.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++) {
					if (name.equals(table.getValueAt(r, 1))) {
						return r;
					}
				}
				return -1;
			});
			if (row >= 0) {
				return row;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("task " + name + " not listed");
	}

	@Test
	public void answersASecondGetFromTheCache() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system pick a free port on the loopback address; a backlog of 0 uses the
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/table.txt", exchange -> {
			hits.incrementAndGet();
			byte[] body = "A\tB\n".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			// max-age=60 makes the response cacheable for 60 seconds, long enough for the second
			// GET below.
			exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			HttpClient client = Framework.service(CachingHttpClientFactory.class).createHttpClient();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/table.txt";
			// A separate context for each request records whether that one request was a cache
			// miss or a hit.
			HttpCacheContext first = HttpCacheContext.create();
			HttpResponse response = client.execute(new HttpGet(url), first);
			assertEquals("A\tB\n", EntityUtils.toString(response.getEntity()));
			assertEquals(CacheResponseStatus.CACHE_MISS, first.getCacheResponseStatus());
			HttpCacheContext second = HttpCacheContext.create();
			response = client.execute(new HttpGet(url), second);
			assertEquals("A\tB\n", EntityUtils.toString(response.getEntity()));
			assertEquals(CacheResponseStatus.CACHE_HIT, second.getCacheResponseStatus());
			// One hit at the server shows that the second response came from the cache.
			assertEquals(1, hits.get());
		} finally {
			// Stops at once, in finally, so the server is shut down even when an assertion fails.
			server.stop(0);
		}
	}
}
