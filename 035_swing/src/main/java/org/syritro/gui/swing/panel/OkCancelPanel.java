package org.syritro.gui.swing.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The Class OkCancelPanel.
 */
public class OkCancelPanel extends JPanel implements ActionListener {

	/**
	 * The Enum Status.
	 */
	public enum Status {

		/** The ok status. */
		OK,

		/** The cancel status. */
		CANCEL
	};

	/** The dialog. */
	private JDialog dialog = null;

	/**
	 * Sets the dialog.
	 *
	 * @param dialog
	 *            the new dialog
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/** The ok button. */
	public final JButton okButton;

	/** The cancel button. */
	public final JButton cancelButton;

	/**
	 * Instantiates a new ok cancel panel.
	 *
	 * @param okString
	 *            the ok string
	 */
	public OkCancelPanel(String okString) {
		super();
		this.okButton = new JButton(okString);
		this.okButton.addActionListener(this);
		this.cancelButton = new JButton("Cancel");
		this.cancelButton.addActionListener(this);
		this.add(this.okButton);
		this.add(this.cancelButton);
	}

	/**
	 * Adds the action listener.
	 *
	 * @param listener
	 *            the listener
	 */
	public void addActionListener(ActionListener listener) {
		// Stored in this panel's own listener list, separate from the buttons' listeners. Notified
		// after either button is pressed.
		this.listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Removes the action listener.
	 *
	 * @param listener
	 *            the listener
	 */
	public void removeActionListener(ActionListener listener) {
		this.listenerList.remove(ActionListener.class, listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.okButton) {
			// Status stays null if the dialog is closed without pressing a button.
			this.status = Status.OK;
		} else if (e.getSource() == this.cancelButton) {
			this.status = Status.CANCEL;
		}
		// The dialog is disposed before the listeners run. They receive the original button as the
		// source and can call getStatus to tell OK from Cancel.
		if (this.dialog != null)
			this.dialog.dispose();
		for (ActionListener listener : this.listenerList
				.getListeners(ActionListener.class))
			listener.actionPerformed(new ActionEvent(e.getSource(),
					0, "OkCancelPanel Action"));
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public Status getStatus() {
		return this.status;
	}

	/** The status. */
	protected Status status = null;

}
