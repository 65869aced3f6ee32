package org.syritro.test.obo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.obo.OboFixture.*;

import org.junit.Rule;
import org.junit.Test;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;

/** The OBO Color Filter job (054 with 061) as a user reaches it in the running program. */
public class OboColorFilterJobTest {
	@Rule
	public final Graphs graphs = new Graphs();

	/**
	 * A graph view's Add Node Filter > "OBO Color Filter" on a network whose nodes carry GO IDs, with the default scheme
	 * ("GO Function", shipped) chosen in Preferences > OBO Filter and GO added in Preferences > OBO Ontologies: the new
	 * categorizer puts each node in the first category covering its term or an ancestor of it in GO (the bundled copy),
	 * the filter colours the node by it; the filter is kept in a saved graph.
	 */
	@Test
	public void colorFilterCategorisesNodesByGoId() throws Exception {
		Program.workspace();
		useGoFunctionScheme();

		WorkspaceGraph graph = graphs.add(Program.open("CX_FILE_OPEN", Program.sample("obo/go-nodes.cx")));
		graph.addUnit(oboColorFilter(graph, "OBO Color Filter"));
		assertColors(graph);

		NativeFileHandler handler = new NativeFileHandler(Program.saveNative(graph, "go-nodes"), Program.workspace());
		WorkspaceGraph reopened = graphs.add(Program.openNative(handler));
		Program.workspace().addWorkspaceGraph(reopened);
		assertTrue(handler.getLogRecords().toString(), handler.getLogRecords().isEmpty());
		assertColors(reopened);
	}

	private static void assertColors(WorkspaceGraph graph) {
		assertEquals(1, graph.getDataCollection().getData(OBOCategoryOIDMap.class).size());
		// GENOME_MAINTENANCE lists DNA repair itself and comes before STRESS_AND_DEFENSE, which covers it too
		assertArrayEquals(new int[] { 0xa6, 0xce, 0xe3 }, rgb(graph, "RAD51"));
		// STRESS_AND_DEFENSE lists "cellular response to stress", a parent of this term in GO
		assertArrayEquals(new int[] { 0xff, 0xff, 0x99 }, rgb(graph, "ATM"));
		// TRANSPORT_AND_SENSING lists transport itself
		assertArrayEquals(new int[] { 0x6a, 0x3d, 0x9a }, rgb(graph, "SLC2A1"));
		// the root of the ontology is in no category: the filter's grey
		assertArrayEquals(new int[] { 128, 128, 128 }, rgb(graph, "P4"));
	}
}
