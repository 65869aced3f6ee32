/*
 * Fills a combo box with the keys of a workspace graph's XML data whose document root is named
 * sbml in any case. If none match, it shows one disabled placeholder entry.
 */
package org.syritro.file.sbml;

import javax.swing.JComboBox;

import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

public class SBMLSourceCombo extends JComboBox<String> {
		private static final long serialVersionUID = 1L;

		public static final String NO_DATA = "No SBML data found";

		public SBMLSourceCombo(WorkspaceGraph workspaceGraph) {
			for (String key : workspaceGraph.getDataCollection().getDataKeys(
					XMLGraphData.class)) {
				// The cast depends on getDataKeys returning only the keys of XMLGraphData entries.
				final XMLGraphData xmlGraphData = (XMLGraphData) workspaceGraph
						.getDataCollection().getData(key);
				if (xmlGraphData
						.getDocument()
						.getRootElement()
						.getName()
						.equalsIgnoreCase("sbml")) {
					addItem(key);
				}
			}
			// Callers can compare the selected item with NO_DATA to tell that there is no real
			// key.
			if (getItemCount() == 0) {
				addItem(NO_DATA);
				setEnabled(false);
			}
		}
	}
