package org.syritro.gui.swing.util;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.syritro.gui.swing.SwingFrame;

/**
 * Handles a consistent setup for performing long operations.
 */
public class LongTaskMediator extends Observable implements PropertyChangeListener, ActionListener, WindowListener {

	/**
	 * GUI objects related mainly to the dialog.
	 */
	private JProgressBar progressBar;
	private JDialog status_dialog;
	SwingFrame swingFrame;

	private SwingWorker<?, ?> taskWorker;
	
	/**
	 * Only one mediator is tracked at a time. A new run replaces it, and cleanUp on any mediator
	 * clears it.
	 */
	private static LongTaskMediator currentMediator = null;

	
	/**
	 * Gets the instance of the current running mediator.
	 * A mediator is a class that creates a status dialog and handles cancellation of tasks.
	 * 
	 * @return The current LongTaskMediator object, null if no mediator in progress.
	 */
	public static LongTaskMediator getInstance() {
		return currentMediator;
	}

	/**
	 * Runs a SwingWorker with a progress bar and an option to cancel.
	 */
	public void run(SwingWorker<? extends Object, ? extends Object> worker, String title, boolean modal, SwingFrame swingFrame) {

		taskWorker = worker;
		this.swingFrame = swingFrame;

		// Set the instance of this class.
		currentMediator = this;
		
		progressBar = new JProgressBar();
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(false);
		
		// StatusDialog ignores the modal flag and is always non-modal, so setVisible(true) returns
		// at once and execute() below runs immediately instead of blocking.
		status_dialog = new StatusDialog(swingFrame.getFrame(), title, modal);
		status_dialog.setContentPane(progressBar);
		status_dialog.pack();
		// The width is fixed at 240 pixels and the packed height is kept.
		status_dialog.setSize(240, status_dialog.getHeight());
		status_dialog.addWindowListener(this);
		status_dialog.setLocationRelativeTo(swingFrame.getFrame());
		// The listener is registered before execute() so no early progress or state event is
		// missed.
		taskWorker.addPropertyChangeListener(this);
		
		status_dialog.setVisible(true);
		taskWorker.execute();

	}

	/**
	 * Shows a message dialog over the status dialog, so other panels can use it.
	 * 
	 * @param message
	 *            The message to display.
	 * @param title
	 *            The title of the dialog.
	 * @param icon
	 *            Which icon to display in message dialog: INFORMATION_MESSAGE, QUESTION_MESSAGE, ERROR_MESSAGE.
	 */
	public void showMessageDialog(String message, String title, int icon) {
		JOptionPane.showMessageDialog(status_dialog, message, title, icon);

	}

	/**
	 * Cleans up the task and removes the dialog. Sets the mediator references to null.
	 * It also notifies observers that the task has finished.
	 */
	public void cleanUp() {
		// With this guard, repeat calls are harmless. Disposing the dialog fires windowClosed,
		// which calls cancel() and therefore cleanUp() again.
		if (status_dialog == null) {
			return;
		}
		status_dialog.setVisible(false);
		status_dialog.dispose();
		status_dialog = null;
		
		taskWorker = null;
		currentMediator = null;
		
		// Without setChanged(), Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(this);
	}

	/**
	 * Override for when somebody presses the 'cancel' button.
	 */
	public void actionPerformed(ActionEvent e) {
		cancel();
	}

	/**
	 * Cancels the long task and cleans up after itself.
	 */
	public void cancel() {
		progressBar.setString("Cancelling");
		progressBar.setValue(0);
		if (taskWorker != null) {
			boolean innerWorkerNotCancelled = true;
			String message = "Task may not have been cancelled";
			if (taskWorker != null) {
				// First try a cooperative cancel without interrupting. It returns false if the
				// worker is already done or cancelled.
				innerWorkerNotCancelled = !taskWorker.isDone() && !taskWorker.cancel(false);
				if (innerWorkerNotCancelled) {
					System.out.println(message);
				}
			}
			// A second attempt interrupts the worker thread if it is still running.
			if (!taskWorker.isDone() && !taskWorker.cancel(true) && !innerWorkerNotCancelled) {
				System.out.println(message);
			}
		}
		cleanUp();
	}

	/**
	 * Only valid between run and cleanUp, because taskWorker is null otherwise.
	 */
	public boolean isCancelled() {
		return taskWorker.isCancelled();
	}
	
	/**
	 * Status dialog that is always created non-modal.
	 */
	public class StatusDialog extends JDialog {
		StatusDialog(Frame frame, String title, boolean modal) {
			super(frame, title, false); // always non-modal
		}
	}

	/**
	 * Listens to the progress bar and updates accordingly as the progress makes progress.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("state")) {
			// The dialog is disposed here, which fires windowClosed and so reaches cancel() and
			// cleanUp().
			if (evt.getNewValue() == SwingWorker.StateValue.DONE) {
				status_dialog.setVisible(false);
				status_dialog.dispose();
			}
		} else if (evt.getNewValue() instanceof Integer) {
			progressBar.setValue(((Integer) evt.getNewValue()).intValue());
		} else {
			progressBar.setString(evt.getNewValue().toString());
		}
	}

	/**
	 * Both closing by the user and disposal route to cancel().
	 */
	public void windowClosing(WindowEvent e) {
		cancel();
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
		cancel();
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

}
