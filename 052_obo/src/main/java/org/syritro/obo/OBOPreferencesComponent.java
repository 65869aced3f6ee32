/*
 * Swing panel that lists the registered OBO services and has add, remove and edit buttons. Each
 * button handler changes the service registry through OBOPreferences. After that, the list model
 * is rebuilt from the registry and the whole set is written back to preferences, so after any
 * click the preferences match what is registered. Add and edit open a modal OBOServiceDialog owned
 * by the current Swing frame and act only if that dialog was confirmed.
 */
package org.syritro.obo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.syritro.gui.swing.BundledServiceJListModel;
import org.syritro.gui.swing.BundledServiceListCellRenderer;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.GUIFramework;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.Preferences;

public class OBOPreferencesComponent extends JPanel implements ActionListener {

	JList<BundledService<OBOService>> oboList = new JList<BundledService<OBOService>>();
	JButton addButton = new JButton("+");
	JButton removeButton = new JButton("-");
	JButton editButton = new JButton("Edit");
	
	public OBOPreferencesComponent(Preferences prefs) {
		
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		try {
			// The model is a snapshot of the registry at this moment and is rebuilt only after a
			// button action.
			oboList.setModel(new BundledServiceJListModel(BundledService.getBundledServices(Activator.bundleContext, OBOService.class, null)));
		} catch (InvalidSyntaxException e1) {
			e1.printStackTrace();
		}
		
		oboList.setCellRenderer(new BundledServiceListCellRenderer());
		
		GUIUtils.addAligned(this, new JLabel("OBO Ontologies"), 0.0f);
		GUIUtils.addAligned(this, new JScrollPane(oboList), 0.0f);
		
		JPanel buttonPanel = new JPanel();
		
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		editButton.addActionListener(this);
		
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(editButton);
		
		GUIUtils.addAligned(this, buttonPanel, 0.0f);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
				
		//if the remove button is pressed, remove the selected OBO services from the list
		if (e.getSource() == removeButton) {
			// With nothing selected this array is empty and no service is removed.
			int[] indices = oboList.getSelectedIndices();
			if (indices != null) {
				for (int index : indices) {
					// Indices refer to the current model, which does not change until it is
					// rebuilt below, so later indices stay valid while removing.
					BundledService<OBOService> selectedService = oboList.getModel().getElementAt(index);
					
					try {
						OBOPreferences.removeOBOService((selectedService.getServiceFromBundle().getURL()));
					} catch (BundleException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		//if the add button is pressed, add an OBO service to the list
		else if (e.getSource() == addButton) {
			// The dialog's owner frame comes from the GUIFramework service, which is cast to
			// SwingFramework.
			ServiceReference<?> guiFrameworkRef = Activator.bundleContext.getServiceReference(GUIFramework.class.getName());
			GUIFramework guiFramework = (GUIFramework)(Activator.bundleContext.getService(guiFrameworkRef));
			
			OBOServiceDialog dialog = new OBOServiceDialog(((SwingFramework) guiFramework).getCurrentSwingFrame().getFrame(), null, null, null);
			// The dialog is modal, so setVisible blocks until OK or Cancel disposes it and create
			// has its final value.
			dialog.setVisible(true);
			if (dialog.create == true) {
				// Empty text fields arrive as empty strings rather than null, so an empty prefix
				// is still stored.
				OBOPreferences.addOBOService(dialog.urlField.getText(), dialog.nameField.getText(), dialog.prefixField.getText());
			}
		}
		else if (e.getSource() == editButton) {
		
			ServiceReference<?> guiFrameworkRef = Activator.bundleContext.getServiceReference(GUIFramework.class.getName());
			GUIFramework guiFramework = (GUIFramework)(Activator.bundleContext.getService(guiFrameworkRef));

			//If one service is selected:
			int[] indices = oboList.getSelectedIndices();
			// Editing needs exactly one selected service; with none or several, only the refresh
			// and write below happen.
			if (indices.length == 1) {
				BundledService<OBOService> selectedService = oboList.getModel().getElementAt(indices[0]);
				
				try {
					OBOService service = selectedService.getServiceFromBundle();
					OBOServiceDialog dialog = new OBOServiceDialog(((SwingFramework) guiFramework).getCurrentSwingFrame().getFrame(), service.getName(), service.getURL(), service.getPrefix());
					dialog.setVisible(true);
					if (dialog.create == true) {
						//Only the URL and prefix are edited; the name is fixed.
						// Registered anew, so the service is listed, found and written under its new URL.
						OBOPreferences.removeOBOService(service.getURL());
						OBOPreferences.addOBOService(dialog.urlField.getText(), service.getName(), dialog.prefixField.getText());
					}
				} catch (BundleException e1) {
					e1.printStackTrace();
				}
			}
		}

		//update the list of OBO services
		try {
			// The model is rebuilt after every action, including cancelled dialogs.
			oboList.setModel(new BundledServiceJListModel(BundledService.getBundledServices(Activator.bundleContext, OBOService.class, null)));
		} catch (InvalidSyntaxException e1) {
			e1.printStackTrace();
		}
		
		// Writing clears the preferences node and stores the refreshed registry in it.
		OBOPreferences.writeOBOServices();
		
	}

}
