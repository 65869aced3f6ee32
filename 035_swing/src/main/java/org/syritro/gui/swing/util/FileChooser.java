/*
 * Shows the approve button with a caller-given label.
 */
package org.syritro.gui.swing.util;

import javax.swing.JFileChooser;

@SuppressWarnings("serial")
public class FileChooser extends JFileChooser {

	/**
	 * The one string serves both as JFileChooser's starting directory path and as approve-button
	 * text.
	 */
	public FileChooser(String input) {
		super(input);
		this.setApproveButtonText(input);
	}
}
