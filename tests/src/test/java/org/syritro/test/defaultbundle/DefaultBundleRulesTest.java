/*
 * Checks the rules the default bundle's jobs depend on. A stable sort puts missing values last. A
 * GraphIndex closes gaps on a drop while its attached arrays stay aligned, and it appends on an
 * add. Swing list models fire one event per rebuild. A native file whose data handler has gone
 * still opens, with one warning. Graphs come from the Graphs rule, and the gene graph and indices
 * are built with the helpers of DefaultBundleJobsTest.
 */
package org.syritro.test.defaultbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.syritro.defaultbundle.AttributeSorter;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.GraphIndexHandler;
import org.syritro.defaultbundle.IndexedIntegerArray;
import org.syritro.defaultbundle.OIDIndex;
import org.syritro.defaultbundle.OIDIndexEvent;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.BundledData;
import org.syritro.gui.swing.AttributeKindListModel;
import org.syritro.gui.swing.DataTypeListModel;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyListModel;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/** The rules the jobs of org.syritro.defaultbundle rest on. */
public class DefaultBundleRulesTest {
	@Rule
	public final Graphs graphs = new Graphs();

	@Test
	public void sortPutsMissingValuesLastAndKeepsTiesInInputOrder() throws Exception {
		WorkspaceGraph graph = graphs.make("scores");
		ObservableGraph og = graph.getObservableGraph();
		int gene = og.newNodeType("gene");
		int score = og.newAttribute(gene, "score", DataType.Double, AttributeKind.Basic);
		// Two scores of 3.0 and two missing values let the test see the tie rule on both kinds of
		// tie.
		Double[] scores = { 3.0, null, -1.5, 3.0, null, 10.0 };
		List<Long> nodes = new ArrayList<Long>();
		for (Double value : scores) {
			long node = og.newNode(gene);
			if (value != null) {
				og.setAttribute(node, score, new Value().setDouble(value));
			}
			nodes.add(node);
		}
		String[] byScore = DefaultBundleJobsTest.key(og, "score");
		List<Long> input = new ArrayList<Long>(nodes);

		// Expected order: -1.5 (node 2), 3.0 (node 0), 3.0 (node 3), 10.0 (node 5), then the
		// missing nodes 1 and 4.
		List<Long> sorted = new AttributeSorter().sortObjects(graph, input, byScore);
		assertEquals(Arrays.asList(nodes.get(2), nodes.get(0), nodes.get(3), nodes.get(5), nodes.get(1), nodes.get(4)), sorted);
		// The input list is unchanged, so sortObjects returns a new list rather than sorting in
		// place.
		assertEquals(nodes, input);

		// With the input reversed to 5, 4, 3, 2, 1, 0, the tied nodes come out as 3 before 0 and 4
		// before 1, so ties follow input order rather than OID.
		List<Long> reversed = new ArrayList<Long>(nodes);
		java.util.Collections.reverse(reversed);
		assertEquals(Arrays.asList(nodes.get(2), nodes.get(3), nodes.get(0), nodes.get(5), nodes.get(4), nodes.get(1)),
				new AttributeSorter().sortObjects(graph, reversed, byScore));
	}

	@Test
	public void indexClosesGapsAndKeepsArraysAlignedWhenObjectsAreDropped() throws Exception {
		WorkspaceGraph graph = graphs.make("genes");
		ObservableGraph og = graph.getObservableGraph();
		long[] g = DefaultBundleJobsTest.genes(og);
		DefaultBundleJobsTest.addIndices(graph);
		GraphIndex index = (GraphIndex) graph.getDataCollection().getData("GraphIndex");
		OIDIndex nodes = index.getNodeIndex();
		// Tags 100 to 103 mark the rows of a to d so their shift can be seen after the drop.
		IndexedIntegerArray tags = new IndexedIntegerArray(nodes.size());
		nodes.addIndexedArray(tags);
		for (int i = 0; i < nodes.size(); i++) {
			tags.set(i, 100 + i);
		}
		final List<OIDIndexEvent> events = new ArrayList<OIDIndexEvent>();
		nodes.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				events.add((OIDIndexEvent) arg);
			}
		});

		// dropping b drops its two edges as well
		og.drop(g[1]);
		assertEquals(3, nodes.size());
		assertEquals(-1, nodes.getIndex(g[1]));
		// The rows after b move down by one: c goes from index 2 to 1, d from 3 to 2, and their
		// tags move with them.
		assertEquals(Arrays.asList(g[0], g[2], g[3]), Arrays.asList(nodes.getOID(0), nodes.getOID(1), nodes.getOID(2)));
		assertEquals(Arrays.asList(100, 102, 103), Arrays.asList(tags.get(0), tags.get(1), tags.get(2)));
		assertEquals(1, nodes.getIndex(g[2]));
		assertEquals(0, index.getEdgeIndex().size());
		assertEquals(0, index.getHeadIndex().size());
		// The drop is announced to observers as a REMOVE event before any later change.
		assertEquals(OIDIndexEvent.Type.REMOVE, events.get(0).getType());

		// The new node is appended at index 3, and the attached array grows to four rows, with the
		// new row read as 0.
		long e = og.newNode(og.findType("gene"));
		long edge = og.newEdge(og.findType("link"), g[3], e);
		assertEquals(3, nodes.getIndex(e));
		assertEquals(4, tags.size());
		assertEquals(Integer.valueOf(0), tags.get(3));
		assertEquals(OIDIndexEvent.Type.ADD, events.get(1).getType());
		// The edge index was empty, so the new edge takes index 0, with d as its tail and the new
		// node as its head.
		assertEquals(0, index.getEdgeIndex().getIndex(edge));
		assertEquals(g[3], (long) index.getTailIndex().get(0));
		assertEquals(e, (long) index.getHeadIndex().get(0));
	}

	@Test
	public void listModelsTellTheirViewsOfEveryRebuild() throws Exception {
		WorkspaceGraph graph = graphs.make("genes");
		int gene = graph.getObservableGraph().newNodeType("gene");
		graph.getObservableGraph().newAttribute(gene, "score", DataType.Double, AttributeKind.Basic);
		final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
		ListDataListener listener = new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				events.add(e);
			}

			public void intervalRemoved(ListDataEvent e) {
				events.add(e);
			}

			public void contentsChanged(ListDataEvent e) {
				events.add(e);
			}
		};
		// One listener is shared by all three models, so the running count in events shows that
		// each single change fires exactly one event.
		OIDMapKeyListModel keys = new OIDMapKeyListModel(graph, false, false);
		keys.addListDataListener(listener);
		keys.addObjectType(gene);
		assertEquals(1, events.size());
		DataTypeListModel dataTypes = new DataTypeListModel();
		dataTypes.addListDataListener(listener);
		dataTypes.addIgnoreDataType(DataType.String);
		assertEquals(2, events.size());
		AttributeKindListModel kinds = new AttributeKindListModel();
		kinds.addListDataListener(listener);
		kinds.removeIgnoreAttributeKind(AttributeKind.Basic);
		assertEquals(3, events.size());

		// the selected type stays selected when the invalid entry before it goes
		TypeComboBoxModel types = new TypeComboBoxModel(graph.getObservableGraph(), true, true, true, false);
		types.setSelectedItem(gene);
		// Hiding invalid entries rebuilds the combo box list, and the selected gene type must
		// survive that rebuild.
		types.setShowInvalid(false);
		assertEquals(gene, types.getSelectedItem());
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void nativeFileOpensWithAWarningWhenADataHandlerIsGone() throws Exception {
		WorkspaceGraph graph = graphs.make("genes");
		DefaultBundleJobsTest.genes(graph.getObservableGraph());
		DefaultBundleJobsTest.addIndices(graph);
		// the graph index saved by a handler service that is gone when the file is opened
		BundleContext context = Framework.start();
		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put(BundledService.SERVICE_NAME, "gone");
		ServiceRegistration<?> registration = context.registerService(DataHandler.class.getName(), new GraphIndexHandler(), properties);
		BundledData index = graph.getDataCollection().getBundledData("GraphIndex");
		// The GraphIndex entry is replaced with the same data but a handler named "gone", so that
		// name is what the file records.
		graph.getDataCollection().addData("GraphIndex", new BundledData(index.getData(),
				new BundledService(properties.get(BundledService.SERVICE_NAME), DataHandler.class.getName(), context.getBundle())));
		File file = Program.saveNative(graph, "genes");
		// Unregistering before the open means the recorded handler cannot be found.
		registration.unregister();

		NativeFileHandler open = new NativeFileHandler(file, Program.workspace());
		WorkspaceGraph opened = Program.openNative(open);
		// Exactly one WARNING names GraphIndex. The GraphIndex data is dropped, VisibleIndex is
		// kept, and the dependency between them is gone, so no parents remain.
		assertEquals(1, open.getLogRecords().size());
		assertEquals(Level.WARNING, open.getLogRecords().get(0).getLevel());
		assertTrue(open.getLogRecords().get(0).getMessage().contains("GraphIndex"));
		assertEquals(Arrays.asList("VisibleIndex"), new ArrayList<String>(opened.getDataCollection().getDataKeys()));
		assertTrue(opened.getDependencyCollection().getAllParents().isEmpty());
		// The graph itself still loads with its four genes.
		assertEquals(4, opened.getObservableGraph().countNodes());
		// The opened graph was never added to the workspace or to the rule, so the test closes it
		// here.
		opened.getObservableGraph().close();
	}
}
