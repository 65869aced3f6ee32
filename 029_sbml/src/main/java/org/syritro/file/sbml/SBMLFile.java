package org.syritro.file.sbml;

import java.util.Set;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

/**
 * This class contains generic XML Strings that will be used across and within
 * different components of the program, internal references.
 * 
 */
public class SBMLFile {
    /** This collection of <code>Strings</code> describe XML elements */
    public static final String ID = "id",
            LIST_OF_REACTANTS = "listOfReactants",
            LIST_OF_PRODUCTS = "listOfProducts",
            MODEL = "model", REACTANT = "reactant", PRODUCT = "product",
            REVERSIBLE = "reversible", IRREVERSIBLE = "irreversible",
            NAME = "name";

    /**
     * @param workspaceGraph
     * @return An array of the keys of all of the XML data associated with the
     *         provided graph.
     */
    public static String[] getSBMLDataKeys(final WorkspaceGraph workspaceGraph) {
	// These asserts only run when assertions are enabled, so a null graph can otherwise fail at
	// the next line.
	assert workspaceGraph != null;
	assert workspaceGraph.getDataCollection() != null;
	// Only keys whose data is XMLGraphData are returned. The array order follows the set's
	// iteration order.
	Set<String> dataKeys = workspaceGraph.getDataCollection().getDataKeys(
		XMLGraphData.class);
	return dataKeys.toArray(new String[dataKeys.size()]);
    }

}
