package org.syritro.gui.swing.defaultbundle.views;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.LogRecord;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Console panel: the newest workspace log records above, a command line below. Enter sends the
 * typed line to the CommandLineService.
 */
public class ConsoleViewComponent extends JPanel implements ActionListener {

	protected ConsoleView console;
	protected JTextPane textPane = new JTextPane();
	protected JTextField commandField = new JTextField();

	public ConsoleViewComponent(final ConsoleView console) {
		this.console = console;
		setLayout(new BorderLayout());

		textPane.setEditable(false);
		add(new JScrollPane(textPane), BorderLayout.CENTER);

		commandField.setToolTipText("Type a command and press Enter");
		commandField.addActionListener(this);
		commandField.setMaximumSize(new Dimension(Integer.MAX_VALUE, ConsoleView.BAR_SIZE));
		add(commandField, BorderLayout.SOUTH);
	}

	/**
	 * Shows the records the handler keeps. Logging threads call this, so the text is set on the
	 * event dispatch thread.
	 */
	public void updateTextPane() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final StringBuilder text = new StringBuilder();
				if (console.consoleHandler != null) {
					for (final LogRecord record : console.consoleHandler.logRecords) {
						text.append(record.getLevel()).append(": ").append(record.getMessage()).append('\n');
					}
				}
				textPane.setText(text.toString());
				textPane.setCaretPosition(textPane.getDocument().getLength());
			}
		});
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String line = commandField.getText();
		if (line.trim().length() > 0 && console.commandLine != null) {
			commandField.setText("");
			console.commandLine.command(line);
		}
	}
}
