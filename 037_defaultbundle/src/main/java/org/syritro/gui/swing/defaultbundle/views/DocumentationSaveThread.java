/*
 * Debounced autosave for the notes text. The thread sleeps in 3-second rounds and writes the text
 * area to the graph's notes file once a full round passes with no setEditing call. It can also
 * save directly.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTextArea;

import org.syritro.workspace.WorkspaceGraph;

public class DocumentationSaveThread extends Thread {

	WorkspaceGraph graph;
	JTextArea textArea;
	/**
	 * Volatile because the UI thread sets it while run reads it.
	 */
	private volatile boolean isEditing;

	public DocumentationSaveThread(final WorkspaceGraph graph, final JTextArea textArea) {
		this.graph = graph;
		this.textArea = textArea;
		isEditing = false;
	}

	public void setEditing() {
		isEditing = true;
	}

	@Override
	public void run() {
		System.err.println("Started editing");
		do {
			// Each round clears the flag first, so an edit during the sleep forces another round;
			// an interrupt returns without saving.
			isEditing = false;
			try {
				sleep(3000);
			} catch (final InterruptedException e) {
				System.err.println("Interrupted");
				return;
			}
		} while (isEditing);
		saveNotes();
	}

	public void saveNotes() {
		saveNotes(graph, textArea);
	}

	public static void saveNotes(final WorkspaceGraph graph, final JTextArea textArea) {
		System.err.println("Saving file");
		if (graph != null && !graph.getObservableGraph().isClosed()) {
			final File outputFile = graph.getNotesFile();
			try {
				try (final BufferedWriter out = new BufferedWriter(new FileWriter(outputFile))) {
					out.write(textArea.getText());
					out.flush();
				}
				System.err.println("Saved file");
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

}
