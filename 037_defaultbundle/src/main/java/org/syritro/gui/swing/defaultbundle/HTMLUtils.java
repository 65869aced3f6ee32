/*
 * Builds an HTML string with the oid in bold, then a table with one row per attribute of that
 * object, showing the attribute's name and its value.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.Set;

import org.syritro.dex.ObservableGraph;

public class HTMLUtils {
	public static String getAttributeTable(Long oid, ObservableGraph observableGraph){
		String output = "<HTML><B>" + oid + "</B><TABLE>";
		Set<Integer> attributes = observableGraph.getAttributes(oid);
		for(Integer attribute: attributes){
			output += "<TR>";
			try {
				output += "<TD><B>" + observableGraph.getAttribute(attribute).getName() + ":</B></TD>";
				output += "<TD>" + observableGraph.getAttribute(oid, attribute)+ "</TD>";
			} catch (Exception e) {
				// A failed lookup is printed and leaves a partial or empty row, and the table is
				// still closed.
				e.printStackTrace();
			}
			output += "</TR>"; 
		}
		output += "</TABLE></HTML>";
		return output;
	}
}
