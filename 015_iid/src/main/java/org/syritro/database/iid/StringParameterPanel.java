/*
 * Shows a set of strings as alphabetically sorted check boxes in a three-column grid. It reports
 * which boxes are both enabled and selected, either as a set or as one comma-joined string.
 * setEnabled narrows the usable boxes to a given set, and enableAll undoes that.
 */
package org.syritro.database.iid;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class StringParameterPanel extends JPanel
{
	public JCheckBox[] strings;
	
	public StringParameterPanel(Set<String> strings)
	{
		super();
		this.setLayout(new GridLayout(0, 3));
		
		List<String> tissueList = new ArrayList<String>();
		tissueList.addAll(strings);
		Collections.sort(tissueList);
		
		this.strings = new JCheckBox[strings.size()];
		int i = 0;
		for (String tissue : tissueList) {
			this.strings[i] = new JCheckBox(tissue);
			this.add(this.strings[i]);
			++i;
		}
	}
	
	/**
	 * Matches the event source by identity against the boxes and returns null for an event from
	 * any other component.
	 */
	public String getStringFromActionEvent(ActionEvent e)
	{
		for (JCheckBox box : strings) {
			if (box == e.getSource())
				return box.getText();
		}
		return null;
	}
	
	/**
	 * This overloads JComponent's setEnabled(boolean) rather than replacing it. A box whose label
	 * is not in the set is disabled, which also drops it from getStringSet and getStrings even
	 * while ticked.
	 */
	public void setEnabled(Set<String> enabled)
	{
		for (JCheckBox tissue : strings) {
			if (enabled.contains(tissue.getText()))
				tissue.setEnabled(true);
			else
				tissue.setEnabled(false);
		}
	}
	
	public void enableAll()
	{
		for (JCheckBox tissue : strings)
			tissue.setEnabled(true);
	}
	
	public Set<String> getStringSet()
	{
		Set<String> output = new HashSet<>();
		for (JCheckBox tissue : strings)
			if (tissue.isEnabled() && tissue.isSelected()) {
				output.add(tissue.getText());
			}
		return output;
	}
	
	public String getStrings()
	{
		// With "brain" and "liver" ticked, the loop builds ",brain,liver" and the substring drops
		// the leading comma. Nothing ticked gives null rather than an empty string.
		String tissues = "";
		for (JCheckBox tissue : strings)
			if (tissue.isEnabled() && tissue.isSelected())
				tissues += "," + tissue.getText();
		if (tissues.length() == 0)
			return null;
		return tissues.substring(1);	
	}
}
