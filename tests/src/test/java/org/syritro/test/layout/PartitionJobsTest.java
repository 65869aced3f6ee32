/*
 * Checks the graph partitioners against a six-node graph that is rebuilt before each test. It
 * covers connected components, subsets of one node type, groups of nodes with equal attribute
 * values, and the edges that lie inside a node set. Partitioners registered as OSGi services are
 * looked up by their DISPLAY_NAME property. Results are compared as sets of sets, so neither the
 * order of the components nor the order of nodes inside them matters.
 */
package org.syritro.test.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.syritro.graph.connectivity.ConnectivityUtils;
import org.syritro.graph.partitioning.AttributeValuePartitioner;
import org.syritro.graph.partitioning.ConnectedComponentPartitioner;
import org.syritro.graph.partitioning.GraphPartitioner;
import org.syritro.graph.partitioning.SubsetTypePartitioner;
import org.syritro.test.Framework;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/** Jobs of 034_graph: the graph partitioners (two registered by its Activator) and the component edges. */
public class PartitionJobsTest {
	private LayoutFixture f;
	private long[] n;

	/** Nodes 0-1-2 (a path), 3-4 and 5 alone: three weak components. */
	@Before
	public void graph() throws Exception {
		f = new LayoutFixture("partitions");
		n = f.nodes(6);
		f.edge(n[0], n[1]);
		// This edge points into n[1], like n[0]->n[1] does, so n[0] and n[2] fall in one component
		// only if edge direction is ignored.
		f.edge(n[2], n[1]);
		f.edge(n[3], n[4]);
	}

	@After
	public void close() {
		f.close();
	}

	/**
	 * Takes the first service whose DISPLAY_NAME matches the LDAP filter; if no service matches,
	 * Iterator.next throws NoSuchElementException.
	 */
	static GraphPartitioner partitioner(String displayName) throws Exception {
		BundleContext context = Framework.start();
		return context.getService(context.getServiceReferences(GraphPartitioner.class, "(DISPLAY_NAME=" + displayName + ")")
				.iterator().next());
	}

	/**
	 * Turns the partitioner's collections into sets so assertEquals ignores order; two components
	 * with the same nodes would collapse into one.
	 */
	static Set<Set<Long>> sets(Collection<Collection<Long>> components) {
		Set<Set<Long>> out = new HashSet<Set<Long>>();
		for (Collection<Long> c : components) {
			out.add(new HashSet<Long>(c));
		}
		return out;
	}

	static Set<Long> set(long... oids) {
		Set<Long> out = new HashSet<Long>();
		for (long oid : oids) {
			out.add(oid);
		}
		return out;
	}

	@Test
	public void connectedComponentsIgnoreEdgeDirection() {
		Collection<Collection<Long>> components = new ConnectedComponentPartitioner().getComponents(f.graph);
		// The two edges meeting at n[1] join {0,1,2}, the 3-4 edge joins {3,4}, and the edgeless
		// n[5] forms a single-node component.
		assertEquals(new HashSet<Set<Long>>(Arrays.asList(set(n[0], n[1], n[2]), set(n[3], n[4]), set(n[5]))),
				sets(components));
	}

	@Test
	public void subsetTypeGivesOneComponentPerSubsetOfThatType() throws Exception {
		int complex = f.og.newNodeType("complex");
		long c1 = f.og.newNode(complex), c2 = f.og.newNode(complex);
		// n[2] belongs to no subset, so it must be missing from the result.
		f.graph.getGraphHierarchy().addGraphSubset(set(n[0], n[1]), c1);
		f.graph.getGraphHierarchy().addGraphSubset(set(n[3], n[4], n[5]), c2);
		SubsetTypePartitioner partitioner = (SubsetTypePartitioner) partitioner("Subset Type Partitioner");
		// The subset type has to be set before getComponents is called.
		partitioner.setSubsetType(complex);
		assertEquals(new HashSet<Set<Long>>(Arrays.asList(set(n[0], n[1]), set(n[3], n[4], n[5]))),
				sets(partitioner.getComponents(f.graph)));
	}

	@Test
	public void attributeValueGroupsNodesOfEqualValue() throws Exception {
		int size = f.og.newAttribute(f.nodeType, "size", DataType.Integer, AttributeKind.Basic);
		// Sizes by node index give value 1 at nodes 1 and 4, value 2 at node 3, and value 3 at
		// nodes 0, 2 and 5, which are the three expected groups.
		int[] sizes = { 3, 1, 3, 2, 1, 3 };
		for (int i = 0; i < n.length; i++) {
			f.og.setAttribute(n[i], size, new Value().setInteger(sizes[i]));
		}
		AttributeValuePartitioner partitioner = (AttributeValuePartitioner) partitioner("Attribute Value Partitioner");
		partitioner.setAttribute(size);
		assertEquals(new HashSet<Set<Long>>(Arrays.asList(set(n[1], n[4]), set(n[3]), set(n[0], n[2], n[5]))),
				sets(partitioner.getComponents(f.graph)));

		// The new attribute belongs to a type that has no nodes, and the partitioner then returns
		// null rather than an empty collection.
		int other = f.og.newNodeType("empty");
		partitioner.setAttribute(f.og.newAttribute(other, "size", DataType.Integer, AttributeKind.Basic));
		assertNull("no nodes of the attribute's type", partitioner.getComponents(f.graph));
	}

	@Test
	public void edgesInsideANodeSetAreThoseWithBothEnds() {
		// Edge 2-5 has only one end in the set {0,1,2,3}, so it must be excluded.
		long loose = f.edge(n[2], n[5]);
		Set<Long> inside = new HashSet<Long>(new ConnectedComponentPartitioner().findComponentEdges(f.graph, set(n[0], n[1], n[2], n[3])));
		// Only edges 0-1 and 2-1 have both ends in {0,1,2,3}; edges 3-4 and 2-5 each leave the
		// set.
		assertEquals(2, inside.size());
		assertEquals(inside, new HashSet<Long>(ConnectivityUtils.findConnectingEdges(set(n[0], n[1], n[2], n[3]), f.og)));
		assertEquals(Arrays.asList(loose), ConnectivityUtils.findConnectingEdges(set(n[2], n[5]), f.og));
		// When no edge lies inside the set, the result is null, not an empty list.
		assertNull("no edge inside", ConnectivityUtils.findConnectingEdges(set(n[0], n[5]), f.og));
	}
}
