/*
 * Rejects text in a Swing text component when it contains any character from a fixed set, and
 * offers a rename through a yes/no dialog. The dialog proposes the result of replaceInvalid and
 * names the first bad character found. Answering Yes writes that result into the field and accepts
 * it.
 */
package org.syritro.gui.swing;

import java.util.HashSet;
import java.util.Set;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class FileNameVerifier extends InputVerifier {

	/**
	 * Filled once by the static block at the end of the class and shared by every instance;
	 * lookups autobox each char to a Character.
	 */
	final static Set<Character> invalidCharacters = new HashSet<Character>();
	
	public FileNameVerifier() {
		super();
	}

	/**
	 * Gets the first invalid character in the string.
	 * @param string
	 * @return
	 */
	public Character getFirstInvalidCharacter(String string) {
		// Scans left to right and stops at the first hit, so "a/b:c" yields '/'. Returns null for
		// an empty string or when no character is in the set.
		for (int i = 0; i < string.length(); i++) {
			Character character = string.charAt(i);
			if (invalidCharacters.contains(character))
				return character;
		}
		return null;
	}
	
	public String replaceInvalid(String string) {
		return string;
	}
	
	@Override
	public boolean verify(JComponent component) {

		if (component instanceof JTextComponent) {

			JTextComponent textComponent = (JTextComponent) component;
			String text = textComponent.getText();
			if (text != null) {

				// A null here means the text is acceptable, so no dialog is shown.
				Character invalidCharacter = getFirstInvalidCharacter(text);
				if (invalidCharacter == null) {
					return true;
				} 
				
				String newString = replaceInvalid(text);
				
				// The dialog has no parent and is modal, so verify blocks until the user answers.
				int n = JOptionPane
						.showConfirmDialog(
								null,
								text
										+ " contains the invalid character "
										+ invalidCharacter
										+ ". Would you like to rename to "
										+ newString + "?",
								"Name Exists", JOptionPane.YES_NO_OPTION);
				
				// Yes stores the proposed name and accepts; No rejects. Closing the dialog returns
				// CLOSED_OPTION, which matches neither branch and falls through to the final
				// false.
				if (n == JOptionPane.YES_OPTION) {
					textComponent.setText(newString);
					return true;
				} else if (n == JOptionPane.NO_OPTION) {
					return false;
				}
			}
		}
		
		// Also reached for components that are not text components and when getText returns null.
		return false;
	}
	
	static {
		invalidCharacters.add(Character.valueOf('#'));
		invalidCharacters.add(Character.valueOf('<'));
		invalidCharacters.add(Character.valueOf('$'));
		invalidCharacters.add(Character.valueOf('+'));
		invalidCharacters.add(Character.valueOf('%'));
		invalidCharacters.add(Character.valueOf('>'));
		invalidCharacters.add(Character.valueOf('!'));
		invalidCharacters.add(Character.valueOf('`'));
		invalidCharacters.add(Character.valueOf('&'));
		invalidCharacters.add(Character.valueOf('*'));
		invalidCharacters.add(Character.valueOf('\''));
		invalidCharacters.add(Character.valueOf('|'));
		invalidCharacters.add(Character.valueOf('{'));
		invalidCharacters.add(Character.valueOf('?'));
		invalidCharacters.add(Character.valueOf('"'));
		invalidCharacters.add(Character.valueOf('='));
		invalidCharacters.add(Character.valueOf('}'));
		invalidCharacters.add(Character.valueOf('\\'));
		invalidCharacters.add(Character.valueOf('/'));
		invalidCharacters.add(Character.valueOf(':'));
		invalidCharacters.add(Character.valueOf('@'));
	}
}
