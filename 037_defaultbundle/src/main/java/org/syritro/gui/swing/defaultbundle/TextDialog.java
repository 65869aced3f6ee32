/*
 * Non-modal text entry dialog with a text area filled from the given text and an OK panel at the
 * bottom. Any action from the panel hides and disposes it, after which callers read textArea,
 * okCancelPanel and defaultValue.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.syritro.gui.swing.panel.OkCancelPanel;

public class TextDialog extends JDialog implements ActionListener {
	public final JTextArea textArea;
	public final OkCancelPanel okCancelPanel = new OkCancelPanel("OK");
	public final String defaultValue;

	public TextDialog(String initialText) {
		super((Frame)null, "Text Entry");
		if (initialText != null) {
			// defaultValue is the starting text, or an empty string when none is given.
			defaultValue = new String(initialText);
		} else {
			defaultValue = "";
		}
		textArea = new JTextArea(initialText);
		okCancelPanel.addActionListener(this);
		getContentPane().add(textArea);
		getContentPane().add(okCancelPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setVisible(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}
}
