/*
 * One count tagged with whether it counts nodes or edges and which comparison region it belongs
 * to.
 */
package org.syritro.gui.swing.subsetview;

public class ComparisonSetSize {
	public enum Type {NODE, EDGE};
	public final long size;
	public final Type type;
	public final State.Type setType;
	
	public ComparisonSetSize(long size, Type type, State.Type setType){
		this.size = size;
		this.type = type;
		this.setType = setType;
	}
}
