/*
 * Opens a file into a new workspace graph. In the background it fetches the FileOpen service, asks
 * it for a WorkspaceGraphFactory, takes the factory's graph and log records and replays them into
 * the graph's logger. done() then runs on the event dispatch thread. It adds a unit when the
 * factory is also a UnitFactory, registers the graph, records the recent directory, service and
 * file entry, and reports warnings and errors. The fields workspaceGraphFactory, graph and
 * logRecords carry state from doInBackground to done().
 */
package org.syritro.gui.swing.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.SwingWorker;

import org.syritro.file.FileOpen;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class FileOpenWorker extends SwingWorker<WorkspaceGraph, FileOpenWorker.Chunk> {

	/**
	 * Chunk has no constants, so nothing can be published and process() stays empty.
	 */
	public enum Chunk {
	};


	BundledService<FileOpen> fileOpen;
	File file;
	WorkspaceGraphFactory workspaceGraphFactory;
	WorkspaceGraph graph;
	WorkspaceService workspaceService;
	List<LogRecord> logRecords;

	public FileOpenWorker(WorkspaceService workspaceService, BundledService<FileOpen> fileOpen, File file) {
		this.workspaceService = workspaceService;
		this.fileOpen = fileOpen;
		this.file = file;
	}

	@Override
	protected WorkspaceGraph doInBackground() throws Exception {
		setProgress(0);

		FileOpen fileOpen = this.fileOpen.getServiceFromBundle();
		workspaceGraphFactory = fileOpen.getWorkspaceGraphFactory(file, workspaceService);
		graph = workspaceGraphFactory.getWorkspaceGraph();
		logRecords = workspaceGraphFactory.getLogRecords();

		setProgress(33);

		// Records are replayed only when a graph exists, and only their level and message are
		// carried over.
		if (graph != null)
			for (LogRecord logRecord : logRecords)
				graph.getLogger().log(logRecord.getLevel(), logRecord.getMessage());


		setProgress(100);
		return graph;
	}

	@Override
	protected void done() {
		try {
			// get() returns the graph stored by doInBackground, so grph and the graph field are
			// the same object.
			WorkspaceGraph grph = get();
			if (grph != null) {
				if (workspaceGraphFactory instanceof UnitFactory) {
					UnitFactory unitFactory = ((UnitFactory) workspaceGraphFactory);
					// The unit is built from the graph's data and dependency collections, with
					// null as the third argument.
					Unit unit = unitFactory.getUnit(graph.getDataCollection(), graph.getDependencyCollection(), null);
					setProgress(60);
					graph.addUnit(unit);
				}

				workspaceService.addWorkspaceGraph(graph);

				FileUtilities.setRecentDirectory(file);
				FileUtilities.setRecentFileOpen(fileOpen);
				// The path is stored with its opener so a recent entry can be reopened by the same
				// service.
				FileUtilities.addRecentFile(new FileEntry(file.getPath(), fileOpen));

				reportLogs(logRecords);
			}
		} catch (InterruptedException e) {
			SwingExceptionDialog.getInstance().setText(e);
		} catch (ExecutionException e) {
			SwingExceptionDialog.getInstance().setText(e);
		}

	}

	/*
	 * A single 'Level.SEVERE' or 'Level.WARNING' message is shown as it is;
	 * several messages of one level are summarized with a pointer to the log.
	 */
	private void reportLogs(List<LogRecord> logRecords) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(graph.getLogFile()));
			List<LogRecord> warning = new ArrayList<>();
			List<LogRecord> severe = new ArrayList<>();
			// Records of any other level, such as INFO, are ignored here.
			for (LogRecord logRecord : logRecords) {
				if (logRecord.getLevel() == Level.WARNING) {
					warning.add(logRecord);
				}
				else if (logRecord.getLevel() == Level.SEVERE) {
					severe.add(logRecord);
				}
			}
			in.close();

			// Errors and warnings are reported independently: one severe and three warning records
			// show the severe message, then the warning summary.
			if (severe.size() == 1) {
				SwingExceptionDialog.getInstance().setText(severe.get(0).getMessage());
			}
			else if (severe.size() > 1) {
				SwingExceptionDialog.getInstance().setText("Opened file contains errors; refer to Log for details.");
			}

			if (warning.size() == 1) {
				SwingExceptionDialog.getInstance().setText(warning.get(0).getMessage());
				return;
			}
			else if (warning.size() > 1) {
				SwingExceptionDialog.getInstance().setText("Opened file contains wornings; refer to Log for details.");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void process(List<Chunk> chunks) {
	}

}
