package org.syritro.database.uniprot;

import java.util.Set;

import javax.swing.JComponent;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Parser registered as an OSGi service. UniProtDialog lists each one with a checkbox, and
 * UniProtWorker feeds it lines.
 */
public interface LineParser {
	/**
	 * Two-character line codes this parser accepts. A line is routed here when its first two
	 * characters are in the set.
	 */
	public Set<String> getPrefix();
	/**
	 * Called before the UniProt entries are parsed.
	 */
	public void startParse(WorkspaceGraph graph, int type);
	/**
	 * Called for each line whose prefix corresponds to this parser.
	 * @param oid
	 * @param prefix
	 * @param line
	 */
	public void parseLine(long oid, String prefix, String line);
	/**
	 * Called after all UniProt entries have been parsed.
	 */
	public void endParse();
	/**
	 * 
	 * @return GUI Component to add to the window.
	 */
	public JComponent getComponent();
}
