/*
 * Collects the graph edges whose two endpoints both lie in a given node collection.
 * findConnectingEdgeData scans every edge of every edge type inside a session run through the
 * ObservableGraph. findConnectingEdges then maps that result to plain edge ids. Both return null,
 * never an empty list, when no edge qualifies or the run throws.
 */
package org.syritro.graph.connectivity;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.TypeList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;

public class ConnectivityUtils {

	public static List<Long> findConnectingEdges(final Collection<Long> nodes, ObservableGraph og){
		List<EdgeData> edgelist = findConnectingEdgeData(nodes, og);
		// A null from the scan (no matches or a failure) is passed through unchanged.
		if (edgelist == null) return null;

		List<Long> edges = new ArrayList<Long>();
		for (EdgeData ed : edgelist)
			edges.add(ed.getEdge());

		return edges;
	}

	public static List<EdgeData> findConnectingEdgeData(final Collection<Long> nodes, ObservableGraph og){
		// This list is filled inside the runnable and read after og.run returns.
		final List<EdgeData> edgelist = new ArrayList<EdgeData>();
		SessionRunnable r = new SessionRunnable(){

			@Override
			public void run(Session session) {				
				TreeSet<Long> tset;
				if (nodes instanceof TreeSet)
					tset = (TreeSet<Long>)nodes;
				else{
					tset = new TreeSet<Long>();
					tset.addAll(nodes);
				}
				
				TypeList edgetypes = session.getGraph().findEdgeTypes();
				EdgeData ed;
				for (int etype: edgetypes){
					Objects eset = session.getGraph().select(etype);
					for (long e: eset){
						ed = session.getGraph().getEdgeData(e);
						
						// An edge counts only when both its head and its tail are in the
						// collection, so an edge with just one endpoint inside is skipped.
						if (nodes.contains(ed.getHead()) && nodes.contains(ed.getTail())){
							edgelist.add(ed);
						}
					}
					// Each per-type Objects set is closed once iterated, before the next type is
					// selected.
					eset.close();
				}
			}
		};
		
		try{
			og.run(r);
		}catch (Exception e){
			// The failure is printed and reported to callers as a null result.
			e.printStackTrace();
			return null;
		}
		
		// An empty match list is reported as null, so callers must test for null rather than for
		// isEmpty.
		if (edgelist.size() > 0)
			return edgelist;
		
		return null;
	}



}
