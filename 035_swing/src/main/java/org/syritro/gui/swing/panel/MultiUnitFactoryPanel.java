/*
 * Lists the services that AllBundledServiceList finds for a factory class through
 * Activator.bundleContext as a vertical column of toggle buttons, one per service, and reports
 * which services the user picked. MULTIPLE gives independent check boxes; any other value gives
 * radio buttons in one group with the first preselected. getBundledServices maps buttons back to
 * services by position.
 */
package org.syritro.gui.swing.panel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.syritro.gui.swing.Activator;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;

/**
 * The Class MultiUnitFactoryPanel.
 *
 * @param <K> the key type
 */
public class MultiUnitFactoryPanel<K> extends JPanel {

	/**
	 * The Enum SelectionType.
	 */
	@SuppressWarnings("javadoc")
	public enum SelectionType {
		SINGLE, MULTIPLE
	}

	/** The factory check boxes. */
	protected List<JToggleButton> factoryCheckBoxes;

	/** The bundled services. */
	AllBundledServiceList<K> bundledServices;

	/** The selection type. */
	SelectionType selectionType;

	/**
	 * Gets the bundled services.
	 *
	 * @return the bundled services
	 */
	public List<BundledService<K>> getBundledServices() {
		List<BundledService<K>> output = new LinkedList<BundledService<K>>();
		// Button i matches service i because the constructor adds one button per service in the
		// list's iteration order; the result keeps that order and is empty when nothing is
		// selected.
		for (int i = 0; i < factoryCheckBoxes.size(); i++) {
			JToggleButton jToggleButton = factoryCheckBoxes.get(i);
			if (jToggleButton.isSelected()) {
				output.add(bundledServices.get(i));
			}
		}
		return output;
	}

	/**
	 * Instantiates a new multi unit factory panel.
	 *
	 * @param factoryClass the factory class
	 * @param selectionType the selection type
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public MultiUnitFactoryPanel(Class<K> factoryClass,
			SelectionType selectionType) {
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		// Checked only when the JVM runs with assertions enabled.
		assert (factoryClass != null);
		this.selectionType = selectionType;
		factoryCheckBoxes = new ArrayList<JToggleButton>();
		bundledServices = new AllBundledServiceList<>(Activator.bundleContext,
				factoryClass);

		// A null selectionType also falls through to the radio-button branch.
		if (this.selectionType == SelectionType.MULTIPLE) {
			for (BundledService<K> serviceReference : bundledServices) {
				JCheckBox layerCheckBox = new JCheckBox(
						serviceReference.getDisplayName());
				factoryCheckBoxes.add(layerCheckBox);
			}
		} else {
			ButtonGroup buttonGroup = new ButtonGroup();
			for (BundledService<K> serviceReference : bundledServices) {
				JRadioButton layerRadioButton = new JRadioButton(
						serviceReference.getDisplayName());
				factoryCheckBoxes.add(layerRadioButton);
				buttonGroup.add(layerRadioButton);
			}
			// With no services found there is no button to preselect, and the panel stays empty.
			if (buttonGroup.getButtonCount() > 0) {
				factoryCheckBoxes.get(0).setSelected(true);
			}

		}

		for (JToggleButton jToggleButton : factoryCheckBoxes) {
			this.add(jToggleButton);

		}
	}

}
