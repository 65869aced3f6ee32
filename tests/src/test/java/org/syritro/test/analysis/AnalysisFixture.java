package org.syritro.test.analysis;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Framework;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

/**
 * A graph in the running program's workspace and the registered services the analysis jobs are reached through.
 */
final class AnalysisFixture {
	final WorkspaceGraph wg;
	final ObservableGraph og;
	final int node;
	final int edge;
	final int weight;

	/** Node and edge types (edges weighted by "R") in the graph, which the test's Graphs rule closes. */
	AnalysisFixture(WorkspaceGraph wg) {
		this.wg = wg;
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
}
