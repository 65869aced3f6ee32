/*
 * Holds solver settings: an iteration limit and tolerance, plus a second set with the iS prefix
 * for iteration limit and relative, absolute and divergence tolerances. All are set through
 * setters. main applies the DEFAULT constants. Fields read 0 until set.
 */
package torrafen;

public class FlowSolverOptions {
	public static final double DEFAULT_TOLERANCE = 1e-9;
	public static final int DEFAULT_MAX_ITER = 1000;
	int maxIter;
	double tolerance;
	
	public static final int DEFAULT_MAXIMUM_ITERATIONS = 100000;
	public static final double DEFAULT_RELATIVE_TOLERANCE = 1e-15;
	public static final double DEFAULT_ABSOLUTE_TOLERANCE = 1e-50;
	public static final double DEFAULT_DIVERGENCE_TOLERANCE = 1e5;
	int iSMaxIter;
	double iSRTol, iSATol, iSDTol;

	public void setMaximumIterations(int maxIter){
		this.maxIter = maxIter;
	}
		
	public void setTolerance(double tol){
		this.tolerance = tol;
	}
		
	public void setISMaxIter(int maxIter){
		this.iSMaxIter = maxIter;
	}
		
	public void setISRTol(double rTol){
		this.iSRTol = rTol;
	}
		
	public void setISATol(double aTol){
		this.iSATol = aTol;
	}
		
	public void setISDTol(double dTol){
		this.iSDTol = dTol;
	}
		
}
