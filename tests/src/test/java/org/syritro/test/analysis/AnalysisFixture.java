package org.syritro.test.analysis;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Framework;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

/**
 * A graph in the running program's workspace, the registered services the analysis jobs are
 * reached through, and the few Swing steps a user takes in their dialogs.
 */
final class AnalysisFixture {
	final WorkspaceGraph wg;
	final ObservableGraph og;
	final int node;
	final int edge;
	final int weight;
	private final WorkspaceService workspace;

	AnalysisFixture() throws Exception {
		workspace = Framework.service(WorkspaceService.class);
		wg = workspace.newWorkspaceGraph("analysis");
		workspace.addWorkspaceGraph(wg);
		og = wg.getObservableGraph();
		node = og.newNodeType("Node");
		edge = og.newEdgeType("Edge", false, true);
		weight = og.newAttribute(edge, "R", DataType.Double, AttributeKind.Basic);
	}

	long[] nodes(int n) {
		long[] oids = new long[n];
		for (int i = 0; i < n; i++) {
			oids[i] = og.newNode(node);
		}
		return oids;
	}

	long edge(long tail, long head, double r) {
		long e = og.newEdge(edge, tail, head);
		og.setAttribute(e, weight, new Value().setDouble(r));
		return e;
	}

	void close() {
		workspace.removeGraph(wg);
	}

	/** the registered service of that type whose SERVICE_NAME is given */
	static <T> T service(Class<T> type, String serviceName) throws Exception {
		BundleContext ctx = Framework.start();
		Framework.service(type);
		Collection<ServiceReference<T>> refs = ctx.getServiceReferences(type, "(SERVICE_NAME=" + serviceName + ")");
		return refs.isEmpty() ? null : ctx.getService(refs.iterator().next());
	}

	/** the subsets (children of each parent) of the node type named */
	List<TreeSet<Long>> subsets(String typeName) {
		List<TreeSet<Long>> out = new ArrayList<TreeSet<Long>>();
		int type = og.findType(typeName);
		if (type == Type.InvalidType) {
			return out;
		}
		for (long parent : og.select(type)) {
			out.add(new TreeSet<Long>(wg.getGraphHierarchy().getChildren(parent)));
		}
		return out;
	}

	static TreeSet<Long> set(long... oids) {
		TreeSet<Long> s = new TreeSet<Long>();
		for (long oid : oids) {
			s.add(oid);
		}
		return s;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** runs a call that opens a modal dialog, in the background */
	static <T> Future<T> background(Callable<T> call) {
		ExecutorService ex = Executors.newSingleThreadExecutor();
		Future<T> f = ex.submit(call);
		ex.shutdown();
		return f;
	}

	/** the showing window of that class (waits up to 10 s) */
	static <W extends Window> W window(Class<W> type) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** the components of that class under the container, in tree order */
	static <C extends Component> List<C> find(Container root, Class<C> type) {
		List<C> out = new ArrayList<C>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				out.add(type.cast(c));
			}
			if (c instanceof Container) {
				out.addAll(find((Container) c, type));
			}
		}
		return out;
	}

	static void click(Container root, String text) throws Exception {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				onEdt(b::doClick);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
