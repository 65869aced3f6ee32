package org.syritro.test.obo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.obo.OboFixture.*;

import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Test;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.file.NativeFileHandler;
import org.syritro.defaultbundle.file.NativeFileSave;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.FileOpen;
import org.syritro.graph.data.Unit;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.Value;

/** The OBO Color Filter job (054 with 061) as a user reaches it in the running program. */
public class OboColorFilterJobTest {

	/**
	 * A graph view's Add Node Filter > "OBO Color Filter" on a network whose nodes carry GO IDs, with the default scheme
	 * ("GO Function", shipped) chosen in Preferences > OBO Filter and GO added in Preferences > OBO Ontologies: the new
	 * categorizer puts each node in the first category covering its term or an ancestor of it in GO (the bundled copy),
	 * the filter colours the node by it; the filter is kept in a saved graph.
	 */
	@Test
	public void colorFilterCategorisesNodesByGoId() throws Exception {
		workspace();
		addOntology("Gene Ontology", GO_URL, "GO");
		Container filterPage = (Container) preferencePage("OBO Filter");
		onEdt(() -> {
			JCheckBox use = find(filterPage, JCheckBox.class, c -> true);
			if (!use.isSelected()) {
				use.doClick();
			}
			return null;
		});

		WorkspaceGraph graph = open("CX_FILE_OPEN", sample("go-nodes.cx"));
		WorkspaceGraph reopened = null;
		try {
			NodeFilterFactory factory = BundledService.getBundledService(Framework.start(), NodeFilterFactory.class,
					"OBO Color Filter").getServiceFromBundle();
			FutureTask<Unit> task = new FutureTask<Unit>(() -> factory.getUnit(graph.getDataCollection(),
					graph.getDependencyCollection(), "Node Renderer", "OBO Color Filter"));
			new Thread(task).start();
			Dialog categories = dialog("New OBO Categories");
			onEdt(() -> {
				find(categories, JComboBox.class, c -> true).setSelectedItem("node: GO");
				return null;
			});
			clickLater(button(categories, "Create"));
			clickLater(button(dialog("New OBO Filter"), "Create"));
			Unit unit = task.get(20, TimeUnit.SECONDS);
			assertNotNull(unit);
			graph.addUnit(unit);
			assertColors(graph);

			NativeFileSave save = new NativeFileSave() {
				public BundledService<FileOpen> getFileOpen() {
					return null;
				}
			};
			File file = new File(Files.createTempDirectory("obo-n3e").toFile(), save.fileName("go-nodes"));
			save.save(workspace(), graph, file);
			NativeFileHandler handler = new NativeFileHandler(file, workspace());
			reopened = handler.getWorkspaceGraph();
			reopened.addUnit(handler.getUnit(reopened.getDataCollection(), reopened.getDependencyCollection(), (Object) null));
			workspace().addWorkspaceGraph(reopened);
			assertTrue(handler.getLogRecords().toString(), handler.getLogRecords().isEmpty());
			assertColors(reopened);
		} finally {
			close(graph);
			close(reopened);
		}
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

	/** The fill colour the node of this name is shown in, as 0..255 channels. */
	private static int[] rgb(WorkspaceGraph graph, String name) {
		ObservableGraph g = graph.getObservableGraph();
		long node = g.findObject(g.findAttribute(g.findType("node"), "name"), new Value().setString(name));
		DefaultNodeRenderLayer nodes = (DefaultNodeRenderLayer) graph.getDataCollection().getData("Node Renderer");
		int i = ((GraphIndex) graph.getDataCollection().getData("GraphIndex")).getNodeIndex().getIndex(node);
		return new int[] { Math.round(nodes.getrColor(i) * 255), Math.round(nodes.getgColor(i) * 255),
				Math.round(nodes.getbColor(i) * 255) };
	}
}
