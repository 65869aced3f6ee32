/*
 * Modal dialog for entering or editing an OBO database's name, URL and ID prefix. After setVisible
 * returns, callers read the three text fields directly and check create, which is true only when
 * OK closed the dialog.
 */
package org.syritro.obo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;

public class OBOServiceDialog extends JDialog implements ActionListener {

	protected OkCancelPanel okCancelPanel;
	JTextField nameField = new JTextField(20);
	JTextField urlField = new JTextField(40);
	JTextField prefixField = new JTextField(20);
	/**
	 * Stays false on Cancel, or when the window is closed without pressing a button.
	 */
	protected boolean create = false;

	public OBOServiceDialog(Frame parent, String name, String url, String prefix) {
		super(parent, "New OBO Database", true);
		okCancelPanel = new OkCancelPanel("Add");

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		GUIUtils.addAligned(panel, new JLabel("Database Name: "), 0.0f);
		GUIUtils.addAligned(panel, nameField, 0.0f);
		// A given name is shown read-only, so editing an existing service keeps its name fixed.
		if (name != null) {
			nameField.setText(name);
			nameField.setEditable(false);
		}

		if (url != null) {
			urlField.setText(url);
		}
		GUIUtils.addAligned(panel, new JLabel("Database URL: "), 0.0f);
		GUIUtils.addAligned(panel, urlField, 0.0f);

		if (prefix != null) {
			prefixField.setText(prefix);
		}
		GUIUtils.addAligned(panel, new JLabel("ID Prefix: "), 0.0f);
		GUIUtils.addAligned(panel, prefixField, 0.0f);

		okCancelPanel.addActionListener(this);
		GUIUtils.addAligned(panel, okCancelPanel, 0.0f);

		this.setContentPane(panel);
		this.pack();
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Any other source, such as Cancel, closes the dialog without confirming it.
		if (arg0.getSource() == okCancelPanel.okButton) {
			create = true;
		}
		this.dispose();

	}

}
