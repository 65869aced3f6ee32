package org.syritro.test.render;

import java.awt.Dialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.EdgeData;

/**
 * The render samples (a .cys session zipped from its parts), modal dialogs answered, and what the loaders stored in
 * the render layers.
 */
final class RenderFixture {
	static final String CX = "CX_FILE_OPEN";
	static final String CX_SAVE = "org.syritro.file.cx.CXFileSave";
	static final String CYS = "CYS_FILE_OPEN";
	static final String SIF = "org.syritro.file.sif.sifFileOpen";
	static final String VERSION2 = "Navigator 2.x XML Loader";

	private RenderFixture() {
	}

	/** The session sample (resources render/cys/...) zipped under a session folder, as a .cys file. */
	static File session() throws Exception {
		File file = new File(Files.createTempDirectory("render-cys").toFile(), "sample.cys");
		String[] parts = { "networks/52-Sample.xgmml", "views/52-100-Sample.xgmml", "views/52-200-Sample.xgmml",
				"session_vizmap.xml" };
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String part : parts) {
				zip.putNextEntry(new ZipEntry("CytoscapeSession-sample/" + part));
				try (InputStream in = RenderFixture.class.getResourceAsStream("/render/cys/" + part)) {
					in.transferTo(zip);
				}
				zip.closeEntry();
			}
		}
		return file;
	}

	/**
	 * Answers the modal dialog with this title, once it shows, on the event thread (the caller then
	 * opens it and blocks until it is closed).
	 */
	static Thread answer(String title, Consumer<Dialog> action) {
		Thread thread = new Thread(() -> {
			Dialog found = Ui.dialog(title);
			SwingUtilities.invokeLater(() -> action.accept(found));
		});
		thread.start();
		return thread;
	}

	/** The edge of the type between the two nodes, either way round, or -1. */
	static long edge(WorkspaceGraph graph, String typeName, long tail, long head) {
		ObservableGraph og = graph.getObservableGraph();
		for (long edge : og.select(og.findType(typeName))) {
			EdgeData data = og.getEdgeData(edge);
			if ((data.getTail() == tail && data.getHead() == head) || (data.getTail() == head && data.getHead() == tail)) {
				return edge;
			}
		}
		return -1;
	}

	static OGLGraphView view(WorkspaceGraph graph) {
		return (OGLGraphView) graph.getDataCollection().getData("OGLGraphView");
	}

	static DefaultNodeRenderLayer nodes(WorkspaceGraph graph) {
		return (DefaultNodeRenderLayer) graph.getDataCollection().getData("Node Renderer");
	}

	static DefaultEdgeRenderLayer edges(WorkspaceGraph graph) {
		return (DefaultEdgeRenderLayer) graph.getDataCollection().getData("Edge Renderer");
	}

	static int nodeIndex(WorkspaceGraph graph, long oid) {
		return ((GraphIndex) graph.getDataCollection().getData("GraphIndex")).getNodeIndex().getIndex(oid);
	}

	static int edgeIndex(WorkspaceGraph graph, long oid) {
		return ((GraphIndex) graph.getDataCollection().getData("GraphIndex")).getEdgeIndex().getIndex(oid);
	}
}
