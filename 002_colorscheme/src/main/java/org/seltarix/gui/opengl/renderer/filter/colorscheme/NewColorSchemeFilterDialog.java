/*
 * Provides a modal dialog for either picking an existing ColorScheme key from the data collection
 * or ticking a check box to create a new scheme with a ColorSchemeFactory service found through
 * the OSGi registry. The constructor builds and shows the dialog, then blocks until it is
 * disposed. Callers therefore read the public combo boxes, the check box and the okCancelPanel
 * status right after construction. The check box switches which combo box is enabled.
 */
package org.seltarix.gui.opengl.renderer.filter.colorscheme;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.syritro.graph.data.DataCollection;
import org.syritro.gui.swing.BundledServiceComboBoxModel;
import org.syritro.gui.swing.BundledServiceListCellRenderer;
import org.syritro.gui.swing.GraphDataComboBoxModel;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.gui.swing.defaultbundle.ColorSchemeFactory;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.BundledService;
import org.osgi.framework.InvalidSyntaxException;

public class NewColorSchemeFilterDialog extends JDialog implements
		ActionListener {

	public JComboBox<String> graphDataComboBox = new JComboBox<String>();
	public JCheckBox addNewColorSchemeCheckBox = new JCheckBox();
	public JComboBox<BundledService<ColorSchemeFactory>> colorSchemeFactoryComboBox = new JComboBox<BundledService<ColorSchemeFactory>>();
	/**
	 * The constructor replaces this empty collection with its argument.
	 */
	DataCollection dataCollection = new DataCollection();
	public OkCancelPanel okCancelPanel = new OkCancelPanel("Create");

	public NewColorSchemeFilterDialog(DataCollection dataCollection){
		this(null, dataCollection);
	}
	
	public NewColorSchemeFilterDialog(Component component, DataCollection dataCollection) {
		setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

		setTitle("New Color Scheme");
		
		this.dataCollection = dataCollection;

		graphDataComboBox.setModel(new GraphDataComboBoxModel(
				dataCollection, ColorScheme.class, false));
		getContentPane().add(graphDataComboBox);
		addNewColorSchemeCheckBox.addActionListener(this);
		getContentPane().add(addNewColorSchemeCheckBox);
		try {
			// The lookup uses another bundle's context with no filter string. If it throws
			// InvalidSyntaxException, the exception is printed and the factory combo box keeps its
			// default empty model.
			List<BundledService<ColorSchemeFactory>> searchServices = BundledService
					.getBundledServices(
							org.syritro.gui.swing.defaultbundle.Activator.bundleContext,
							ColorSchemeFactory.class,
							(String) null);
			BundledServiceComboBoxModel<ColorSchemeFactory> model = new BundledServiceComboBoxModel<ColorSchemeFactory>(
					searchServices);
			colorSchemeFactoryComboBox.setModel(model);
			colorSchemeFactoryComboBox
					.setRenderer(new BundledServiceListCellRenderer());
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}


		// With no existing schemes, the check box starts ticked so a new scheme will be created.
		// setSelected fires no ActionEvent, so actionPerformed does not run here.
		if (graphDataComboBox.getItemCount() == 0) {
			addNewColorSchemeCheckBox.setSelected(true);
		} else {
			graphDataComboBox
					.setEnabled(!addNewColorSchemeCheckBox.isSelected());
			colorSchemeFactoryComboBox
					.setEnabled(addNewColorSchemeCheckBox.isSelected());

			// This branch runs only when there is at least one item, so index 0 is valid and the
			// first existing scheme is preselected.
			graphDataComboBox.setSelectedIndex(0);
		}
		getContentPane().add(colorSchemeFactoryComboBox);
		

		okCancelPanel.addActionListener(this);
		getContentPane().add(okCancelPanel);

		// A null component centers the dialog on the screen.
		setLocationRelativeTo(component);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		// Because the dialog is modal, setVisible(true) below blocks the constructor until
		// dispose. pack then overrides the 100 by 100 size.
		setModal(true);
		setSize(100, 100);
		pack();
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == addNewColorSchemeCheckBox) {
			graphDataComboBox.setEnabled(!addNewColorSchemeCheckBox.isSelected());
			colorSchemeFactoryComboBox.setEnabled(addNewColorSchemeCheckBox
					.isSelected());
		}
		// OK and Cancel both just close the dialog; callers tell them apart through
		// okCancelPanel.getStatus().
		if (arg0.getSource() == okCancelPanel.okButton) {

			dispose();
		} else if (arg0.getSource() == okCancelPanel.cancelButton) {
			dispose();
		}
	}

}
