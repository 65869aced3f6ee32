/*
 * Holds the JSON key strings of the CX format that CXFileParser reads, such as "@id" for element
 * ids, "n" for names, and "name" and "elementCount" for metaData entries.
 */
package org.syritro.file.cx;

public class CXFile {

	public static final String ELEMENT_COUNT = "elementCount";
	public static final String ID = "@id";
	public static final String NAME = "name";
	
	public static final String INTERACTION = "interaction";
	
	
	public static final String N = "n";
	
	public static final String D = "d";
	
	public static final String PO = "po";
	
	public static final String S = "s";
	
	public static final String T = "t";
	
	public static final String V = "v";
	
	public static final String X = "x";
	
	public static final String Y = "y";
	
	public static final String I = "i";

	public static final String NODE = "node";
	
	public static final String EDGE = "edge";
	}
