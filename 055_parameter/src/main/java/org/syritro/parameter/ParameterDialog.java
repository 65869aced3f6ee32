/*
 * A parameter dialog that simply closes itself when its action button is pressed; the rest of its
 * behaviour comes from AbstractParameterDialog.
 */
package org.syritro.parameter;

import java.util.Map;

import org.syritro.workspace.WorkspaceGraph;

public class ParameterDialog extends AbstractParameterDialog {

	public ParameterDialog(WorkspaceGraph graph, ParameterGroup parameter, Map<Class<?>, RendererProvider> rendererProviderMap,
			Map<Class<?>, EditorProvider> editorProviderMap, boolean saveOption, String buttonText) {
		super(graph, parameter, rendererProviderMap, editorProviderMap, saveOption, buttonText);
	}

	@Override
	public void buttonAction() {
		dispose();
	}

	public static void main(String args[]) {
		// Demo run with no graph, the sample tree and the demo provider maps, with the save option
		// on and the button text Run!.
		ParameterDialog dialog = new ParameterDialog(null, ParameterBrowser.createParameter(),
				ParameterBrowser.getRendererProviders(),
				ParameterBrowser.getEditorProviders(),
				true,
				"Run!");
		dialog.pack();
		dialog.setVisible(true);
	}

}
