package org.syritro.analysis.clique;

import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.ObjectsIterator;
import com.sparsity.sparksee.gdb.Session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;

/**
 * Single-threaded Bron-Kerbosch search over a session graph. The whole search runs inside the
 * constructor, and getCliques reads the result.
 */
public class BronKernbosch2 {

	List<Set<Long>> cliques;
	ObservableGraph graph;
	int nodeType, edgeType, min;
	
	public BronKernbosch2(ObservableGraph g, int nt, int et, int m) {
		graph = g;
		nodeType = nt;
		edgeType = et;
		min = m;
		cliques = new ArrayList<Set<Long>>();
		
		SessionRunnable r = new SessionRunnable() {

			@Override
			public void run(Session s) {
				Objects r = s.newObjects();
				Objects p = s.getGraph().select(nodeType);
				Objects x = s.newObjects();
				search(s, r, p, x);
				r.close(); p.close(); x.close();
			}
		};
		try {
			// Failures are printed and swallowed, so cliques may hold only those found before the
			// failure.
			g.run(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bron-Kernbosch algorithm for clique finding, adapted
	 * to take nodes of a fixed type and edges of a fixed type.
	 * 
	 * algorithm BronKerbosch2(R,P,X)
    if P and X are both empty:
        report R as a maximal clique
    choose a pivot vertex u in P ⋃ X
    for each vertex v in P \ N(u):
        BronKerbosch2(R ⋃ {v}, P ⋂ N(v), X ⋂ N(v))
        P := P \ {v}
        X := X ⋃ {v}

	 */
	void search(Session s, Objects R, Objects P, Objects X) {
		if (P.isEmpty() && X.isEmpty()) {
			if (R.size() >= min) {
				Set<Long> set = new HashSet<Long>();
				ObjectsIterator iterator = R.iterator();
				for (; iterator.hasNext();) {
					set.add(iterator.next());
				}
				iterator.close();
				cliques.add(set);
			}
		}
		else {
			Objects t = Objects.combineUnion(P, X);
			// Any member of P ∪ X may serve as pivot. t is closed at once because only the id is
			// kept.
			long u = t.any();
			t.close();
			Objects P2 = s.newObjects();
			// The loop walks a copy because P is changed inside it.
			P2.addAll(P);
			Objects t2 = s.getGraph().neighbors(u, edgeType,EdgesDirection.Any);
			P2.removeAll(t2); //P\ N(u)
			t2.close();
			ObjectsIterator iterator = P2.iterator();
			for (; iterator.hasNext();) {
				long v = iterator.next();
				Objects Rn = s.newObjects();
				Rn.addAll(R);
				Rn.add(v);
				Objects nv = s.getGraph().neighbors(v, edgeType,EdgesDirection.Any);
				Objects Pn = Objects.combineIntersection(P, nv);
				Objects Xn = Objects.combineIntersection(X, nv);
				nv.close();
				search(s,Rn,Pn,Xn);
				Rn.close(); Pn.close(); Xn.close();
				// Moving v from P to X after its branch stops later branches from reporting a
				// clique that contains v again.
				P.remove(v);
				X.add(v);
			}
			iterator.close();
			P2.close();
		}
	}
	
	public List<Set<Long>> getCliques() {
		return cliques;
	}
}
