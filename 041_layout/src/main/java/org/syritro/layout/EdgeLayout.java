package org.syritro.layout;

/**
 * The EdgeLayout define the interface for handling the edges layout, i.e.
 * how the edges graphical representation is handled.
 */
public class EdgeLayout {
	
	/**
	 * Method that return an edge layout implemented for a given edge type. For no implementation
	 * a null value is returned
	 * @param input edge type 
	 * @return edge layout implementation for the given edge type, null in another case
	 */
	public static EdgeLayout getEdgeLayout(long input) 	{
		// No edge type has an implementation here, so every call returns null.
		return null;
	}
}
