package org.syritro.gui.swing.dialog;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import javax.swing.InputVerifier;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This class checks whether a set of text field inputs are valid
 * according to a corresponding input verifier.
 */
public class DialogTextValidator extends Observable implements DocumentListener {

	/**
	 * Each registered field maps to its verifier. Any edit of a field notifies observers, which
	 * then call verify().
	 */
	public HashMap<JTextComponent, InputVerifier> textFields;
	
	public DialogTextValidator() {
		textFields = new HashMap<JTextComponent, InputVerifier>();
	}
	
	public void addField(JTextComponent jTextField, InputVerifier verifier) {
		textFields.put(jTextField, verifier);
		jTextField.getDocument().addDocumentListener(this);
	}
	
	public void removeField(JTextComponent jTextField) {
		textFields.remove(jTextField);
		jTextField.setBackground(Color.WHITE);
		jTextField.setToolTipText(null);
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		// Observable sends nothing unless setChanged is called first.
		setChanged();
		notifyObservers();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		setChanged();
		notifyObservers();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		setChanged();
		notifyObservers();
	}

	/**
	 * Check that all the text fields that are enabled contain valid inputs
	 * according to their corresponding {@link InputVerifier}s.
	 * @return True if all input is valid, false otherwise.
	 */
	public boolean verify() {
		boolean output = true;
		for (Map.Entry<JTextComponent, InputVerifier> entry : textFields.entrySet()) {
			// Disabled fields count as valid. The non-short-circuit &= runs every enabled verifier
			// even after one fails. No fields gives true.
			output &= !entry.getKey().isEnabled() || entry.getValue().verify(entry.getKey());
		}
		return output;
	}

}
