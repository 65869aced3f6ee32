/*
 * Runs each job of the default bundle against the four-gene graph that genes builds. The jobs are
 * sorting a node list through the AttributeSorter service, saving and reloading the graph and
 * visibility indices and per-node float arrays, writing a native file and opening it again, and
 * keeping lists and services in preferences. Each test takes a fresh WorkspaceGraph from the
 * Graphs rule and fills it with genes. Index tests then call addIndices, so GraphIndex and
 * VisibleIndex exist with their parent-child dependency before anything is saved. order flattens a
 * GraphIndex into one list, so two indices compare with a single assertEquals.
 */
package org.syritro.test.defaultbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.Version;
import org.osgi.service.prefs.Preferences;
import org.syritro.defaultbundle.Activator;
import org.syritro.defaultbundle.AttributeSorter;
import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.IndexedArrayHandler;
import org.syritro.defaultbundle.IndexedMultiFloatArray;
import org.syritro.defaultbundle.ListPreferencesAdapter;
import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.defaultbundle.PreferencesAdapter;
import org.syritro.defaultbundle.PreferencesList;
import org.syritro.defaultbundle.VisibleIndex;
import org.syritro.defaultbundle.VisibleIndexHandler;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.FileOpen;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.osgi.BundledService;
import org.syritro.gui.swing.defaultbundle.AllNodeList;
import org.syritro.gui.swing.util.FileEntry;
import org.syritro.gui.swing.util.FileEntryAdapter;
import org.syritro.gui.swing.util.FileUtilities;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/**
 * One test per job of org.syritro.defaultbundle, with the services its Activator registers looked
 * up as the callers look them up.
 */
public class DefaultBundleJobsTest {
	/**
	 * Symbolic name given to every BundledService built here, so handler and sorter lookups
	 * resolve to this bundle's registrations at version 1.0.0.
	 */
	static final String BUNDLE = "org.syritro.defaultbundle";
	/**
	 * Every test takes its graphs from this rule, and a graph opened from a file is handed to it
	 * with add as well.
	 */
	@Rule
	public final Graphs graphs = new Graphs();

	/** Genes a..d: names "c", "a", "b" and none; sizes 2, 1, 2, 1; edges a->b and b->c. */
	static long[] genes(ObservableGraph og) {
		int gene = og.newNodeType("gene");
		int link = og.newEdgeType("link", true, true);
		int name = og.newAttribute(gene, "name", DataType.String, AttributeKind.Basic);
		int size = og.newAttribute(gene, "size", DataType.Integer, AttributeKind.Basic);
		// Slots 0 to 3 hold the node OIDs a to d and slots 4 and 5 hold the two edge OIDs; every
		// test indexes its g array by this layout.
		long[] oids = new long[6];
		// The null name gives the sorts one missing value, and the sizes make two ties: a and d at
		// 1, c and b at 2.
		String[] names = { "c", "a", "b", null };
		int[] sizes = { 2, 1, 2, 1 };
		for (int i = 0; i < 4; i++) {
			oids[i] = og.newNode(gene);
			// The name attribute is left unset for d rather than set to some placeholder, so a
			// sort by name sees it as missing.
			if (names[i] != null) {
				og.setAttribute(oids[i], name, new Value().setString(names[i]));
			}
			og.setAttribute(oids[i], size, new Value().setInteger(sizes[i]));
		}
		// Edge 4 runs a to b and edge 5 runs b to c, which is the tail and head order that the
		// order helper reports.
		oids[4] = og.newEdge(link, oids[0], oids[1]);
		oids[5] = og.newEdge(link, oids[1], oids[2]);
		return oids;
	}

	static String[] key(ObservableGraph og, String attribute) {
		// The pair from OIDMapKey is the sort key for one attribute; the two-attribute sort below
		// copies the first two entries of each pair into one array.
		return new OIDMapKey(og.findAttribute(og.findType("gene"), attribute)).getStringArray();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static <K extends Data> BundledService<DataHandler<K>> handler(String serviceName) {
		// The raw constructor is cast to the typed handler so one helper serves both GraphIndex
		// and VisibleIndex. The service is named by service name, the DataHandler interface, the
		// bundle and version 1.0.0.
		return new BundledService(serviceName, DataHandler.class.getName(), BUNDLE, new Version(1, 0, 0),
				Activator.getBundleContext());
	}

	/** The GraphIndex and VisibleIndex data, with VisibleIndex a child of GraphIndex, as 025 adds them. */
	static void addIndices(WorkspaceGraph graph) {
		// GraphIndex is added before VisibleIndex. saveAsNativeFileAndOpenAgain expects the
		// reopened data keys in exactly that order.
		graph.getDataCollection().addData("GraphIndex", new BundledData<GraphIndex>(new GraphIndex(),
				DefaultBundleJobsTest.<GraphIndex>handler(GraphIndexHandler.SERVICE_NAME)));
		graph.getDataCollection().addData("VisibleIndex", new BundledData<VisibleIndex>(new VisibleIndex(),
				DefaultBundleJobsTest.<VisibleIndex>handler(VisibleIndexHandler.SERVICE_NAME)));
		// The dependency is set only after both data exist under their names.
		graph.getDependencyCollection().setDataDependency(new DataDependency("GraphIndex", "VisibleIndex"));
	}

	static List<Long> order(GraphIndex index) {
		// Lists the node OIDs in index order, then each edge OID followed by its tail and head
		// OIDs. For genes this gives a, b, c, d, then g[4], a, b, then g[5], b, c: ten entries.
		List<Long> output = new ArrayList<Long>();
		for (int i = 0; i < index.getNodeIndex().size(); i++) {
			output.add(index.getNodeIndex().getOID(i));
		}
		for (int i = 0; i < index.getEdgeIndex().size(); i++) {
			output.add(index.getEdgeIndex().getOID(i));
			output.add(index.getTailIndex().get(i));
			output.add(index.getHeadIndex().get(i));
		}
		return output;
	}

	@Test
	public void sortObjectsByOneAttributeAndBySeveral() throws Exception {
		WorkspaceGraph graph = graphs.make("genes");
		ObservableGraph og = graph.getObservableGraph();
		long[] g = genes(og);
		// the sorter as the table header click names it (037 SortedObjectTableMouseListener)
		BundledService<AttributeSorter> sorter = new BundledService<AttributeSorter>(AttributeSorter.class.getName(),
				ObjectSorter.class.getName(), BUNDLE, new Version(1, 0, 0), Activator.getBundleContext());
		// the node table's list (037), unsorted at first
		AllNodeList list = new AllNodeList(graph, null);
		final List<Object> notified = new ArrayList<Object>();
		// Counts change notifications so the test can require exactly one for one new sort.
		list.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				notified.add(o);
			}
		});

		// By name: a, b, c, then the unnamed d last, giving g[1], g[2], g[0], g[3].
		list.setObjectSort(new ObjectSort(sorter, "name", key(og, "name")));
		assertEquals(Arrays.asList(g[1], g[2], g[0], g[3]), new ArrayList<Long>(list));
		assertEquals(1, notified.size());

		// size first, then name: {size pair, name pair} as MultiAttributeSortDialog builds them
		String[] sizeThenName = new String[4];
		// Size first: size 1 holds a and d, with named a before unnamed d; size 2 holds b and c in
		// name order. The expected order is g[1], g[3], g[2], g[0].
		System.arraycopy(key(og, "size"), 0, sizeThenName, 0, 2);
		System.arraycopy(key(og, "name"), 0, sizeThenName, 2, 2);
		list.setObjectSort(new ObjectSort(sorter, "size, name", sizeThenName));
		assertEquals(Arrays.asList(g[1], g[3], g[2], g[0]), new ArrayList<Long>(list));

		// Reversing flips the whole current order, so unnamed d moves from second place to third.
		list.reverse();
		assertEquals(Arrays.asList(g[0], g[2], g[3], g[1]), new ArrayList<Long>(list));

		list.setObjectSort(null);
		// With no sort, the list only has to hold the same four nodes, so it is compared as a set.
		assertEquals(new HashSet<Long>(Arrays.asList(g[0], g[1], g[2], g[3])), new HashSet<Long>(list));
	}

	@Test
	public void indexVisibilityAndArraysSavedAndRestored() throws Exception {
		WorkspaceGraph graph = graphs.make("genes");
		ObservableGraph og = graph.getObservableGraph();
		long[] g = genes(og);
		addIndices(graph);
		GraphIndex index = (GraphIndex) graph.getDataCollection().getData("GraphIndex");
		VisibleIndex visible = (VisibleIndex) graph.getDataCollection().getData("VisibleIndex");
		// Hiding b changes only VisibleIndex; the GraphIndex order below still lists all four
		// nodes and both edges.
		visible.setVisibility(g[1], false);
		assertEquals(Arrays.asList(g[0], g[1], g[2], g[3], g[4], g[0], g[1], g[5], g[1], g[2]), order(index));

		ByteArrayOutputStream indexBytes = new ByteArrayOutputStream();
		// Each index is written through its own BundledData, so the two byte streams are read back
		// separately.
		graph.getDataCollection().getBundledData("GraphIndex").saveData(indexBytes);
		ByteArrayOutputStream visibleBytes = new ByteArrayOutputStream();
		graph.getDataCollection().getBundledData("VisibleIndex").saveData(visibleBytes);

		// Loading through the handler service itself gives a copy apart from the one in the data
		// collection, so the comparison checks the bytes and not shared state.
		GraphIndex loadedIndex = (GraphIndex) graph.getDataCollection().getBundledData("GraphIndex").getDataHandler()
				.getServiceFromBundle().loadData(new ByteArrayInputStream(indexBytes.toByteArray()));
		loadedIndex.setObservableGraph(og);
		assertEquals(order(index), order(loadedIndex));
		VisibleIndex loadedVisible = (VisibleIndex) graph.getDataCollection().getBundledData("VisibleIndex")
				.getDataHandler().getServiceFromBundle().loadData(new ByteArrayInputStream(visibleBytes.toByteArray()));
		assertFalse(loadedVisible.isVisible(g[1]));
		assertTrue(loadedVisible.isVisible(g[0]));

		// per-node coordinates, as 041's LayoutHandler writes and reads them
		IndexedMultiFloatArray coordinates = new IndexedMultiFloatArray(index.getNodeIndex().size(), (byte) 3);
		// Attaching the array to the node index keeps its rows in step with that index, as
		// DefaultBundleRulesTest shows for a drop.
		index.getNodeIndex().addIndexedArray(coordinates);
		// The first call sets only component 0 of row 1; the second writes all of row 3.
		coordinates.set(1, (byte) 0, 1.5f);
		coordinates.set(3, new float[] { -2f, 0.1f, 7f });
		StringWriter text = new StringWriter();
		PrintWriter printer = new PrintWriter(text);
		IndexedArrayHandler.save(coordinates, "coordinates", printer);
		printer.flush();
		// An unrelated first line is put before the saved text, so the loop has to find the block
		// by its name instead of assuming it starts the stream.
		BufferedReader reader = new BufferedReader(new StringReader("other\n" + text));
		// Made with only a width, the array takes its size of four rows from the loaded text.
		IndexedMultiFloatArray loaded = new IndexedMultiFloatArray((byte) 3);
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			if (IndexedArrayHandler.equals(line, "coordinates")) {
				IndexedArrayHandler.load(loaded, reader);
			}
		}
		assertEquals(4, loaded.size());
		assertEquals(1.5f, loaded.get(1, (byte) 0), 0f);
		assertTrue(Arrays.equals(new float[] { -2f, 0.1f, 7f }, loaded.get(3)));
		// Row 0 was never set, so it must read back as three zeros.
		assertTrue(Arrays.equals(new float[3], loaded.get(0)));
	}

	@Test
	public void saveAsNativeFileAndOpenAgain() throws Exception {
		WorkspaceGraph graph = graphs.make("genes");
		ObservableGraph og = graph.getObservableGraph();
		long[] g = genes(og);
		// The subset of a and b is looked up again by its returned id after reopening, to show the
		// hierarchy came back.
		long subset = graph.getGraphHierarchy().addGraphSubset(new HashSet<Long>(Arrays.asList(g[0], g[1])),
				og.findType("gene"));
		addIndices(graph);
		((VisibleIndex) graph.getDataCollection().getData("VisibleIndex")).setVisibility(g[2], false);
		// The order is recorded before saving so the reopened index can be compared with it.
		List<Long> order = order((GraphIndex) graph.getDataCollection().getData("GraphIndex"));

		File file = Program.saveNative(graph, "genes");
		assertEquals("genes.n3e", file.getName());

		// as 035's FileOpenWorker opens it: graph, then the unit, then the workspace
		NativeFileHandler open = new NativeFileHandler(file, Program.workspace());
		// An empty log below means the open skipped nothing, unlike the missing-handler case in
		// DefaultBundleRulesTest.
		WorkspaceGraph opened = Program.openNative(open);
		Program.workspace().addWorkspaceGraph(opened);
		graphs.add(opened);
		assertTrue(open.getLogRecords().isEmpty());

		ObservableGraph reopened = opened.getObservableGraph();
		assertEquals("genes", opened.toString());
		assertEquals(5, reopened.countNodes());
		assertEquals(2, reopened.countEdges());
		// OIDs survive the reopen: g[1] still carries the name "a" in the reopened graph.
		assertEquals("a", reopened.getAttribute(g[1], reopened.findAttribute(reopened.findType("gene"), "name")).getString());
		assertEquals(new HashSet<Long>(Arrays.asList(g[0], g[1])), opened.getGraphHierarchy().getChildren(subset));
		assertEquals(Arrays.asList("GraphIndex", "VisibleIndex"), new ArrayList<String>(opened.getDataCollection().getDataKeys()));
		GraphIndex index = (GraphIndex) opened.getDataCollection().getData("GraphIndex");
		assertEquals(order, order(index));
		// The reopened index must be bound to the reopened graph instance, not to the graph that
		// was saved.
		assertTrue(reopened == index.getObservableGraph());
		assertFalse(((VisibleIndex) opened.getDataCollection().getData("VisibleIndex")).isVisible(g[2]));
		// The GraphIndex to VisibleIndex dependency is restored along with the data.
		assertEquals(Arrays.asList("VisibleIndex"), opened.getDependencyCollection().getChildren("GraphIndex"));
	}

	/** One name per child node under NAME, as 020's DbxRefPreferencesAdapter stores it. */
	static class NameAdapter implements PreferencesAdapter<String> {
		public String fromPreferences(Preferences preferences) {
			// Returns null when the child node has no NAME key, the default passed to get.
			return preferences.get("NAME", null);
		}

		public void toPreferences(String object, Preferences node) {
			node.put("NAME", object);
		}
	}

	@Test
	public void preferenceListsKeptAcrossRestart() throws Exception {
		// a list that writes through, as 020 keeps its default databases and 035 its open tabs
		Preferences preferences = PreferenceUtils.getPreferences(Activator.getBundleContext().getBundle()).node("test");
		// Every add and remove writes through to the DEFAULT_DATABASES node.
		PreferencesList<String> databases = new PreferencesList<String>(preferences.node("DEFAULT_DATABASES"), new NameAdapter());
		// Adding GO and KEGG, inserting PDB at the front and removing GO by value leaves PDB,
		// KEGG. A second list on the same node must read exactly that back.
		databases.add("GO");
		databases.add("KEGG");
		databases.add(0, "PDB");
		databases.remove("GO");
		assertEquals(Arrays.asList("PDB", "KEGG"),
				new PreferencesList<String>(preferences.node("DEFAULT_DATABASES"), new NameAdapter()));
		// Removes the test node so later runs start empty.
		preferences.removeNode();

		// recent files as 035 adds them after an open and its recent menu reads them
		BundledService<FileOpen> open = new BundledService<FileOpen>("open", FileOpen.class.getName(),
				Activator.getBundleContext().getBundle());
		ListPreferencesAdapter<FileEntry> entries = new ListPreferencesAdapter<FileEntry>(new FileEntryAdapter());
		Preferences recentNode = org.syritro.gui.swing.Activator.swingPreferences.node("RECENT_FILES");
		// The user's existing recent files are kept so they can be written back at the end.
		List<FileEntry> before = entries.fromPreferences(recentNode);
		entries.toPreferences(new ArrayList<FileEntry>(), recentNode); // earlier tests' files could fill the list
		FileUtilities.addRecentFile(new FileEntry("/data/b.n3e", open));
		FileUtilities.addRecentFile(new FileEntry("/data/a.n3e", open));
		// Adding b a second time leaves two entries, a before b, not three.
		FileUtilities.addRecentFile(new FileEntry("/data/b.n3e", open));
		List<FileEntry> recent = entries.fromPreferences(recentNode);
		assertEquals("/data/a.n3e", recent.get(0).path);
		assertEquals("/data/b.n3e", recent.get(1).path);
		// The stored service has to come back equal to the one the entry was built with.
		assertEquals(open, recent.get(1).fileService);
		assertEquals(2, recent.size());
		// Writes back the list read before the test.
		entries.toPreferences(before, recentNode);

		// a bundled service alone (035 recent open service, 048 preferred layout): none stored gives null
		BundledServicePreferencesAdapter<ObjectSorter> services = new BundledServicePreferencesAdapter<ObjectSorter>(
				Activator.getBundleContext());
		Preferences node = org.syritro.gui.swing.Activator.swingPreferences.node("TEST_SERVICE");
		assertNull(services.fromPreferences(node));
		// Finds the sorter by its interface and its service name, the class name of
		// AttributeSorter.
		BundledService<ObjectSorter> sorter = BundledService.getBundledService(Activator.getBundleContext(),
				ObjectSorter.class, AttributeSorter.class.getName());
		services.toPreferences(sorter, node);
		BundledService<ObjectSorter> restored = services.fromPreferences(node);
		// The round trip through preferences must give an equal BundledService that still resolves
		// to an AttributeSorter.
		assertEquals(sorter, restored);
		assertTrue(restored.getServiceFromBundle() instanceof AttributeSorter);
		node.removeNode();
	}
}
