package org.syritro.test.obo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.obo.OboFixture.*;

import java.awt.Dialog;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.graph.data.Unit;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/** The OBO Color Filter job (054 with 061), and the Color Scheme Filter (002) with an OBO colour scheme (061), as a user reaches them in the running program. */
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

	/**
	 * A graph view's Add Node Filter > "Color Scheme Filter" whose "New Color Scheme" offers an "OBO Color Scheme": New
	 * OBO Categories from the node attribute GO, the colours proposed by the default scheme confirmed; the filter colours
	 * each node by its OBO category.
	 */
	@Test
	public void colorSchemeFilterWithANewOboColorScheme() throws Exception {
		Program.workspace();
		useGoFunctionScheme();

		WorkspaceGraph graph = graphs.add(Program.open("CX_FILE_OPEN", Program.sample("obo/go-nodes.cx")));
		NodeFilterFactory factory = BundledService.getBundledService(Framework.start(), NodeFilterFactory.class,
				"Color Scheme Filter").getServiceFromBundle();
		FutureTask<Unit> task = new FutureTask<Unit>(() -> factory.getUnit(graph.getDataCollection(),
				graph.getDependencyCollection(), "Node Renderer", "Color Scheme Filter"));
		new Thread(task).start();
		Dialog scheme = Ui.dialog("New Color Scheme");
		Ui.onEdt(() -> {
			JComboBox<?> factories = Ui.findAll(scheme, JComboBox.class).get(1);
			for (int i = 0; i < factories.getItemCount(); i++) {
				if ("OBO Color Scheme".equals(((BundledService<?>) factories.getItemAt(i)).getDisplayName())) {
					factories.setSelectedIndex(i);
					return null;
				}
			}
			throw new AssertionError("no OBO Color Scheme offered");
		});
		Ui.clickLater(Ui.button(scheme, "Create"));
		newOboCategories();
		Ui.clickLater(Ui.button(Ui.dialog("New OBO Color Scheme"), "OK"));
		graph.addUnit(task.get(20, TimeUnit.SECONDS));
		assertColors(graph);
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
