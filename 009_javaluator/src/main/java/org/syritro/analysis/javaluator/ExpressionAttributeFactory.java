/*
 * Shows an ExpressionDialog and, when the user confirms with OK, turns its contents into a new
 * unit of graph data. The expression text and each checked variable's name and key go into an
 * ExpressionOIDMap. That map is wrapped as BundledData tied to the ExpressionOIDMapHandler service
 * and stored under the name typed in the dialog. Any other status yields null.
 */
package org.syritro.analysis.javaluator;

import java.util.HashSet;

import org.syritro.analysis.swing.DynamicAttributeFactory;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class ExpressionAttributeFactory implements DynamicAttributeFactory {

	@Override
	public Unit getUnit(WorkspaceGraph workspaceGraph) {
		// The dialog is modal and made visible in its constructor, so this returns only after the
		// user has closed it, and its fields are read afterwards.
		ExpressionDialog expressionDialog = new ExpressionDialog(null, workspaceGraph);
		if (expressionDialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
			ExpressionOIDMap expressionOIDMap = new ExpressionOIDMap(expressionDialog.expressionTextField.getText());
			// Unchecked rows are left out, so their names stay unbound when the expression is
			// evaluated.
			for(VariablePanel variablePanel : expressionDialog.variablePanels)
				if(variablePanel.checkBox.isSelected())
					expressionOIDMap.variables.put(variablePanel.name, variablePanel.oidMapKey);
			
			DataCollection output = new DataCollection();
			// The BundledService is built from Activator.bundleContext, which stays null until the
			// bundle's start has run.
			BundledData<ExpressionOIDMap> graphData = new BundledData<ExpressionOIDMap>(expressionOIDMap, new BundledService<DataHandler<ExpressionOIDMap>>(ExpressionOIDMapHandler.class.getName(), DataHandler.class.getName(), "org.syritro.analysis.javaluator", new Version(1,0,0), Activator.bundleContext));
			output.addData(expressionDialog.graphDataNameField.getText(), graphData);
			return new Unit(output, new HashSet<>());
		}
		return null;
	}

}
