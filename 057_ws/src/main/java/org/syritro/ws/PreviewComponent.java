/*
 * Swing dialog titled Preview that shows a content-type field above a scrollable text area, sized
 * 300 by 300 pixels.
 */
package org.syritro.ws;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class PreviewComponent extends JDialog {

	private static final long serialVersionUID = -9217748753503297808L;
	JTextField contentTypeText;
	JTextArea previewArea;
	JButton button;

	PreviewComponent() {
		this.setTitle("Preview");
		Container contentPane = getContentPane();
		contentTypeText = new JTextField();
		contentPane.add(contentTypeText);
		previewArea = new JTextArea();
		contentPane.add(new JScrollPane(previewArea));
		// BoxLayout along Y_AXIS stacks the two children vertically in the order they were added.
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		setSize(300,300);
	}

}
