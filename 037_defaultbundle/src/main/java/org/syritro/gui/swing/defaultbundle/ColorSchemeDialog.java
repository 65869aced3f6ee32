/*
 * A modal dialog that lets the user pick one ColorSchemeFactory service and name a new color
 * scheme unit. The constructor builds the factory panel and the OK/Cancel buttons, then shows the
 * dialog modally, so it returns only after actionPerformed has disposed it. Callers then read
 * getUnit, which stays null on Cancel, when no name is given or when the service cannot be
 * obtained.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;

import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.dialog.GraphDataNameDialog;
import org.syritro.gui.swing.panel.MultiUnitFactoryPanel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

public class ColorSchemeDialog extends JDialog implements ActionListener {
	
	
	AllBundledServiceList<ColorSchemeFactory> bundledServices;
	
	/**
	 * Panel that lets users select one of the available color scheme factories.
	 */
	protected MultiUnitFactoryPanel<ColorSchemeFactory> factoryPanel;

	/**
	 * Panel containing the 'OK'/'Cancel' buttons.
	 */
	public OkCancelPanel okCancelPanel;

	/**
	 * After the dialog is dismissed by clicking on the OK button, this will point
	 * to the unit the data plugin users asked for.
	 */
	Unit unit;
	
	DataCollection dataCollection;
	DataDependencyCollection dataDependencyCollection;
	
	public ColorSchemeDialog(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection) {
		
		assert(dataCollection != null);
		assert(dataDependencyCollection != null);
		
		unit = null;
		
		this.dataCollection = dataCollection;
		this.dataDependencyCollection = dataDependencyCollection;
		
		bundledServices = new AllBundledServiceList<ColorSchemeFactory>(
				org.syritro.gui.swing.Activator.bundleContext,
				ColorSchemeFactory.class);
		
		factoryPanel = new MultiUnitFactoryPanel<ColorSchemeFactory>(ColorSchemeFactory.class, MultiUnitFactoryPanel.SelectionType.SINGLE);

		getContentPane().add(factoryPanel, BorderLayout.CENTER);

		// add OK and cancel buttons
		okCancelPanel = new OkCancelPanel("OK");
		okCancelPanel.addActionListener(this);
		getContentPane().add(okCancelPanel, BorderLayout.SOUTH);
		
		setTitle("New Color Scheme");
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Centers on the first open frame, so at least one frame must exist when the dialog is
		// built.
		setLocationRelativeTo(Frame.getFrames()[0]);
		setModal(true);
		pack();
		// Because the dialog is modal, this call blocks until actionPerformed disposes it.
		setVisible(true);	
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == okCancelPanel.okButton) {
			List<BundledService<ColorSchemeFactory>> unitFactories = factoryPanel.getBundledServices();
			assert(unitFactories.size() == 1);
			// If no factory is selected, OK simply closes the dialog and unit stays null from the
			// constructor.
			if (unitFactories.size() == 1) {
				try {
					ColorSchemeFactory graphDataFactory = unitFactories.get(0).getServiceFromBundle();
					String child = graphDataFactory.suggestName();
					GraphDataNameDialog dialog = new GraphDataNameDialog(dataCollection, "Graph Data Name", child);
					// A null name from the naming dialog means no unit is built.
					if (dialog.name != null)
						unit = graphDataFactory.getUnit(dataCollection, dataDependencyCollection, new Object[]{dialog.name});
					else
						unit = null;
				} catch (BundleException e) {
					// On failure unit keeps its earlier value, which is null.
					e.printStackTrace();
				}
			}
		} else {
			unit = null;
		}
		// Both buttons close the dialog, which ends the modal wait in the constructor.
		dispose();
	}
	
	public Unit getUnit() {
		return unit;
	}

}
