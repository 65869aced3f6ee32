package org.syritro.parameter;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Generic parameter dialog.
 * 
 *
 */
abstract public class AbstractParameterDialog extends JDialog {
	protected WorkspaceGraph graph;
	protected ParameterGroup parameterGroup;
	protected JCheckBox saveCheckBox;
	
	/**
	 * Construct parameter dialog.
	 * 
	 * @param graph Current workspace.
	 * @param pg Parameter group.
	 * @param rendererProviderMap Map of <code>RendererProvider</code> objects that provide
	 * 		the renderer components for parameter values.
	 * @param editorProviderMap Map of <code>EditorProvider</code> objects that provide
	 * 		the editor components for parameter values.
	 * @param saveOption If <code>true</code>, add a check box to allow the user to save the parameters
	 * 		of the group.
	 * @param buttonText Optional text for button used to take action on the parameter values.
	 */
	public AbstractParameterDialog(WorkspaceGraph graph, ParameterGroup pg, 
			Map<Class<?>, RendererProvider> rendererProviderMap, 
			Map<Class<?>, EditorProvider> editorProviderMap,
			boolean saveOption, String buttonText) {
		this.graph = graph;
		this.parameterGroup = pg;
		// pg must not be null, since its name becomes the dialog title.
		setTitle(pg.getName());
		Container c = getContentPane();
		c.add(new 
	            ParameterBrowser(graph, pg, rendererProviderMap, editorProviderMap));
		
		// JDialog.add forwards to the content pane, so the check box sits between the browser and
		// the button.
		if (saveOption) {
			add(saveCheckBox = new JCheckBox("Save Parameters"));
		}
		
		JButton b = new JButton("Apply");
		// A null buttonText keeps the default label "Apply".
		if (buttonText != null) {
			b.setText(buttonText);
		}
		b.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				buttonAction();
			}
		});
		// The layout is set after the components are added. BoxLayout arranges them when the
		// dialog is laid out, so they still stack top to bottom: browser, optional check box,
		// button.
		c.add(b);
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
	}
	
	/**
	 * Action for the "apply" button to this dialog.
	 */
	abstract public void buttonAction();
	
	/**
	 * Returns currently used parameter group.
	 * 
	 * @return The parameter group.
	 */
	public ParameterGroup getParameterGroup() {
		return parameterGroup;
	}
	
	/**
	 * Returns the current workspace.
	 * 
	 * @return The workspace.
	 */
	public WorkspaceGraph getWorkspaceGraph() {
		return graph;
	}
}
