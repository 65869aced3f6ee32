/*
 * Log handler that tells a DocumentationViewComponent to reread the log file whenever a record is
 * published; the record itself is ignored. attach remembers one logger and registers on it, while
 * detach and close unregister from that logger.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JTextArea;

public class DocumentationLogHandler extends Handler {

	DocumentationViewComponent viewComponent;
	JTextArea textArea;
	File file;
	Logger logger;

	public DocumentationLogHandler(final DocumentationViewComponent viewComponent) {
		super();
		this.viewComponent = viewComponent;
	}

	public void detach() {
		if (logger != null) {
			logger.removeHandler(this);
		}

	}

	public void attach(final Logger logger) {
		this.logger = logger;
		this.logger.addHandler(this);
	}

	@Override
	public void close() throws SecurityException {
		if (logger != null) {
			logger.removeHandler(this);
		}
	}

	@Override
	public void flush() {

	}

	@Override
	public void publish(final LogRecord record) {
		viewComponent.updateLog();
	}

}
