/*
 * Computes node potentials in a resistor network by solving the graph's conductance (Laplacian)
 * system with Jacobi-preconditioned conjugate gradient, with the last vertex index held at zero as
 * ground. The calls must follow an order: allocate creates the flexible matrix, addCoeffs
 * accumulates each edge into it, prepareSolver builds the compressed-row matrix A, solveInternally
 * fills x, and getValueMap reads x.
 */
package torrafen;

import edu.uci.ics.jung.graph.Graph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import no.uib.cipr.matrix.DenseVector;
import no.uib.cipr.matrix.Vector;
import no.uib.cipr.matrix.VectorEntry;
import no.uib.cipr.matrix.sparse.CG;
import no.uib.cipr.matrix.sparse.CompRowMatrix;
import no.uib.cipr.matrix.sparse.DefaultIterationMonitor;
import no.uib.cipr.matrix.sparse.DiagonalPreconditioner;
import no.uib.cipr.matrix.sparse.FlexCompRowMatrix;
import no.uib.cipr.matrix.sparse.IterativeSolverNotConvergedException;
import no.uib.cipr.matrix.sparse.Preconditioner;

public class IterativeFlowSolver extends AbstractFlowSolver
{
	CompRowMatrix A;
	FlexCompRowMatrix Af;
	Vector x;

	public IterativeFlowSolver(Graph<Integer, Integer> graph, Map<Integer, Double> resistanceMap, ContextHandler handler) 
	{
		super();
		this.handler = handler;
		this.graph = graph;
		checkGraphType();
	}
	
	@Override
	void allocate()
	{
		// One row and column fewer than vertices: index vertexCount-1 is the ground, so it has no
		// unknown and is left out of the system.
		Af = new FlexCompRowMatrix(graph.getVertexCount() - 1, graph.getVertexCount() - 1);
	}
	
	@Override
	void solveInternally(int n1, int n2)
	{
		Vector b = new DenseVector(A.numRows());
		// An index at or past numRows is the ground, whose injection is dropped; e.g. with 4
		// vertices, n2 = 3 leaves only b[n1] = 1 set.
		if(n1 < A.numRows()) b.set(n1, 1);
		if(n2 < A.numRows()) b.set(n2, -1);
		
		CG cg = new CG(b);
		assert handler != null;
		cg.setIterationMonitor(new DefaultIterationMonitor(handler.solverOptions.iSMaxIter, handler.solverOptions.iSRTol, handler.solverOptions.iSATol, handler.solverOptions.iSDTol));
		Preconditioner M = new DiagonalPreconditioner(A.numRows());
		M.setMatrix(A);
		cg.setPreconditioner(M);
		
		x = new DenseVector(A.numRows());
		// The starting guess is the diagonal preconditioner applied to b, i.e. b divided entrywise
		// by A's diagonal.
		cg.getPreconditioner().apply(b, x);
	
		try 
		{
			cg.solve(A, b, x);
		} 
		catch (IterativeSolverNotConvergedException e) 
		{
			// Non-convergence is printed, and x is filled with NaN, so the unconverged iterate is not
			// read as a solution.
			e.printStackTrace();
			for (VectorEntry entry : x) entry.set(Double.NaN);
		}
	}
	
	@Override
	Map<Integer, Double> getValueMap() 
	{
		// ilMap's value order is taken as the index-to-ID order: the first numRows IDs receive x's
		// entries in turn and the next ID is the ground, reported as 0.0.
		Iterator<Integer> iterator = ilMap.values().iterator();
		HashMap<Integer, Double> map = null;
		map = new HashMap<Integer, Double>();
		for (VectorEntry entry : x) 
		{
			map.put(iterator.next(), entry.get());
		}
		map.put(iterator.next(), 0.0);
		return map;
	}

	@Override
	void addCoeffs(int n1, int n2, double r) 
	{
		// An edge of resistance r adds conductance 1/r to both diagonal entries and subtracts it
		// from both off-diagonal entries; any term touching the ground index is skipped. E.g. r =
		// 2 between 0 and 1 adds 0.5 at (0,0) and (1,1) and -0.5 at (0,1) and (1,0).
		if(n1 < graph.getVertexCount() - 1) Af.set(n1, n1, Af.get(n1, n1) + 1 / r);
		if(n1 < graph.getVertexCount() - 1 && n2 < graph.getVertexCount() - 1) 
		{
			Af.set(n1, n2, Af.get(n1, n2) - 1 / r);
			Af.set(n2, n1, Af.get(n2, n1) - 1 / r);
		}
		if(n2 < graph.getVertexCount() - 1) Af.set(n2, n2, Af.get(n2, n2) + 1 / r);
	}
	
	@Override
	void prepareSolver() 
	{
		// CG runs on this compressed-row form, so it must be built after all addCoeffs calls.
		A = new CompRowMatrix(Af, true);
	}
}
