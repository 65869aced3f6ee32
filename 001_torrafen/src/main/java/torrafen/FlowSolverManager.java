/*
 * Splits the handler's graph into weakly connected components and solves each one with a new
 * solver of the configured type, on the subgraph of that component's vertices. Pairs whose nodes
 * are in different components get a message and a null base result instead of a solve. setScope
 * must come before solve. Pairs are removed from the scope collection as each component handles
 * them. start overrides Thread.start and runs solve on the calling thread.
 */
package torrafen;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.filters.VertexPredicateFilter;
import edu.uci.ics.jung.graph.Graph;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class FlowSolverManager extends Thread {

	SolutionScopeTypes solutionScope = SolutionScopeTypes.ONETOONE;
	int startNode = Integer.MIN_VALUE; 

	AbstractFlowSolver solver;
	ContextHandler handler;
	double defaultResistance;

	private Collection<Long> scope;
	
	public FlowSolverManager(ContextHandler handler) {
		this.handler = handler;		
	}
	
	public void setScope(Collection<Long> scope){
		this.scope = scope;
	}
	
	public void solve(){
        // split into connected components
        WeakComponentClusterer<Integer,Integer> cc = new WeakComponentClusterer<Integer, Integer>();
        // The clusterer returns one vertex set per weak component.
        for (Set<Integer> vset: cc.transform(handler.graph)){
           // Also removes from scope every pair touching this component, so later components do
           // not see them again.
           TreeSet<Long> scopes = getComponentScope(scope,vset);
           if (scopes.size()>0) {
        	  // The filter keeps only the vertices built into the predicate, and the edges among
        	  // them.
        	  Graph<Integer,Integer> g = new VertexPredicateFilter<Integer,Integer>(new NewObjectPredicate(vset)).transform(handler.graph);
        	  if (handler.solverType.equals(SolverTypes.Iterative))
                 solver = new IterativeFlowSolver(g,handler.weightMap,handler);
        	  else if (handler.solverType.equals(SolverTypes.Direct))
        		 solver = new DirectFlowSolver(g, handler.weightMap, handler);
	          solver.setDefaultResistance(defaultResistance);
              solver.solve(scopes);
           }
        }		
	}
	
	/**
	 * Sorts pairs into this component's solvable set. For vset {1,2} and pairs (1,2),(1,5),(7,8):
	 * (1,2) is returned, (1,5) is reported with a null result, and (7,8) stays for a later
	 * component. The first two are removed from scopes, which must be modifiable.
	 */
	TreeSet<Long> getComponentScope(Collection<Long> scopes, Set<Integer> vset){
		TreeSet<Long> cscopes =  new TreeSet<Long>();
		TreeSet<Long> del = new TreeSet<Long>();
		for (long ni: scopes){
			int n1 = NodePair.n1(ni);
			int n2 = NodePair.n2(ni);
			if (vset.contains(n1)) {
				del.add(ni);				
				if (vset.contains(n2))
			       cscopes.add(ni);
			   else {
				   handler.message(Globals.NODES_NOT_CONNECTED + ": " + n1 + ", " + n2);
                   handler.addBaseResult(ni,null);
			   }
			   continue;
			}			
			// Only n2 lies here, so n1 is in another component.
			if (vset.contains(n2)){
				del.add(ni);
				handler.message(Globals.NODES_NOT_CONNECTED + ": " + n1 + ", " + n2);
                handler.addBaseResult(ni,null);
			}
	    }
		// drop pairs already handled for this component
		scopes.removeAll(del);
	    return cscopes;
	}
	
	public void setDefaultResistance(double defaultResistance){
		this.defaultResistance = defaultResistance;
	}
	
	public void start(){
		solve();
	}
	
}
