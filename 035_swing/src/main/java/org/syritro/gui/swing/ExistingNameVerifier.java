package org.syritro.gui.swing;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.syritro.graph.data.DataCollection;

/**
 * Verifier that rejects names already taken. A trailing "(n)" is read as copy number n of the base
 * name before it.
 */
public class ExistingNameVerifier extends InputVerifier {

	/**
	 * Maps each base name to the copy numbers seen. A key exists whenever any name with that base
	 * was given, whether bare or numbered.
	 */
	private Map<String, Set<Integer>> names = new HashMap<String, Set<Integer>>();
	
	public ExistingNameVerifier() {
		super();
	}
	
	/**
	 * Sets the existing names.
	 * @param names
	 */
	public void setNames(Set<String> names) {
		// Replaces the previous names rather than merging with them.
		this.names.clear();
		
		for (String name : names) {
			// Breaking the names into parts.
			String[] split = split(name);
			
			// Reuses the set of an earlier name with the same base, so "Red" and "Red(2)" share
			// one entry.
			Set<Integer> set = this.names.get(split[0]);
			if (set == null) {
				set = new HashSet<Integer>();
			}
			
			if (split[1] != null)
				set.add(Integer.valueOf(split[1]));
			
			// This name exists in one or more copies
			this.names.put(split[0],set);
		}
	}
	
	/**
	 * Returns true for the empty string. split never passes one.
	 */
	public boolean isInteger(String string) {
		for (int i = 0; i < string.length() ; i++) {
			if (!Character.isDigit(string.charAt(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * Uses the last "(" and a ")" that ends the name, which must have at least one character
	 * between them, all of them digits within int range. For example, "Red(2)" gives {"Red", "2"},
	 * while "Red()", "Red(x)" and "Red(2)x" give {name, null}.
	 */
	public String[] split(String name) {
		int indexA = name.lastIndexOf("(");
		int indexB = name.lastIndexOf(")");
		if (indexA >= 0 && indexA+1 < indexB && indexB == name.length()-1) { // sandwich
			String numberString = name.substring(indexA+1,indexB);
			if (isInteger(numberString)) {
				try {
					Integer.valueOf(numberString);
					return new String[]{name.substring(0,indexA),numberString};
				} catch (NumberFormatException e) {
					// Too large for a copy number: the whole text is the name.
				}
			}
		}
		return new String[]{name,null};
	}
	
	public boolean isNewName(String name) {
		return isNewName(split(name));
	}
	
	/**
	 * Checks if a name does not exist yet.
	 * @param split
	 * @return
	 */
	public boolean isNewName(String[] split) {
		// A bare name is new only if no name with its base exists, bare or numbered.
		if (split[1] == null) {
			if (names.containsKey(split[0]))
				return false;
			return true;
		}
		Integer value = Integer.valueOf(split[1]);
		
		Set<Integer> values = names.get(split[0]);
		
		if (values != null && values.contains(value)) return false;
		
		return true;
	}
	
	/**
	 * Gets the next version of this name.
	 * @param name
	 * @return
	 */
	public String getNext(String name) {
		// Returns the name unchanged when its base is unknown. Otherwise returns the lowest unused
		// positive number. With "Red" and "Red(2)" taken, this gives "Red(1)".
		String[] split = split(name);
		
		Set<Integer> existing = names.get(split[0]);
		
		if (existing == null) {
			return name;
		}
		
		/**
		 * This is rather inefficient.
		 */
		String output = null;
		for (int i = 1 ; (output == null) && (i < Integer.MAX_VALUE) ; i++) {
			if (!existing.contains(i)) {
				output = split[0] + "(" + i + ")";
			}
		}
		
		return output;
	}
	
	@Override
	public boolean verify(JComponent component) {
		// On failure the field turns pink and the tooltip gives the reason. On success it turns
		// white and the tooltip is cleared. Other component types are always rejected.
		if (component instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) component;
			String text = textComponent.getText();
			if (text != null) {
				if (text.length() > 0) {
					if (DataCollection.isValidFileName(text)) {
						String[] split = split(text);
						if (isNewName(split)) {
							component.setBackground(java.awt.Color.WHITE);
							component.setToolTipText(null);
							return true;
						} else {
							component.setBackground(Color.PINK);
							component.setToolTipText("Name already exists.");
						}
					} else {
						component.setBackground(Color.PINK);
						component
								.setToolTipText("Invalid characters. Use only letters, numbers, spaces, and brackets.");
					}
				} else {
					component.setBackground(Color.PINK);
					component.setToolTipText("Name must be at least 1 character.");
				}
			}
		}
		return false;
	}

	public String suggestValidName(String text) {
		String newString = getNext(text);
		// Checked only when assertions are enabled.
		assert isNewName(split(newString));
		return newString;
	}
	
	
	public static void main(String args[]) {
		
		final JFrame frame = new JFrame();
		
		ExistingNameVerifier verifier = new ExistingNameVerifier();
		
		Set<String> names = new HashSet<String>();
		names.add("Red");
		names.add("Red(2)");
		
		verifier.setNames(names);
		
		JTextField textField = new JTextField(40);
		textField.setText(verifier.getNext("Red"));
		textField.setInputVerifier(verifier);
		
		JPanel panel = new JPanel();
		
		frame.setContentPane(panel);
		panel.add(textField);
		
		JTextField otherField = new JTextField("suck it.");
		
		panel.add(otherField);
		
		frame.pack();
		
		frame.setVisible(true);
	}
}
