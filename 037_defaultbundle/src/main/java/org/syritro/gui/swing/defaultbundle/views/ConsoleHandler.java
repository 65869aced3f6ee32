/*
 * Buffers up to 50 of the latest log records for the console view and asks its panel to redraw
 * whenever a record is published.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class ConsoleHandler extends Handler {

	protected ArrayBlockingQueue<LogRecord> logRecords;
	protected boolean isVisible;
	protected ConsoleView console;

	public ConsoleHandler(final ConsoleView console) {
		this.console = console;
		logRecords = new ArrayBlockingQueue<LogRecord>(50);
	}

	@Override
	public void close() throws SecurityException {
		logRecords.clear();
	}

	@Override
	public void flush() {
	}

	@Override
	public void publish(final LogRecord record) {
		// A full queue drops its oldest record so the new one fits.
		while (!logRecords.offer(record)) {
			logRecords.poll();
		}
		console.panel.updateTextPane();
	}
}
