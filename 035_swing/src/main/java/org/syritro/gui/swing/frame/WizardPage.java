package org.syritro.gui.swing.frame;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * One page of a Wizard, shown as the card named pageName with its instructions above it. A page
 * is valid while validateControls leaves errorMessage null; fireStateChanged tells the wizard to
 * validate again.
 */
public abstract class WizardPage extends JPanel {

	public String pageName;
	public String instructions;
	protected String errorMessage;
	/**
	 * Set by Wizard.addWizardPage, cleared by removeWizardPage.
	 */
	protected Wizard wizard;

	private EventListenerList changeListeners = new EventListenerList();

	/**
	 * Checks the page's controls and sets errorMessage, null when the page is valid.
	 */
	public abstract void validateControls();

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(ChangeListener.class, listener);
	}

	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : changeListeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
