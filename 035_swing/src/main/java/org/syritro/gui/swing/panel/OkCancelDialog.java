package org.syritro.gui.swing.panel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The Class OkCancelDialog.
 *
 * @param <K> the key type
 */
public class OkCancelDialog<K extends Component> extends JDialog {

	/**
	 * Gets the ok cancel panel.
	 *
	 * @return the ok cancel panel
	 */
	public OkCancelPanel getOkCancelPanel() {
		return okCancelPanel;
	}

	/** The ok cancel panel. */
	private OkCancelPanel okCancelPanel;

	/**
	 * Instantiates a new ok cancel dialog.
	 *
	 * @param parent the parent
	 * @param component the component
	 * @param name the name
	 * @param okString the ok string
	 */
	public OkCancelDialog(JFrame parent, K component, String name,
			String okString) {
		super(parent, name);
		this.component = component;
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		this.okCancelPanel = new OkCancelPanel(okString);
		// Lets the OK and Cancel buttons dispose this dialog.
		this.okCancelPanel.setDialog(this);
		panel.add(this.okCancelPanel, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		// Because the dialog is modal, setVisible(true) below blocks until it is disposed. The
		// constructor therefore returns only once the user is done, and the panel's status can
		// then be read.
		setModal(true);
		this.setContentPane(panel);
		this.setSize(panel.getSize());
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Gets the component.
	 *
	 * @return the component
	 */
	public K getComponent() {
		return component;
	}

	/** The component. */
	private K component;

}
