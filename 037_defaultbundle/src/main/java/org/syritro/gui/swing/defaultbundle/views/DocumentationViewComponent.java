/*
 * Two-tab panel for the current graph view: editable notes backed by the graph's notes file, and a
 * read-only log backed by its log file. Switching views saves pending notes, reloads both files
 * and moves the log handler to the new graph's logger. Each notes edit starts or extends a
 * DocumentationSaveThread, and losing focus saves at once. New log records append only the unread
 * part of the log file.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;

public class DocumentationViewComponent extends GUIFrameworkObserverViewComponent<GraphView> implements ActionListener,
		DocumentListener, FocusListener {
	protected JTextArea notesTextArea = new JTextArea();
	protected JTextArea logTextArea = new JTextArea();
	/**
	 * Count of log-file characters already shown; -1 after a failed read, which makes updateLog
	 * clear the area and reload from the start.
	 */
	long logFileSkip;
	DocumentationSaveThread thread = null;
	DocumentationLogHandler logHandler;

	public DocumentationViewComponent() {
		setLayout(new BorderLayout());

		notesTextArea.addFocusListener(this);

		final JTabbedPane t = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
		logTextArea.setEditable(false);
		t.addTab("Notes", new JScrollPane(notesTextArea));
		t.addTab("Log", new JScrollPane(logTextArea));
		add(t, BorderLayout.CENTER);

		this.logHandler = new DocumentationLogHandler(this);
	}

	protected void updateLog() {
		if (parent.getGraphView() != null) {
			if (logFileSkip < 0) {
				logTextArea.setText("");
				logFileSkip = 0;
			}
			logFileSkip = updateText(logTextArea, parent.getGraphView().getWorkspaceGraph().getLogFile(), logFileSkip);
		}
	}

	/**
	 * Appends the file's characters after the first {@code skip} ones to the text area and returns the new
	 * character count, or -1 on error.
	 */
	protected long updateText(final JTextArea t, final File f, final long skip) {
		final Document d = t.getDocument();
		// Example: with skip 100 and a 130-character file, 30 characters are appended and 130 is
		// returned, which becomes the next call's skip.
		long output = skip;
		if (parent.getGraphView() != null) {
			try (final FileReader fileReader = new FileReader(f)) {
				fileReader.skip(skip);
				int c;
				while ((c = fileReader.read()) != -1) {
					output += 1;
					d.insertString(d.getLength(), Character.toString((char) c), null);
				}
			} catch (final IOException e) {
				e.printStackTrace();
				return -1;
			} catch (final BadLocationException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return output;
	}

	@Override
	public void actionPerformed(final ActionEvent arg0) {
	}

	@Override
	public void setCurrentGraphView(final GraphView graphView) {
		// The listener is removed first so that clearing and loading text does not start a save
		// thread.
		notesTextArea.getDocument().removeDocumentListener(this);
		// Pending edits are written to the old graph before the switch; interrupt ends the
		// debounce loop without its own save.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread.saveNotes();
		}
		logHandler.detach();
		notesTextArea.setText("");
		logTextArea.setText("");
		logFileSkip = 0;
		if (parent.getGraphView() != null) {
			notesTextArea.setEditable(true);
			updateText(notesTextArea, graphView.getWorkspaceGraph().getNotesFile(), 0);
			// Unlike the notes, the log count is kept so later records append only new text.
			logFileSkip = updateText(logTextArea, graphView.getWorkspaceGraph().getLogFile(), 0);
			logHandler.attach(graphView.getWorkspaceGraph().getLogger());
		} else {
			notesTextArea.setEditable(false);
		}
		notesTextArea.getDocument().addDocumentListener(this);
	}

	@Override
	public void selectionChanged() {
	}

	@Override
	public void insertUpdate(final DocumentEvent e) {
		startSaveThread();
	}

	@Override
	public void removeUpdate(final DocumentEvent e) {
		startSaveThread();
	}

	@Override
	public void changedUpdate(final DocumentEvent e) {
		startSaveThread();
	}

	/**
	 * Keeps one save thread at a time: a running one only gets its quiet period extended, and a
	 * finished or absent one is replaced by a new thread.
	 */
	private void startSaveThread() {
		if (thread == null) {
			thread = new DocumentationSaveThread(parent.getGraphView().getWorkspaceGraph(), notesTextArea);
			thread.start();
		} else if (thread.isAlive()) {
			thread.setEditing();
		} else {
			thread = new DocumentationSaveThread(parent.getGraphView().getWorkspaceGraph(), notesTextArea);
			thread.start();
		}
	}

	@Override
	public void focusGained(final FocusEvent e) {
	}

	@Override
	public void focusLost(final FocusEvent e) {
		// Saves right away instead of waiting out the debounce.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread.saveNotes();
		}
	}
}
