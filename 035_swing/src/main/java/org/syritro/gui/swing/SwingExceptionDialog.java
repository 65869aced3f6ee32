/*
 * Shows errors in a modeless "Error" dialog: an HTML heading label above a text area for
 * stack-trace lines, with a button that copies the text area to the system clipboard and hides the
 * dialog. Callers get one shared instance through getInstance, which builds it lazily with the
 * no-argument constructor. Later calls to setText(Throwable) or setText(String) overwrite the text
 * area and show the dialog again. Each constructor calls init first, because init creates the
 * label and text area that every later step uses.
 */
package org.syritro.gui.swing;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.syritro.workspace.GUIFramework;
import org.osgi.framework.ServiceReference;

public class SwingExceptionDialog extends JDialog implements ActionListener {


	JLabel label;
	JTextArea textArea;
	JButton copyButton = new JButton("Copy Error Message and Hide");
	/**
	 * Shared instance that getInstance creates on the first call and returns on every later call,
	 * so repeated errors reuse and overwrite one dialog.
	 */
	private static SwingExceptionDialog dialog;

	
	/**
	 * Constructor used by getInstance: it has no owner, is centred on the screen, stays always on
	 * top and starts visible with only the generic heading.
	 */
	private SwingExceptionDialog() {
		
		init();
		
		textArea.setVisible(false);
		setLocationRelativeTo(null);
		String newText = "<html><body><center>" +
				"NAViGaTOR has encountered an error" +
				"</center></body></html>";
		label.setText(newText);
		setModalityType(ModalityType.MODELESS);
		setAlwaysOnTop(true);
		// Hiding instead of disposing keeps the shared instance usable, so setText can show it
		// again later.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		pack();
		setVisible(true);
		
	}
	
	private SwingExceptionDialog(String error) {	
		
		// The owner is the JFrame of the current Swing frame, or null when getFrame finds none.
		super(getFrame());
		init();
		setText(error);
		textArea.setVisible(false);
		setLocationRelativeTo(getOwner());
		pack();
		setModalityType(ModalityType.MODELESS);
		setVisible(true);
		
	}

	private SwingExceptionDialog(java.lang.Exception e) {
		reportException(e);
		
		init();
		
		setThrowableText(e.toString());
		setText(e.getStackTrace());
		textArea.setEditable(false);
		
		setLocationRelativeTo(getOwner());
		pack();
		setModalityType(ModalityType.MODELESS);
		setVisible(true);
		
	}

	/**
	 * Builds one line per stack frame, each ending in a newline; an empty array yields empty text.
	 * It also shows the dialog.
	 */
	private void setText(StackTraceElement[] elements) {
		String t = "";
		
		for (StackTraceElement element : elements) {
			t = t + element.toString() + "\n";
		}
		
		textArea.setText(t);
		setVisible(true);
	}

	/**
	 * Builds the title, label, text area, copy button and the border layout on the root pane.
	 * Every constructor must call it before any setter, because label and textArea are null until
	 * it runs.
	 */
	private void init() {
		setTitle("Error");
		label = new JLabel(SwingGUIConstants.ERROR);
	    textArea = new JTextArea();
		rootPane.setLayout(new BorderLayout());
	    rootPane.add(label, BorderLayout.NORTH);
	    copyButton.addActionListener(this);
	    copyButton.setMaximumSize(copyButton.getMinimumSize());
	    rootPane.add(copyButton, BorderLayout.SOUTH);
	}

	/**
	 * The dialog is built and shown only when reportException returns true; otherwise it is
	 * disposed at once.
	 */
	private SwingExceptionDialog(Throwable throwable) {
		
		if (reportException(throwable)) {
			
			init();
			setThrowableText(throwable.toString());
			setText(throwable.getStackTrace());        
			textArea.setEditable(false);

			setLocationRelativeTo(getOwner());
			pack();
			setVisible(true);
		}
		else
		{
			dispose();
		}
	}
	
	
	/**
	 * Looks up the GUIFramework service and returns the JFrame of the current Swing frame. It
	 * returns null if the service is not a SwingFramework or has no current frame.
	 */
	@SuppressWarnings("unchecked")
	private static JFrame getFrame() { 
		SwingFrame swingFrame = null;
		ServiceReference<GUIFramework> reference = Activator.bundleContext.getServiceReference(GUIFramework.class);
		assert reference != null;
		GUIFramework guiFramework = Activator.bundleContext.getService(reference);
		
		if (guiFramework instanceof SwingFramework)
		{
			SwingFramework swingFramework = (SwingFramework) guiFramework;
		
			swingFrame = swingFramework.getCurrentSwingFrame();
		}

		if (swingFrame != null) {
			return swingFrame.getFrame();	
		}
		
		return null;
	}

	/**
	 * Prints the stack trace to standard error and reports true, so the Throwable constructor
	 * always goes on to show the dialog.
	 */
	private boolean reportException(Throwable e) {
		e.printStackTrace();
		return true;
	}

	private void setThrowableText(String text) {
		
		// Add HTML modification for JLabels.
		String newText = "<html><body><center>" +
				"NAViGaTOR has encountered an error:<br><br>" +
				"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + text +
				"<br><br>Stack trace below:" +
				"</center></body></html>";
		// The text is inserted into the HTML unescaped, so the label renders any markup the
		// message contains.
		label.setText(newText);
	}

	/**
	 * Replaces the whole text area and shows the dialog, which also brings it back after the copy
	 * button has hidden it.
	 */
	public void setText(String text) {
		textArea.setText(text);
		setVisible(true);
	}
	
	/**
	 * The first line is the throwable's toString, followed by one line per frame; for example, an
	 * exception with two frames gives three lines. The trace is also printed to standard error.
	 */
	public void setText(Throwable throwable) {
		String t = "";
		
		t = t + throwable + "\n";
		for(StackTraceElement element : throwable.getStackTrace()) {
			t = t + element.toString() + "\n";
		}
		
		textArea.setText(t);
		setVisible(true);
		throwable.printStackTrace();
	}
	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Copies the text area, not the label, so only the trace lines reach the clipboard. A null
		// owner means no ownership-lost callback.
		if (e.getSource() == copyButton) {
			Clipboard clpbrd= Toolkit.getDefaultToolkit ().getSystemClipboard();
			clpbrd.setContents(new StringSelection(textArea.getText()), null);
			setVisible(false);
		}
	}

	public static SwingExceptionDialog getInstance() {
		if (dialog == null)
			dialog = new SwingExceptionDialog();
		return dialog;
	}

}
