/*
 * Builds a preferences panel with a checkbox and a combo box of registered OBOColorScheme
 * services, and loads both from OBOFilterPreferences when it is constructed. Each later user
 * change goes straight back through OBOFilterPreferences, which stores and flushes it. The
 * checkbox sets whether the default scheme is used, and a combo choice stores the chosen service's
 * name as the default.
 */
package org.syritro.obo.filter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.syritro.gui.swing.BundledServiceComboBoxModel;
import org.syritro.gui.swing.BundledServiceListCellRenderer;
import org.syritro.obo.swing.OBOColorScheme;
import org.syritro.osgi.BundledService;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.prefs.Preferences;

public class OBOFilterPreferencesComponent extends JPanel implements ActionListener {

	JCheckBox				colorSchemeCheckBox		= new JCheckBox("Use default Color Scheme:");
	JComboBox<BundledService<OBOColorScheme>>		colorSchemeComboBox	= new JComboBox<BundledService<OBOColorScheme>>();

	public OBOFilterPreferencesComponent(Preferences preferences) {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// The same constraints object is reused for both rows, and add copies it. Changing only
		// gridy therefore puts the combo box under the checkbox, with both four columns wide from
		// column zero.
		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = 0;
		colorSchemeCheckBox.setSelected(OBOFilterPreferences.useDefaultColorScheme());
		colorSchemeCheckBox.addActionListener(this);
		add(colorSchemeCheckBox, c);

		List<BundledService<OBOColorScheme>> colorSchemeList = null;
		try {
			// If the service query fails, no model is set and the combo box stays empty.
			colorSchemeList = BundledService.getBundledServices(Activator.bundleContext, OBOColorScheme.class, null);
			colorSchemeComboBox.setModel(new BundledServiceComboBoxModel(colorSchemeList));
		} catch (InvalidSyntaxException e1) {
			e1.printStackTrace();
		}

		colorSchemeComboBox.setRenderer(new BundledServiceListCellRenderer());
		try {
			BundledService<OBOColorScheme> oboColorScheme = BundledService.getBundledService(Activator.bundleContext, OBOColorScheme.class, OBOFilterPreferences.getDefaultColorSchemeName());
			colorSchemeComboBox.setSelectedItem(oboColorScheme);

		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}

		// The listener is added only after the stored selection is applied, so applying that
		// selection does not fire a save back into the preferences.
		colorSchemeComboBox.addActionListener(this);

		c.gridy = 1;
		add(colorSchemeComboBox, c);
	}

	private void setColorScheme() {
		Object object = colorSchemeComboBox.getSelectedItem();

		// An empty selection leaves the stored default name unchanged.
		if (object != null) {
			@SuppressWarnings("unchecked")
			BundledService<OBOColorScheme> oboColorScheme = (BundledService<OBOColorScheme>) object;

			OBOFilterPreferences.setDefaultColorSchemeName(oboColorScheme.getServiceName());
			System.err.println("Selection is " + oboColorScheme.getServiceName());
		} else
			System.err.println("Selection is null");
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == colorSchemeCheckBox) {
			OBOFilterPreferences.setUseDefaultColorScheme(colorSchemeCheckBox.isSelected());
		} else
			if (event.getSource() == colorSchemeComboBox) {
				setColorScheme();
			}
	}

}
