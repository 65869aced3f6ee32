package org.syritro.test.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.analysis.AnalysisFixture.set;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.syritro.analysis.clique.CliquesOptions;
import org.syritro.analysis.clique.CliquesSearch;
import org.syritro.analysis.dex.ContextOptions;
import org.syritro.analysis.dex.ContextSearch;
import org.syritro.analysis.javaluator.ExpressionOIDMap;
import org.syritro.test.Graphs;

import com.sparsity.sparksee.gdb.EdgesDirection;

/**
 * Rules the analysis jobs rest on, in the running program: the clique search's minimal size, and
 * an expression that does not parse.
 */
public class AnalysisRulesTest {
	@Rule
	public final Graphs graphs = new Graphs();
	private AnalysisFixture g;

	@Before
	public void start() throws Exception {
		g = new AnalysisFixture(graphs.make("analysis"));
	}

	private Set<TreeSet<Long>> cliques(int minSize) {
		CliquesOptions options = new CliquesOptions();
		options.setMinSize(minSize);
		CliquesSearch search = new CliquesSearch(g.wg, options);
		search.run();
		Set<TreeSet<Long>> out = new HashSet<TreeSet<Long>>();
		for (Collection<Long> clique : search.getCliques()) {
			out.add(new TreeSet<Long>(clique));
		}
		return out;
	}

	/** maximal cliques below the minimal size are left out; a lone node is a clique of size 1 */
	@Test
	public void cliqueMinimalSize() {
		long[] n = g.nodes(6);
		g.edge(n[0], n[1], 1);
		g.edge(n[1], n[2], 1);
		g.edge(n[2], n[0], 1);
		g.edge(n[2], n[3], 1);
		g.edge(n[3], n[4], 1);
		List<TreeSet<Long>> all = new ArrayList<TreeSet<Long>>(Arrays.asList(set(n[0], n[1], n[2]), set(n[2], n[3]),
				set(n[3], n[4])));
		assertEquals(new HashSet<TreeSet<Long>>(all), cliques(2));
		assertEquals(new HashSet<TreeSet<Long>>(all.subList(0, 1)), cliques(3));
		assertTrue(cliques(4).isEmpty());
		all.add(set(n[5]));
		assertEquals(new HashSet<TreeSet<Long>>(all), cliques(1));
	}

	private TreeSet<Long> context(ContextOptions options) {
		ContextSearch search = new ContextSearch(g.wg, options);
		search.run();
		return new TreeSet<Long>(search.getContextNodeList());
	}

	/** the context search (one hop) keeps to the excluded edges and the edge types it is given */
	@Test
	public void contextKeepsToExcludedEdgesAndEdgeTypes() {
		long[] n = g.nodes(3);
		long e01 = g.edge(n[0], n[1], 1);
		int link = g.og.newEdgeType("Link", false, true);
		g.og.newEdge(link, n[0], n[2]);
		ContextOptions options = new ContextOptions();
		options.setNode(n[0]);
		options.setExcludeEdges(set(e01));
		assertEquals(set(n[0], n[2]), context(options));
		options.setExcludeEdges(null);
		options.setEdgeTypes(Set.of(g.edge), Map.of(g.edge, EdgesDirection.Any));
		assertEquals(set(n[0], n[1]), context(options));
	}

	/** an expression that does not parse gives NaN for every node instead of failing */
	@Test
	public void badExpressionGivesNaN() {
		long[] n = g.nodes(2);
		ExpressionOIDMap map = new ExpressionOIDMap("2*+");
		map.setWorkspaceGraph(g.wg);
		assertTrue(Double.isNaN(map.get(n[0])));
		assertTrue(Double.isNaN(map.get(n[1])));
	}
}
