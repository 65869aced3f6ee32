/*
 * Builds the preference panel for automated layout: a combo box choosing the default static layout
 * and a check box for running it on new graphs. Both controls start from Activator.preferences
 * and, on change, write to their child node and flush the bundle preferences at once, so each edit
 * is persisted on its own.
 */
package org.syritro.layout.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.gui.swing.BundledServiceComboBoxModel;
import org.syritro.gui.swing.BundledServiceListCellRenderer;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class LayoutPreferencesComponent extends JPanel implements ActionListener{
	
	/**
	 * Lists every StaticLayoutAction service, drawn by the bundled-service renderer.
	 */
	JComboBox<BundledService<StaticLayoutAction>> staticLayoutBox;

	JCheckBox executeLayoutBox;
	
	@SuppressWarnings("unchecked")
	public LayoutPreferencesComponent(Preferences preferences) 
	{
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		add(new JLabel("Default Layout:"),c);
		{
			// The saved default layout is read from the PREFERRED_LAYOUT node and turned back into
			// a service entry.
			Preferences preferredLayout=Activator.preferences.node(LayoutPreferencesEditor.PREFERRED_LAYOUT);
			BundledService<StaticLayoutAction> bundledService=
				(BundledService<StaticLayoutAction>)new BundledServicePreferencesAdapter(Activator.getBundleContext()).fromPreferences(preferredLayout);
			AllBundledServiceList<StaticLayoutAction> serviceList=new AllBundledServiceList<StaticLayoutAction>(Activator.getBundleContext(),StaticLayoutAction.class);
			staticLayoutBox=new JComboBox<BundledService<StaticLayoutAction>>();
			staticLayoutBox.setModel(new BundledServiceComboBoxModel<StaticLayoutAction>(serviceList));
			staticLayoutBox.setRenderer(new BundledServiceListCellRenderer());
			// The saved entry is selected before the listener is added, so setting the initial
			// value does not trigger a write back to preferences.
			staticLayoutBox.setSelectedItem(bundledService);
			staticLayoutBox.addActionListener(this);
			assert(staticLayoutBox.getSelectedItem().equals(bundledService)):staticLayoutBox.getSelectedItem()+" "+bundledService;
			c.gridy=1;
			add(staticLayoutBox,c);
		}
		{
			c.gridy=2;
			Preferences executeLayout=Activator.preferences.node(LayoutPreferencesEditor.EXECUTE_LAYOUT);
			// An unset VALUE reads as false, so the check box starts cleared.
			executeLayoutBox=new JCheckBox("Execute For New Graphs",executeLayout.getBoolean("VALUE", false));
			executeLayoutBox.addActionListener(this);
			add(executeLayoutBox,c);
		}
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==executeLayoutBox)
		{
			// Stores the new check state; a failed flush is only printed, leaving the check box
			// and the in-memory value as they are.
			Activator.preferences.node(LayoutPreferencesEditor.EXECUTE_LAYOUT).putBoolean("VALUE", executeLayoutBox.isSelected());
			try {
				Activator.preferences.flush();
			} catch (BackingStoreException ex) {
				ex.printStackTrace();
			}
		}
		else if(e.getSource()==staticLayoutBox)
		{
			@SuppressWarnings("unchecked")
			BundledService<StaticLayoutAction> staticLayoutAction=
				(BundledService<StaticLayoutAction>)staticLayoutBox.getModel().getSelectedItem();
			Preferences preferredLayout=Activator.preferences.node(LayoutPreferencesEditor.PREFERRED_LAYOUT);
			new BundledServicePreferencesAdapter(Activator.getBundleContext()).toPreferences(staticLayoutAction,preferredLayout);
			try {
				Activator.preferences.flush();
			} catch (BackingStoreException ex) {
				ex.printStackTrace();
			}
		}
	}
	
}
