/*
 * Checks ObservableGraph operations directly, without the GUI: merge by attribute value, paste
 * under type and attribute maps, drop with its edge cascade, run's exception passing, close, and
 * backup. Before each test, start builds a new WorkspaceFixture holding a graph named rules, with
 * a gene node type and an indexed String attribute called symbol. It also registers an Events
 * observer on that graph. Tests check both the graph's contents and the notifications the observer
 * recorded, and stop tears the fixture down after each test.
 */
package org.syritro.test.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.ObservableObjects;
import org.syritro.dex.ReadSessionRunnable;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Value;

/** The rules the workspace jobs rest on: merge, paste, drop, run and backup of ObservableGraph. */
public class ObservableGraphRulesTest {
	private WorkspaceFixture fixture;
	private ObservableGraph og;
	private WorkspaceFixture.Events events;
	private int gene;
	private int symbol;

	@Before
	public void start() throws Exception {
		NativeSparksee.assume();
		fixture = new WorkspaceFixture();
		WorkspaceGraph graph = fixture.workspace.newWorkspaceGraph("rules");
		fixture.workspace.addWorkspaceGraph(graph);
		og = graph.getObservableGraph();
		gene = og.newNodeType("gene");
		symbol = og.newAttribute(gene, "symbol", DataType.String, AttributeKind.Indexed);
		events = new WorkspaceFixture.Events();
		og.addObserver(events);
	}

	@After
	public void stop() throws Exception {
		// fixture is still null when start stopped before creating it, for example at the assume()
		// call.
		if (fixture != null) {
			fixture.stop();
		}
	}

	/**
	 * A null name leaves symbol unset, which gives a node whose symbol is null.
	 */
	private long gene(String name) {
		long oid = og.newNode(gene);
		if (name != null) {
			og.setAttribute(oid, symbol, new Value().setString(name));
		}
		return oid;
	}

	private static Set<Long> set(Long... oids) {
		return new HashSet<Long>(Arrays.asList(oids));
	}

	@Test
	public void mergeGroupsEqualValuesAndNullsOnlyWithoutIgnoreNull() throws Exception {
		// x1 and x2 share the symbol x, n1 and n2 have no symbol, and y's symbol is unique; the
		// edge from y to x1 should follow x1 onto the merged node.
		long x1 = gene("x"), x2 = gene("x"), n1 = gene(null), n2 = gene(null), y = gene("y");
		int link = og.newEdgeType("link", true, false);
		long edge = og.newEdge(link, y, x1);

		// With true, nodes lacking a symbol are left out, so only x1 and x2 form a group. Each key
		// is a new OID mapped to what it replaces, and the second entry is the edge's copy.
		Map<Long, Set<Long>> merged = og.merge(gene, symbol, true);
		// one new node for x1 and x2, and a copy of the edge onto it
		assertEquals(2, merged.size());
		assertTrue(merged.containsValue(set(x1, x2)));
		assertTrue(merged.containsValue(set(edge)));
		assertEquals(merged.keySet(), events.last(ObservableGraphEvent.Type.OID_ADDED).getObjects()[0]);

		// Attributes pass to the new objects before x1 and x2 are dropped, so the merged node
		// alone now holds x.
		og.inheritAttributes(merged);
		og.drop(set(x1, x2));
		// With false, null symbols count as equal, so n1 and n2 form the only group, while the
		// lone values x and y form none.
		merged = og.merge(gene, symbol, false);
		assertEquals(1, merged.size());
		assertEquals(set(n1, n2), merged.values().iterator().next());
		assertFalse(merged.containsValue(set(y)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void mergeRefusesAnEdgeType() {
		og.merge(og.newEdgeType("link", true, false), symbol, true);
	}

	@Test
	public void pasteMapsTypesAndAttributes() throws Exception {
		// remark and weight are mapped below and secret is not, so secret must not be copied.
		int remark = og.newAttribute(gene, "remark", DataType.Text, AttributeKind.Basic);
		int secret = og.newAttribute(gene, "secret", DataType.Integer, AttributeKind.Basic);
		int link = og.newEdgeType("link", true, false);
		int weight = og.newAttribute(link, "weight", DataType.Double, AttributeKind.Basic);
		long a = gene("a"), b = gene("b");
		og.setAttributeText(a, remark, "a long remark");
		og.setAttribute(a, secret, new Value().setInteger(42));
		long edge = og.newEdge(link, a, b);
		og.setAttribute(edge, weight, new Value().setDouble(0.5));
		ObservableObjects objects = og.getObservableObjects();
		objects.add(set(a, b, edge));

		WorkspaceGraph targetGraph = fixture.workspace.newWorkspaceGraph("target");
		fixture.workspace.addWorkspaceGraph(targetGraph);
		ObservableGraph target = targetGraph.getObservableGraph();
		int protein = target.newNodeType("protein");
		int label = target.newAttribute(protein, "label", DataType.String, AttributeKind.Basic);
		int text = target.newAttribute(protein, "text", DataType.Text, AttributeKind.Basic);
		int binds = target.newEdgeType("binds", true, false);
		int score = target.newAttribute(binds, "score", DataType.Double, AttributeKind.Basic);
		Map<Integer, Integer> types = new HashMap<Integer, Integer>();
		types.put(gene, protein);
		types.put(link, binds);
		Map<Integer, Integer> attributes = new HashMap<Integer, Integer>();
		attributes.put(symbol, label);
		attributes.put(remark, text);
		attributes.put(weight, score);
		WorkspaceFixture.Events targetEvents = new WorkspaceFixture.Events();
		target.addObserver(targetEvents);

		target.paste(og, objects, types, attributes);

		long copy = target.select(protein).iterator().next();
		long copiedEdge = target.select(binds).iterator().next();
		// The copied edge still runs from a's copy to b's, so its tail identifies the copy of a.
		long tail = target.getEdgeData(copiedEdge).getTail();
		assertEquals(2, target.select(protein).size());
		assertEquals("a", target.getAttribute(tail, label).getString());
		assertEquals("a long remark", target.getAttributeText(tail, text));
		// Only label and text may be set on the copy, because secret had no mapping; that makes
		// two attributes in all.
		assertEquals(set((long) label, (long) text).size(), target.getAttributes(tail).size());
		assertEquals(0.5, target.getAttribute(copiedEdge, score).getDouble(), 0);
		// Paste notifies observers in two events: one OID_ADDED carrying all three new objects,
		// then one VALUE_CHANGED.
		assertEquals(Arrays.asList(ObservableGraphEvent.Type.OID_ADDED, ObservableGraphEvent.Type.VALUE_CHANGED),
				targetEvents.types());
		assertEquals(3, ((Collection<?>) targetEvents.events.get(0).getObjects()[0]).size());
		assertTrue(target.containsObject(copy));
	}

	@Test
	public void pasteIntoTheGraphItCameFrom() throws Exception {
		long a = gene("a");
		ObservableObjects objects = og.getObservableObjects();
		objects.add(set(a));
		Map<Integer, Integer> identity = new HashMap<Integer, Integer>();
		identity.put(gene, gene);
		Map<Integer, Integer> attributes = new HashMap<Integer, Integer>();
		attributes.put(symbol, symbol);

		// Pasting into the source graph with identity maps duplicates a, symbol included.
		og.paste(og, objects, identity, attributes);

		assertEquals(2, og.countNodes());
		assertEquals(2, og.select(symbol, com.sparsity.sparksee.gdb.Condition.Equal, new Value().setString("a")).size());
	}

	@Test
	public void droppingANodeDropsItsEdgesAndTellsOfThem() throws Exception {
		// e1 and e2 touch a, while e3 joins b and c; held watches a and all three edges.
		long a = gene("a"), b = gene("b"), c = gene("c");
		long e1 = og.newEdge(og.newEdgeType("link", true, false), a, b);
		long e2 = og.newEdge(og.newEdgeType("bond", false, false), c, a);
		long e3 = og.newEdge(og.findType("link"), b, c);
		ObservableObjects held = og.getObservableObjects();
		held.add(set(a, e1, e2, e3));

		// Dropping a also drops e1 and e2; both the BEING_DROPPED and DROPPED events carry the
		// whole set, and held keeps only e3.
		og.drop(a);

		assertEquals(set(a, e1, e2), events.last(ObservableGraphEvent.Type.OID_DROPPED).getObjects()[0]);
		assertEquals(set(a, e1, e2), events.last(ObservableGraphEvent.Type.OID_BEING_DROPPED).getObjects()[0]);
		assertEquals(set(e3), held.set());
		assertEquals(1, og.countEdges());
	}

	@Test
	public void runRethrowsWhatTheRunnableFailedWith() throws Exception {
		final IllegalStateException failure = new IllegalStateException("broken");
		try {
			// An unchecked exception thrown inside read reaches the caller as the same instance.
			og.run(new ReadSessionRunnable() {
				protected void read(Session session) {
					throw failure;
				}
			});
			fail();
		} catch (IllegalStateException e) {
			assertSame(failure, e);
		}
		try {
			og.run(new ReadSessionRunnable() {
				protected void read(Session session) {
					// read cannot throw a checked exception, so it is handed over with
					// setException, and run rethrows it.
					setException(new IOException("unreadable"));
				}
			});
			fail();
		} catch (IOException e) {
			assertEquals("unreadable", e.getMessage());
		}
		// the worker survives, and a read from inside a runnable of the graph runs on its session
		final long[] nodes = new long[1];
		gene("a");
		og.run(new ReadSessionRunnable() {
			protected void read(Session session) {
				// One gene was made just before this, so the count taken inside the runnable must
				// be 1.
				nodes[0] = og.countNodes();
			}
		});
		assertEquals(1, nodes[0]);

		// After close, calls on the graph throw IllegalStateException.
		og.close();
		try {
			og.countNodes();
			fail();
		} catch (IllegalStateException e) {
			// closed
		}
	}

	@Test
	public void backupIntoAMissingFolderIsRefused() {
		try {
			// The folder is assumed to be absent on the machine running the test; a refused backup
			// must leave the graph empty.
			og.backup(new File("/nonexistent-folder/graph.backup").getPath());
			fail();
		} catch (FileNotFoundException e) {
			assertEquals(0, og.countNodes());
		}
	}
}
