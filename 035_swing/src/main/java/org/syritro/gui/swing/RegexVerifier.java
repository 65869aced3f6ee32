package org.syritro.gui.swing;

import java.awt.Color;
import java.util.regex.PatternSyntaxException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class RegexVerifier extends InputVerifier {

	/**
	 * Holds no state, so one instance can serve several fields.
	 */
	public RegexVerifier() {
		super();
	}

	@Override
	public boolean verify(JComponent component) {
		// Accepts non-empty text that compiles as a regular expression. The background turns white
		// on success, and pink with an explanatory tooltip on failure.
		if (component instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) component;
			String text = textComponent.getText();
			if (text != null) {
				if (text.length() > 0) {
					try {
						String dummy = "";
						// String.matches compiles the text as a pattern, so invalid syntax such as
						// "a(" throws here. The match result against the empty string is
						// discarded.
						dummy.matches(text);
						component.setBackground(java.awt.Color.WHITE);
						component.setToolTipText(null);
						return true;
					} catch (PatternSyntaxException ex) {
						component.setBackground(Color.PINK);
						component.setToolTipText(ex.getMessage());
					}
				} else {
					component.setBackground(Color.PINK);
					component.setToolTipText("Regex cannot be empty.");
				}
			} else {
				component.setBackground(Color.PINK);
				component.setToolTipText("Regex cannot be empty.");
			}
		} else {
			// Components that are not text components get the same pink background and empty-regex
			// tooltip.
			component.setBackground(Color.PINK);
			component.setToolTipText("Regex cannot be empty");
		}
		return false;
	}
}
