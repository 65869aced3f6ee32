/*
 * Holds an edge with its ID, its two endpoints and a resistance r (1 by default). Static helpers
 * pack two ints into one long key as MULTIPLIER*i + j and unpack them. Ordering and the
 * NodePair-typed equals look only at id.
 */
package torrafen;

import java.io.Serializable;

public class NodePair implements Comparable<NodePair>, Serializable
{
	private static final long serialVersionUID = 1L; 
	
	static long MULTIPLIER = 1000000000;
	public final int id;
	public final int n1;
	public final int n2;
	public final double r;
	
	public NodePair(int id, int n1, int n2, double r) 
	{
		assert n1 < MULTIPLIER;
		assert n2 < MULTIPLIER;
		this.id = id;
		this.n1 = n1;
		this.n2 = n2;
		this.r = r;
	}

	public NodePair(int id, int n1, int n2)
	{
		this(id, n1, n2, 1);
	}
	
	public long getPeer(long id) 
	{
		if(id == n1) return n2;
		else return n1;
	}
	
	/**
	 * E.g. key(3, 5) = 3000000005; n1 of that key gives 3 and n2 gives 5.
	 */
	public static long key(int i, int j)
	{
		assert i < MULTIPLIER;
		assert j < MULTIPLIER;
		return MULTIPLIER * i + j; 
	}
	
	public static int n1(long key)
	{
		return (int)(key / MULTIPLIER);
	}

	public static int n2(long key)
	{
		return (int)(key % MULTIPLIER);
	}

	/**
	 * The smaller endpoint goes first, so both directions of an edge give the same key.
	 */
	public Long sortedKey() 
	{
		if(n1 < n2) return MULTIPLIER * n1 + n2;
		else return MULTIPLIER * n2 + n1;
	}

	@Override
	public int compareTo(NodePair en) 
	{
		if(id > en.id) return 1;
		if(id < en.id) return -1;
		return 0;
	}
	
	boolean equals(NodePair en)
	{
		if(id == en.id) return true;
		return false;
	}
}
