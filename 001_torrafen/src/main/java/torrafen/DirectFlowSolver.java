/*
 * Solves node potentials for an electrical network by sparse Cholesky factorization with CSparseJ.
 * allocate creates an empty triplet matrix T and addCoeffs adds each edge's 1/g terms to it.
 * prepareSolver compresses and factors T into the symbolic S and numeric N. Then solveInternally
 * puts a unit source at n1 and a unit sink at n2 and solves, and getValueMap maps the result back
 * to node ids. The highest local index is the grounded node and has no row. For undirected graphs
 * one factorization serves every pair in the scope.
 */
package torrafen;

import edu.emory.mathcs.csparsej.tdouble.Dcs_chol;
import edu.emory.mathcs.csparsej.tdouble.Dcs_common;
import edu.emory.mathcs.csparsej.tdouble.Dcs_compress;
import edu.emory.mathcs.csparsej.tdouble.Dcs_dropzeros;
import edu.emory.mathcs.csparsej.tdouble.Dcs_dupl;
import edu.emory.mathcs.csparsej.tdouble.Dcs_entry;
import edu.emory.mathcs.csparsej.tdouble.Dcs_ipvec;
import edu.emory.mathcs.csparsej.tdouble.Dcs_lsolve;
import edu.emory.mathcs.csparsej.tdouble.Dcs_ltsolve;
import edu.emory.mathcs.csparsej.tdouble.Dcs_pvec;
import edu.emory.mathcs.csparsej.tdouble.Dcs_schol;
import edu.emory.mathcs.csparsej.tdouble.Dcs_util;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DirectFlowSolver extends AbstractFlowSolver {

    double[] b;
    int order;
	
	Dcs_common.Dcs T, C;
	Dcs_common.Dcss S;
	Dcs_common.Dcsn N;

	public DirectFlowSolver(Graph<Integer,Integer> graph,Map<Integer,Double> resistances,ContextHandler handler){
		this.handler = handler;
		this.graph = graph;
		// Order 1 makes cs_schol use an approximate-minimum-degree permutation instead of the
		// natural order, to reduce fill-in in L.
		order = 1; 
		checkGraphType();
	}
	@Override
    void allocate() {
		T = Dcs_util.cs_spalloc(0, 0, 1, true, true);
    }
	
	@Override
	void solveInternally(int n1, int n2) {
        int n = C.m;
        b = new double[C.m];
        // Indices at or past C.m belong to the grounded node, whose source term is dropped. With 4
        // vertices C.m is 3, so a pair (0,3) gives b = {1,0,0}.
        if (n1<C.m)
           b[n1] = 1.;
        if (n2<C.m)
           b[n2] = -1.;        
        double[] x = new double[n];
        // The solution overwrites b, which getValueMap reads. If either factor is missing, b is
        // filled with NaN.
        if (S!=null && N !=null){
           // The steps in order are: permute b by the fill-reducing order, solve L*y = x, then
           // L'*z = y, and undo the permutation.
           Dcs_ipvec.cs_ipvec(S.pinv,b, x, n);   /* x = P*b */
           Dcs_lsolve.cs_lsolve(N.L, x);        /* x = L\x */
           Dcs_ltsolve.cs_ltsolve(N.L, x);
           Dcs_pvec.cs_pvec(S.pinv,x,b, n);
        } else {
           Arrays.fill(b, Double.NaN);
        }
	}
	
	@Override
    Map<Integer,Double> getValueMap() {		
		Map<Integer,Double> valueMap = new HashMap<Integer,Double>();
        Iterator<Integer> valueMapIter = ilMap.values().iterator();
        // The i-th value of ilMap gets b[i], so ilMap's iteration order must match local index
        // order.
        for (double x: b)
            valueMap.put(valueMapIter.next(),x);
        // The one id still left after b is the ground, whose potential is fixed at zero.
        valueMap.put(valueMapIter.next(),0.0); // set grounded node
        return valueMap;
	}

	@Override
	void addCoeffs(int il, int jl, double g) {
        // Entries are added only for indices below vertexCount-1, which leaves out the grounded
        // node's row and column. For example, with 4 vertices an edge (0,3) adds only 1/g at
        // (0,0).
        if (il<graph.getVertexCount()-1)
		   Dcs_entry.cs_entry(T,il,il,1./g);
        if (il<graph.getVertexCount()-1 && jl<graph.getVertexCount()-1){
           Dcs_entry.cs_entry(T,il,jl,-1./g);
           Dcs_entry.cs_entry(T,jl,il,-1./g);
		}
        if (jl<graph.getVertexCount()-1)
           Dcs_entry.cs_entry(T,jl,jl,1./g);		
    }

	@Override
	void prepareSolver() {
        C = Dcs_compress.cs_compress(T);
        // cs_compress keeps repeated (i,j) entries. cs_dupl sums them, so every edge on a node
        // adds to one diagonal value.
        Dcs_dupl.cs_dupl(C);	
        Dcs_dropzeros.cs_dropzeros(C);
        // If the symbolic or numeric step returns null, S or N stays null and later solves give
        // NaN.
        S = Dcs_schol.cs_schol(order, C);
        N = Dcs_chol.cs_chol(C, S);	  			
    }

	@Override
    public void solve(Collection<Long> scope) {
        // Without a handler there is nowhere to send results, so nothing is computed.
        if (handler==null){
            System.out.println("Didn't solve - result handler not set");
            return;
        }
		// Directed graphs skip the shared factorization and solve each pair through the inherited
		// two-node solve.
		if (type==EdgeType.DIRECTED){
		   for (long ni: scope){
              int n1 = NodePair.n1(ni);
              int n2 = NodePair.n2(ni);
              addResult(n1,n2,solve(n1,n2));
		   }
		   return;
		}

	    // One prepare for the whole scope, then each pair reuses the factors. liMap turns node ids
	    // into local indices first.
	    prepare(null);        
        for (long ni: scope){
           int n1 = NodePair.n1(ni);
           int n2 = NodePair.n2(ni);
           solveInternally(liMap.get(n1),liMap.get(n2));
           Map<Integer,Double> vmap = getValueMap();
           addResult(n1,n2,vmap);
        }
    }	
}
