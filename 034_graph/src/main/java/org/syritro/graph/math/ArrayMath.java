/*
 * Element-wise helpers for float vectors stored as arrays: sum, dot product and scaling. Length
 * checks use assert, so they only run when assertions are enabled.
 */
package org.syritro.graph.math;

public class ArrayMath {
	
	public static void vecAdd(float[] target, float[] v1, float[] v2){
		assert(v1.length == v2.length);
		assert(v1.length == target.length);
		for (int i=0; i<v1.length; i++)
			target[i] = v1[i] + v2[i];
	}
	
	/**
	 * Sums the pairwise products; for example {1,2} with {3,4} gives 3+8 = 11.
	 */
	public static float innerProduct(float[] v1, float[] v2){
		assert(v1.length == v2.length);

		float result = 0.0f;
		for (int i=0; i<v1.length;i++)
			result += v1[i] * v2[i];
		
		return result;
	}

	public static void scalarMult(float[] target, float[] v, float c){
		assert(v.length == target.length);

		for (int i=0; i<v.length;i++)
			target[i] = c*v[i];

	}
	
	/**
	 * Allocates a fresh result, whereas the other overload writes into a caller-supplied target.
	 */
	public static float[] scalarMult(float[] v, float c){
		float[] result = new float[v.length];

		for (int i=0; i<v.length;i++)
			result[i] = c*v[i];
		
		return result;
	}

}
