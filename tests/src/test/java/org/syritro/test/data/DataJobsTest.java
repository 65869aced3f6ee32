package org.syritro.test.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Test;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Framework;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.EdgeData;

/** One test per job of 003, 024, 030, 032, 049, 051, 055, 056 and 057 on small samples, in the running program. */
public class DataJobsTest {

	@AfterClass
	public static void stop() {
		Framework.stop();
	}

	static Set<String> set(String... strings) {
		return new HashSet<String>(Arrays.asList(strings));
	}

	/** Edges of the type as "tail-head" by the named node attribute. */
	static Set<String> edges(WorkspaceGraph graph, String edgeTypeName, String nodeAttributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		Set<String> edges = new HashSet<String>();
		for (long edge : og.select(og.findType(edgeTypeName))) {
			EdgeData data = og.getEdgeData(edge);
			edges.add(DataFixture.value(graph, data.getTail(), nodeAttributeName) + "-"
					+ DataFixture.value(graph, data.getHead(), nodeAttributeName));
		}
		return edges;
	}

	@Test
	public void opensSif() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		try {
			assertEquals("Simple Interaction Format Graph", graph.toString());
			assertEquals(4, DataFixture.count(graph, "Node"));
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(graph, "Edge", "Tail"));
			long bc = graph.getObservableGraph().select(graph.getObservableGraph().findType("Edge")).stream()
					.filter(e -> "pd".equals(valueOrNull(graph, e, "Type of Connection"))).findFirst().get();
			assertEquals("C", DataFixture.value(graph, graph.getObservableGraph().getEdgeData(bc).getHead(), "Tail"));
		} finally {
			DataFixture.close(graph);
		}
	}

	static Object valueOrNull(WorkspaceGraph graph, long oid, String attribute) {
		try {
			return DataFixture.value(graph, oid, attribute);
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void savesAndOpensDex() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.DEX_SAVE, graph, "saved");
			assertEquals("saved.dex", saved.getName());
			reopened = DataFixture.reopen(DataFixture.DEX_SAVE, saved);
			assertEquals("DEX Graph", reopened.toString());
			assertEquals(4, DataFixture.count(reopened, "Node"));
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(reopened, "Edge", "Tail"));
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	@Test
	public void savesAndOpensDexBackup() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.DEXB_SAVE, graph, "saved");
			assertEquals("saved.dexb", saved.getName());
			reopened = DataFixture.reopen(DataFixture.DEXB_SAVE, saved);
			assertEquals("DEX Graph", reopened.toString());
			assertEquals(4, DataFixture.count(reopened, "Node"));
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(reopened, "Edge", "Tail"));
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}

	@Test
	public void savesAndOpensN3e() throws Exception {
		WorkspaceGraph graph = DataFixture.open(DataFixture.SIF_OPEN, DataFixture.sample("sample.sif"));
		WorkspaceGraph reopened = null;
		try {
			File saved = DataFixture.save(DataFixture.N3E_SAVE, graph, "saved");
			assertEquals("saved.n3e", saved.getName());
			reopened = DataFixture.reopen(DataFixture.N3E_SAVE, saved);
			assertEquals("Simple Interaction Format Graph", reopened.toString());
			assertEquals(set("A-B", "A-C", "B-C", "D-A"), edges(reopened, "Edge", "Tail"));
			// File > Save then writes back to the opened file with the same service
			assertEquals(saved, reopened.getFileSaveFile());
			assertEquals(DataFixture.N3E_SAVE, reopened.getFileSave().getClass().getName());
		} finally {
			DataFixture.close(graph);
			DataFixture.close(reopened);
		}
	}
}
