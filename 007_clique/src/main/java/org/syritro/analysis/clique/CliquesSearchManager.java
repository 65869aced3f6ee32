package org.syritro.analysis.clique;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.syritro.gui.swing.SwingExceptionDialog;

/**
 * Controls a clique search, launching each new computation in a separate
 * thread and flagging the search as interrupted if necessary.
 *
 */
public class CliquesSearchManager implements Callable<ArrayList<int[]>> {

	SearchContext context;

	public CliquesSearchManager(TreeMap<Integer,TreeSet<Integer>> adjMap) {
		context = new SearchContext(adjMap);
	}

	public void setMinCliqueSize(int size) {
		context.minCliqueSize = size;
	}
	
	@Override
	public ArrayList<int[]> call() {

		// The root thread starts with R and X empty and with every node in P.
		TreeSet<Integer> p = new TreeSet<Integer>();
		p.addAll(context.adjMap.keySet());
		CliquesSearchThread cs = new CliquesSearchThread(context,new TreeSet<Integer>(),p,new TreeSet<Integer>());
		cs.start();
		try {
			// Polling ends once no search thread is running.
			Thread.sleep(100);
			while (context.running > 0) {
				if (Thread.currentThread().isInterrupted()) {
					// An interrupt of this task is passed on only by setting the shared context
					// flag.
					context.interrupted = true;
				}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			context.interrupted = true;
			Thread.currentThread().interrupt();
			SwingExceptionDialog.getInstance().setText(e);
		}

		return context.getCliques();
	}

}
