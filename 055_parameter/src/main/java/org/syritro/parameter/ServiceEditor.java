/*
 * Edits a ServiceDescriptor by offering, in a combo box, the display names of all services
 * registered under its group class. getComponent must run first, because it fills the
 * name-to-class map, the combo and the current descriptor that getValue reads.
 */
package org.syritro.parameter;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class ServiceEditor implements ItemEditor {
	
	Map<String,Class<?>> referenceMap;
	ServiceDescriptor desriptor;
	JComboBox<String> comboBox;

	@Override
	public Object getValue() {
		// Builds a new descriptor instead of changing the old one, and keeps the group class.
		desriptor = new ServiceDescriptor(referenceMap.get(comboBox.getSelectedItem()),desriptor.getServiceGroupClass());
		return desriptor;
	}

	@Override
	public Component getComponent(WorkspaceGraph graph,
			JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		Parameter param = (Parameter)value;
		desriptor = (ServiceDescriptor) param.getValue();
		System.out.println("desriptor.getServiceClass() : " + desriptor.getServiceClass());
		System.out.println("desriptor.getServiceGroupClass() : " + desriptor.getServiceGroupClass());
		referenceMap = new HashMap<>();
		try {
			// A null filter matches every service under the group class. Each service is fetched
			// only to learn its class and is released again at once.
			for(ServiceReference<?> reference : Activator.bundleContext.getServiceReferences(desriptor.getServiceGroupClass(), null)){
				System.out.println("service found: " + reference.getProperty("DISPLAY_NAME"));
				Object service = Activator.bundleContext.getService(reference);
				// Services with the same DISPLAY_NAME overwrite one another, so only the last
				// class seen stays.
				referenceMap.put((String) reference.getProperty("DISPLAY_NAME"),service.getClass());
				Activator.bundleContext.ungetService(reference);
			}
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		// HashMap keys have no set order, and the combo starts on its first entry rather than on
		// the descriptor's current service.
		comboBox  = new JComboBox<>(referenceMap.keySet().toArray(new String[referenceMap.keySet().size()]));
		return comboBox;
	}

}
