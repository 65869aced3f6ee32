/*
 * Tests a Workspace running on a fresh embedded OSGi framework, with a new WorkspaceFixture built
 * before each test and stopped after it. Graphs are created through the workspace and filled by
 * fill, which gives two named gene nodes and one link edge; tests then check counts, events and
 * oid sets against them. Graphs registered through addGraph are removed and closed by the
 * fixture's stop. Graphs that are only created are closed by the test or registered by hand. Graph
 * events are captured with WorkspaceFixture.Events and workspace events with plain observers, and
 * most checks compare event types in order or sets of oids.
 */
package org.syritro.test.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.syritro.boundobject.ObservableGraphBoundObject;
import org.syritro.dex.GraphHierarchy;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitEvent;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.CommandLine;
import org.syritro.workspace.CommandLineService;
import org.syritro.workspace.ObjectCopy;
import org.syritro.workspace.ObjectMerge;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceEvent;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

/** One test per job of 004: the workspace, its graphs and what they offer. */
public class WorkspaceJobsTest {
	/**
	 * Null when start ends before building the fixture, which is why stop checks it before
	 * stopping.
	 */
	private WorkspaceFixture fixture;

	@Before
	public void start() throws Exception {
		// Called before anything is built, so if it ends the test no framework or workspace is
		// left to stop.
		NativeSparksee.assume();
		fixture = new WorkspaceFixture();
	}

	@After
	public void stop() throws Exception {
		if (fixture != null) {
			fixture.stop();
		}
	}

	/**
	 * Creating a graph does not register it; the second call adds it to the workspace, which fires
	 * GRAPH_ADDED and makes fixture.stop remove it later.
	 */
	private WorkspaceGraph addGraph(String name) throws Exception {
		WorkspaceGraph graph = fixture.workspace.newWorkspaceGraph(name);
		fixture.workspace.addWorkspaceGraph(graph);
		return graph;
	}

	/** A small graph: two "gene" nodes named a and b, one "link" edge a -> b. */
	private static long[] fill(ObservableGraph og) {
		// Returns the oids as {a, b, edge}; later tests index them as oids[0], oids[1] and
		// oids[2].
		int gene = og.newNodeType("gene");
		int link = og.newEdgeType("link", true, true);
		// Unique kind, so each name value may belong to at most one gene node.
		int name = og.newAttribute(gene, "name", DataType.String, AttributeKind.Unique);
		long a = og.newNode(gene);
		long b = og.newNode(gene);
		og.setAttribute(a, name, new Value().setString("a"));
		og.setAttribute(b, name, new Value().setString("b"));
		long e = og.newEdge(link, a, b);
		return new long[] { a, b, e };
	}

	/**
	 * Resolves the type and attribute by name in og itself rather than reusing ids from the graph
	 * fill ran on, so it also works on the opened and restored copies.
	 */
	private static String name(ObservableGraph og, long oid) {
		return og.getAttribute(oid, og.findAttribute(og.findType("gene"), "name")).getString();
	}

	@Test
	public void startWorkspaceWithDefaultPreferences() throws Exception {
		// no licence preference: Sparksee runs unlicensed, with one session per graph
		assertEquals("", fixture.workspace.getSparkseeConfig().getLicense());
		assertEquals(1, fixture.workspace.getSparkseeThreads());
		assertNotNull(fixture.workspace.getSparksee());
		assertEquals(0, fixture.workspace.getGraphCount());
	}

	@Test
	public void newEmptyGraph() throws Exception {
		// newWorkspaceGraph alone leaves the graph outside the workspace, so this test closes it
		// itself instead of relying on the fixture's stop.
		WorkspaceGraph graph = fixture.workspace.newWorkspaceGraph("empty");
		ObservableGraph og = graph.getObservableGraph();
		assertEquals(0, og.countNodes());
		assertEquals(0, og.getAttributes().size());
		long[] oids = fill(og);
		assertEquals(2, og.countNodes());
		// The only outgoing edge of a is the link edge, oids[2].
		assertEquals(new HashSet<Long>(Arrays.asList(oids[2])), og.findEdges(oids[0], EdgesDirection.Outgoing));
		og.close();
	}

	@Test
	public void addAndRemoveGraphsWithWorkspaceEvents() throws Exception {
		// Kept in arrival order: index 0 is first's GRAPH_ADDED, 1 is second's, and 2 is the
		// removal.
		final List<WorkspaceEvent> events = new ArrayList<WorkspaceEvent>();
		fixture.workspace.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				events.add((WorkspaceEvent) arg);
			}
		});
		WorkspaceGraph first = addGraph("first");
		WorkspaceGraph second = addGraph("second");
		assertEquals(2, fixture.workspace.getGraphCount());
		assertEquals(WorkspaceEvent.Type.GRAPH_ADDED, events.get(1).getType());
		// The event's objects hold the graph and then its position; second was added at index 1.
		assertSame(second, events.get(1).getObjects()[0]);
		assertEquals(1, events.get(1).getObjects()[1]);

		fixture.workspace.removeGraph(first);
		assertEquals(WorkspaceEvent.Type.GRAPH_REMOVED, events.get(2).getType());
		// first sat at index 0, so the removal reports 0, and second moves down to index 0.
		assertEquals(0, events.get(2).getObjects()[1]);
		// Removal also closes the removed graph's ObservableGraph.
		assertTrue(first.getObservableGraph().isClosed());
		assertSame(second, fixture.workspace.getGraph(0));
	}

	@Test
	public void graphFromImageStream() throws Exception {
		WorkspaceGraph graph = addGraph("saved");
		ObservableGraph og = graph.getObservableGraph();
		long[] oids = fill(og);
		ObservableObjects held = og.getObservableObjects();
		// Holds a and the edge so the test can check that the save gives them back.
		held.add(Arrays.asList(oids[0], oids[2]));
		WorkspaceFixture.Events events = new WorkspaceFixture.Events();
		// Added after fill, so only the two save events are recorded.
		og.addObserver(events);

		ByteArrayOutputStream image = new ByteArrayOutputStream();
		graph.writeDEX(image);
		assertEquals(Arrays.asList(ObservableGraphEvent.Type.START_SAVE, ObservableGraphEvent.Type.END_SAVE),
				events.types());
		// END_SAVE carries the saved graph first among its objects.
		assertSame(og, events.last(ObservableGraphEvent.Type.END_SAVE).getObjects()[0]);
		// the saved graph goes on working, and what was held before the save is held again
		assertEquals(2, held.size());
		assertEquals(3, og.countNodes() + og.countEdges());
		// Proves the graph is still writable; the image was taken before this node, so the copy
		// below has only the two nodes from fill.
		og.newNode(og.findType("gene"));

		ObservableGraph copy = fixture.workspace.newWorkspaceGraph("opened", new ByteArrayInputStream(image.toByteArray()))
				.getObservableGraph();
		assertEquals(2, copy.countNodes());
		assertEquals(1, copy.countEdges());
		// The copy keeps the oids of the saved graph: looking up oids[0] there finds a.
		assertEquals("a", name(copy, oids[0]));
		copy.close();
	}

	@Test
	public void aFailedImageWriteIsToldAndTheGraphGoesOnWorking() throws Exception {
		// Registered, so the fixture closes it even after the failed save.
		ObservableGraph og = addGraph("unsaved").getObservableGraph();
		fill(og);
		try {
			// Every write throws, so the save fails on its first byte.
			og.save(new OutputStream() {
				public void write(int b) throws IOException {
					throw new IOException("disk full");
				}
			});
			fail("the failed write is not told");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
		og.newNode(og.findType("gene"));
		// Three nodes: the two from fill plus the one made after the failed save.
		assertEquals(3, og.countNodes());
	}

	@Test
	public void graphFromBackup() throws Exception {
		ObservableGraph og = addGraph("backed up").getObservableGraph();
		long[] oids = fill(og);
		// A fresh temporary directory, so the backup name cannot clash with an earlier run.
		File backup = new File(Files.createTempDirectory("backup").toFile(), "graph.backup");
		og.backup(backup.getPath());

		// Like newWorkspaceGraph, this only creates the graph; it is added next so the fixture's
		// stop will remove it.
		WorkspaceGraph restored = fixture.workspace.restoreWorkspaceGraph("restored", backup.getPath());
		fixture.workspace.addWorkspaceGraph(restored);
		ObservableGraph copy = restored.getObservableGraph();
		assertEquals(2, copy.countNodes());
		// The edge oid from the first graph still names the same edge in the restored one, and
		// that edge's head is b.
		assertEquals("b", name(copy, copy.getEdgeData(oids[2]).getHead()));
	}

	@Test
	public void typesAttributesNodesEdgesSelectAndDropWithGraphEvents() throws Exception {
		ObservableGraph og = addGraph("events").getObservableGraph();
		WorkspaceFixture.Events events = new WorkspaceFixture.Events();
		// Observes before fill, so every change fill makes is recorded.
		og.addObserver(events);
		long[] oids = fill(og);
		int name = og.findAttribute(og.findType("gene"), "name");
		assertEquals(new HashSet<Long>(Arrays.asList(oids[1])),
				og.select(name, Condition.Equal, new Value().setString("b")));
		assertEquals(new HashSet<Long>(Arrays.asList(oids[0], oids[1])), og.selectNodes());
		og.drop(oids[2]);

		// Ten events in order: TYPE_ADDED for gene and for link, ATTRIBUTE_ADDED for name,
		// OID_ADDED for a and b, VALUE_CHANGED for each name, OID_ADDED for the edge, then
		// OID_BEING_DROPPED and OID_DROPPED for the drop; the two selects add none.
		assertEquals(Arrays.asList(ObservableGraphEvent.Type.TYPE_ADDED, ObservableGraphEvent.Type.TYPE_ADDED,
				ObservableGraphEvent.Type.ATTRIBUTE_ADDED, ObservableGraphEvent.Type.OID_ADDED,
				ObservableGraphEvent.Type.OID_ADDED, ObservableGraphEvent.Type.VALUE_CHANGED,
				ObservableGraphEvent.Type.VALUE_CHANGED, ObservableGraphEvent.Type.OID_ADDED,
				ObservableGraphEvent.Type.OID_BEING_DROPPED, ObservableGraphEvent.Type.OID_DROPPED), events.types());
		// Every event was delivered on the test's own thread, the thread that made the change.
		for (Thread thread : events.threads) {
			assertSame(Thread.currentThread(), thread);
		}
		assertEquals(0, og.countEdges());
		assertFalse(og.containsObject(oids[2]));
	}

	@Test
	public void copyObjectsToTheClipboardAndPasteThemIntoAnotherGraph() throws Exception {
		WorkspaceGraph source = addGraph("source");
		long[] oids = fill(source.getObservableGraph());
		ObservableObjects selection = source.getObservableGraph().getObservableObjects();
		// The edge is selected along with its two ends, so the copy carries the link across.
		selection.add(Arrays.asList(oids[0], oids[1], oids[2]));
		fixture.workspace.setClipboard(selection, source);

		WorkspaceGraph target = addGraph("target");
		ObservableGraph og = target.getObservableGraph();
		// The target gets a matching schema of its own, and the copy is told below how each source
		// type and attribute maps onto it.
		int gene = og.newNodeType("gene");
		int link = og.newEdgeType("link", true, true);
		// Basic here, unlike the Unique name attribute in the source.
		int name = og.newAttribute(gene, "name", DataType.String, AttributeKind.Basic);
		// Source ids are read from the clipboard graph, which is the graph given to setClipboard.
		ObservableGraph from = fixture.workspace.getClipboardGraph().getObservableGraph();
		ObjectCopy copy = new ObjectCopy(fixture.workspace.getClipboard(), fixture.workspace.getClipboardGraph(), target);
		copy.setObjectType(from.findType("gene"), gene);
		copy.setObjectType(from.findType("link"), link);
		copy.setAttributeType(from.findAttribute(from.findType("gene"), "name"), name);
		copy.copy();

		assertEquals(2, og.countNodes());
		// The target's only edge; its tail and head show that the direction a -> b survived the
		// copy.
		long edge = og.selectEdges().iterator().next();
		assertEquals("a", og.getAttribute(og.getEdgeData(edge).getTail(), name).getString());
		assertEquals("b", og.getAttribute(og.getEdgeData(edge).getHead(), name).getString());
	}

	@Test
	public void mergeNodesSharingAnAttributeValue() throws Exception {
		WorkspaceGraph graph = addGraph("merge");
		ObservableGraph og = graph.getObservableGraph();
		int gene = og.newNodeType("gene");
		int link = og.newEdgeType("link", false, false);
		int symbol = og.newAttribute(gene, "symbol", DataType.String, AttributeKind.Indexed);
		int note = og.newAttribute(gene, "note", DataType.Integer, AttributeKind.Basic);
		long a1 = og.newNode(gene);
		long a2 = og.newNode(gene);
		long b = og.newNode(gene);
		og.setAttribute(a1, symbol, new Value().setString("A"));
		og.setAttribute(a2, symbol, new Value().setString("A"));
		og.setAttribute(b, symbol, new Value().setString("B"));
		// Only a2 carries note and the edge, so the merged node can only have them from a2.
		og.setAttribute(a2, note, new Value().setInteger(7));
		og.newEdge(link, a2, b);

		// Merges gene nodes that share a symbol value: the two A nodes become one and B stays, so
		// three nodes become two.
		ObjectMerge.merge(graph, gene, symbol, true);

		assertEquals(2, og.countNodes());
		long merged = og.findObject(symbol, new Value().setString("A"));
		// Neither original A oid survives, so the merged node is a new object found by its symbol.
		assertFalse(og.containsObject(a1) || og.containsObject(a2));
		assertEquals(7, og.getAttribute(merged, note).getInteger());
		assertEquals(new HashSet<Long>(Arrays.asList(b)), og.neighbors(merged, EdgesDirection.Any));
	}

	@Test
	public void subsets() throws Exception {
		WorkspaceGraph graph = addGraph("subsets");
		ObservableGraph og = graph.getObservableGraph();
		long[] oids = fill(og);
		int group = og.newNodeType("group");
		GraphHierarchy hierarchy = graph.getGraphHierarchy();
		Set<Long> children = new HashSet<Long>(Arrays.asList(oids[0], oids[1], oids[2]));
		// Creates a group node as the parent of all three objects and returns that node's oid.
		long parent = hierarchy.addGraphSubset(children, group);

		assertTrue(og.isNode(parent));
		assertEquals(children, hierarchy.getChildren(parent));
		// getEdges holds only the edge among the subset's members, while getChildren held all
		// three.
		assertEquals(new HashSet<Long>(Arrays.asList(oids[2])), hierarchy.getEdges(parent));
		// dropping a member node takes it and its edge out of the subset
		og.drop(oids[0]);
		assertEquals(new HashSet<Long>(Arrays.asList(oids[1])), hierarchy.getChildren(parent));
		// Drops the group node itself; no subset is left afterwards for findSubsets to report.
		hierarchy.dropSubset(parent);
		assertFalse(og.containsObject(parent));
		assertTrue(hierarchy.findSubsets().isEmpty());
	}

	/** Data that follows the graph it is bound to. */
	static final class CountingData implements Data, GraphObserver, ObservableGraphBoundObject {
		/**
		 * Set when the unit is added to a graph, and null until then.
		 */
		ObservableGraph graph;
		/**
		 * Counts graph events received; the test reads it to see whether this data still observes
		 * the graph.
		 */
		int events;

		public void setObservableGraph(ObservableGraph observableGraph) {
			graph = observableGraph;
		}

		public ObservableGraph getObservableGraph() {
			return graph;
		}

		public void update(Observable o, Object arg) {
			events++;
		}
	}

	@Test
	public void graphDataUnitsAndDependencies() throws Exception {
		WorkspaceGraph graph = addGraph("units");
		final List<Object> unitEvents = new ArrayList<Object>();
		graph.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				unitEvents.add(arg);
			}
		});
		DataCollection data = new DataCollection();
		CountingData parent = new CountingData();
		CountingData child = new CountingData();
		// Each CountingData is stored under a key, and dependencies refer to that key.
		data.addData("parent", new BundledData<CountingData>(parent, null));
		data.addData("child", new BundledData<CountingData>(child, null));
		Set<DataDependency> dependencies = new HashSet<DataDependency>();
		// Makes parent the parent of child in the graph's dependency collection.
		dependencies.add(new DataDependency("parent", "child"));
		// Adding the unit binds each data to the graph, records the dependency and notifies graph
		// observers with a UnitEvent.
		graph.addUnit(new Unit(data, dependencies));

		assertSame(graph.getObservableGraph(), child.getObservableGraph());
		assertEquals(Arrays.asList("child"), graph.getDependencyCollection().getChildren("parent"));
		assertEquals(Arrays.asList("parent"), graph.getDependencyCollection().getParents("child"));
		assertTrue(unitEvents.get(0) instanceof UnitEvent);
		graph.getObservableGraph().newNodeType("gene");
		// One new node type gives child exactly one event.
		assertEquals(1, child.events);

		// Removing child also drops its dependency and its observation: the next new type leaves
		// child at 1 while parent reaches 2.
		graph.getDataCollection().removeData("child");
		assertTrue(graph.getDependencyCollection().getChildren("parent").isEmpty());
		graph.getObservableGraph().newNodeType("protein");
		assertEquals(1, child.events);
		assertEquals(2, parent.events);
	}

	@Test
	public void commandLineRunsTheActionsOfThatName() throws Exception {
		final List<String> run = new ArrayList<String>();
		for (final String command : new String[] { "layout", "merge" }) {
			AbstractWorkspaceAction action = new AbstractWorkspaceAction(command) {
				public void setWorkspaceGraph(WorkspaceGraph graph) {
				}

				public void actionPerformed(ActionEvent e) {
					run.add(command + ":" + e.getActionCommand());
				}
			};
			// CommandLine matches the first word of a line against this value.
			action.putValue(CommandLineService.COMMAND_LINE_NAME, command);
			// CommandLine finds registered actions through the Activator context, which the
			// fixture points at this framework.
			fixture.context().registerService(WorkspaceAction.class.getName(), action, new Hashtable<String, Object>());
		}
		CommandLine commandLine = new CommandLine();
		commandLine.bindToWorkspace(fixture.workspace);
		// Outer spaces are dropped, merge selects the action, and the rest, gene symbol, becomes
		// the action command.
		commandLine.command("  merge gene symbol ");
		// No action is registered as unknown, so nothing runs and the call returns without
		// throwing.
		commandLine.command("unknown x");
		// Only merge ran; layout was registered but never named.
		assertEquals(Arrays.asList("merge:gene symbol"), run);
	}

}
