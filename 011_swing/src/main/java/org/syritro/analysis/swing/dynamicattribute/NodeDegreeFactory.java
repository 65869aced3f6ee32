/*
 * Asks the user for node degree settings through NodeDegreeDialog. If they confirm, it builds a
 * NodeDegreeOIDMap from those settings and stores it in a DataCollection under the name they
 * typed. The dialog blocks while open, so its fields are read only after it closes. A dialog
 * closed any other way gives null instead of a Unit.
 */
package org.syritro.analysis.swing.dynamicattribute;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.HashSet;

import org.syritro.analysis.swing.Activator;
import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

/**
 * DynamicAttributeFactory that creates a node degree dynamic attribute.
 * 
 */
public class NodeDegreeFactory implements DynamicAttributeFactory {

	public Unit getUnit(WorkspaceGraph graph) {
		// No owner frame is passed, and this call returns only once the dialog is dismissed.
		NodeDegreeDialog nodeDegreeDialog = new NodeDegreeDialog(null, graph);
		if (nodeDegreeDialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
			int edgeType = (Integer) nodeDegreeDialog.edgeTypeComboBox
					.getSelectedItem();

			// Stays InvalidAttribute when nothing is selected, for example with an edge type that
			// has no String attributes.
			int edgeAttribute = Attribute.InvalidAttribute;
			Object item = nodeDegreeDialog.edgeAttributeComboBox
					.getSelectedItem();
			if (item != null) {
				edgeAttribute = (Integer) item;
			}

			// The text is taken as is, even when the field was left non-editable.
			String regexText = nodeDegreeDialog.edgeRegex.getText();

			EdgesDirection direction = (EdgesDirection) nodeDegreeDialog.directionComboBox
					.getSelectedItem();

			NodeDegreeOIDMap nodeDegreeOIDMap = new NodeDegreeOIDMap(edgeType,
					edgeAttribute, regexText, direction);
			DataCollection output = new DataCollection();
			BundledData<NodeDegreeOIDMap> graphData = new BundledData<NodeDegreeOIDMap>(
					nodeDegreeOIDMap, new BundledService<DataHandler<NodeDegreeOIDMap>>(
							NodeDegreeOIDMapHandler.class.getName(),
							DataHandler.class.getName(),
							"org.syritro.analysis.swing",
							new Version(1, 0, 0), Activator.bundleContext));

			// The name the user entered, already checked by the dialog's validator, becomes the
			// data key.
			output.addData(nodeDegreeDialog.graphDataNameField.getText(),
					graphData);

			return new Unit(output,new HashSet<>());
		}
		// Any status other than OK yields null.
		return null;
	}

}
