package org.syritro.test.render;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.seltarix.gui.opengl.OGLGraphView;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;
import org.syritro.defaultbundle.GraphIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.FileOpenWorker;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.NativeSparksee;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;

/**
 * Opens and saves the render samples through the registered FileOpen/FileSave services, as File > Open
 * (FileOpenWorker) and File > Save As do, and reads what the loaders stored in the render layers.
 */
final class RenderFixture {
	static final String CX = "CX_FILE_OPEN";
	static final String CX_SAVE = "org.syritro.file.cx.CXFileSave";
	static final String CYS = "CYS_FILE_OPEN";
	static final String VERSION2 = "Navigator 2.x XML Loader";

	private RenderFixture() {
	}

	static WorkspaceService workspace() {
		NativeSparksee.assume();
		return Framework.service(WorkspaceService.class);
	}

	/** The sample resource copied to a temporary directory under its own name. */
	static File sample(String name) throws Exception {
		Path dir = Files.createTempDirectory("render-samples");
		try (InputStream in = RenderFixture.class.getResourceAsStream("/render/" + name)) {
			Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir.resolve(name).toFile();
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

	/** File > Open with the FileOpen registered under serviceName; the graph is added to the workspace. */
	static WorkspaceGraph open(String serviceName, File file) throws Exception {
		BundledService<FileOpen> fileOpen = BundledService.getBundledService(Framework.start(), FileOpen.class, serviceName);
		FileOpenWorker worker = new FileOpenWorker(workspace(), fileOpen, file);
		worker.run();
		WorkspaceGraph graph = worker.get();
		// done() runs on the event thread
		SwingUtilities.invokeAndWait(() -> {
		});
		return graph;
	}

	static File save(String serviceName, WorkspaceGraph graph, String name) throws Exception {
		FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, serviceName)
				.getServiceFromBundle();
		File file = new File(Files.createTempDirectory("render-saved").toFile(), fileSave.fileName(name));
		fileSave.save(workspace(), graph, file);
		return file;
	}

	static void close(WorkspaceGraph graph) {
		if (graph != null && workspace().containsWorkspaceGraph(graph)) {
			workspace().removeGraph(graph);
		}
	}

	/**
	 * Answers the modal dialog with this title, once it shows, on the event thread (the caller then
	 * opens it and blocks until it is closed).
	 */
	static Thread answer(String title, Consumer<Dialog> action) {
		Thread thread = new Thread(() -> {
			AtomicReference<Dialog> found = new AtomicReference<Dialog>();
			long end = System.currentTimeMillis() + 20000;
			while (found.get() == null && System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
						found.set((Dialog) w);
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (found.get() != null) {
				SwingUtilities.invokeLater(() -> action.accept(found.get()));
			}
		});
		thread.start();
		return thread;
	}

	static long count(WorkspaceGraph graph, String typeName) {
		ObservableGraph og = graph.getObservableGraph();
		int type = og.findType(typeName);
		return type == Type.InvalidType ? -1 : og.select(type).size();
	}

	static Object value(WorkspaceGraph graph, long oid, String attributeName) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		int attribute = og.findAttribute(og.getObjectType(oid), attributeName);
		return attribute == Attribute.InvalidAttribute ? null : ValueUtils.getObject(og, oid, attribute);
	}

	/** The single object of the type whose named attribute shows the given text, or -1. */
	static long find(WorkspaceGraph graph, String typeName, String attributeName, String text) throws Exception {
		ObservableGraph og = graph.getObservableGraph();
		long found = -1;
		for (long oid : og.select(og.findType(typeName))) {
			Object value = value(graph, oid, attributeName);
			if (value != null && text.equals(value.toString())) {
				found = oid;
			}
		}
		return found;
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

	/** The fill colour a node is shown in, as 0..255 channels. */
	static int[] rgb(WorkspaceGraph graph, long node) {
		DefaultNodeRenderLayer nodes = nodes(graph);
		int i = nodeIndex(graph, node);
		return new int[] { Math.round(nodes.getrColor(i) * 255), Math.round(nodes.getgColor(i) * 255),
				Math.round(nodes.getbColor(i) * 255) };
	}
}
