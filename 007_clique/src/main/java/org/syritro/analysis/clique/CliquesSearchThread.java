/*
 * Runs one branch of a pivoted Bron–Kerbosch clique search per thread. Each thread either records
 * R as a clique when P and X are empty, or starts a new thread for every vertex of P not adjacent
 * to the pivot. All threads share one SearchContext holding the adjacency map, running count,
 * interruption flag and results.
 */
package org.syritro.analysis.clique;

import java.util.TreeSet;

public class CliquesSearchThread extends Thread {

	public static final int DEFAULT_MIN_SIZE = 3;

	SearchContext context;
	TreeSet<Integer> R, P, X;

	public CliquesSearchThread(SearchContext context, TreeSet<Integer> RR, TreeSet<Integer> PP, TreeSet<Integer> XX) {
		this.context = context;
		this.R = RR;
		this.P = PP;
		this.X = XX;
		// Counted by the creating thread, before start, so the running count cannot reach zero
		// while a started search has yet to run.
		context.threadStarted();
	}

	@Override
	public void run() {

		if (!P.isEmpty() || !X.isEmpty()) {
			// The pivot is the highest id in P ∪ X. For example, P={1001,1003} and X={1002} picks
			// 1003, and only P vertices not adjacent to 1003 branch.
			int u = union(P, X).last();
			TreeSet<Integer> P2 = new TreeSet<Integer>();
			P2.addAll(P);
			P2.removeAll(neighbors(u)); // :=P \N(u)
			for (Integer i : P2) {
				// An interrupted search starts no further branches.
				if (context.interrupted) {
					break;
				}
				int v = i;
				TreeSet<Integer> Rn = new TreeSet<Integer>();
				Rn.addAll(R);
				Rn.add(v);
				TreeSet<Integer> Pn = intersection(P, neighbors(v));
				TreeSet<Integer> Xn = intersection(X, neighbors(v));

				CliquesSearchThread cs = new CliquesSearchThread(context,Rn,Pn,Xn);
				cs.start();

				// Moving v from P to X after spawning keeps later branches from reporting cliques
				// through v again. The child holds its own Pn and Xn copies, so these edits don't
				// reach it.
				P.remove(v);
				X.add(v);
			}
		}
		else {
			if (R.size() >= context.minCliqueSize) {
				context.addClique(R);
			}
		}
		R.clear();P.clear();X.clear();
		context.threadFinished();
	}

	TreeSet<Integer> union(TreeSet<Integer> o1, TreeSet<Integer> o2) {
		TreeSet<Integer> o = new TreeSet<Integer>();
		o.addAll(o1);
		o.addAll(o2);
		return o;
	}

	TreeSet<Integer> intersection(TreeSet<Integer> o1, TreeSet<Integer> o2) {
		TreeSet<Integer> o = new TreeSet<Integer>();
		o.addAll(o1);
		o.retainAll(o2);
		return o;
	}

	TreeSet<Integer> neighbors(int n) {
		TreeSet<Integer> set = new TreeSet<Integer>();	
		set.addAll(context.adjMap.get(n));
		return set;
	}
}
