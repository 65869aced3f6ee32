package org.syritro.test.data;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.syritro.file.FileImport;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.FileImportWorker;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Opens and imports the sample files through the registered FileOpen/FileImport services of the running program, the
 * way File > Open (FileOpenWorker) and File > Import (FileImportWorker) do, where the format shows a dialog; a job's
 * dialog is driven through its controls as a user does.
 */
final class DataFixture {
	static final String CSV_OPEN = "org.syritro.file.csv.DelimitedTxtFileOpen";
	static final String CSV_SAVE = "org.syritro.file.csv.DelimitedTextSave";
	static final String CSV_IMPORT = "org.syritro.file.csv.DelimitedTxtImporter";
	static final String CSV_SUBSETS = "org.syritro.file.csv.DelimitedTxtSubsetImporter";
	static final String SIF_OPEN = "org.syritro.file.sif.sifFileOpen";
	static final String DEX_SAVE = "org.syritro.file.version3.DEXFileSave";
	static final String DEXB_SAVE = "org.syritro.file.version3.DEXBFileSave";
	static final String N3E_SAVE = "org.syritro.file.version3.NavigatorEquinoxFileSave";
	static final String SERIAL_IMPORT = "org.syritro.mapdb.storedtable.importer.SerialDataImporter";

	private static final ExecutorService user = Executors.newCachedThreadPool();

	private DataFixture() {
	}

	/** File > Open of a format whose open shows a modal dialog, which the user then drives; returns the graph. */
	static WorkspaceGraph open(String serviceName, File file, Driver user) throws Exception {
		Future<WorkspaceGraph> opened = DataFixture.user.submit(() -> Program.open(serviceName, file));
		JDialog dialog = Ui.modalDialog(opened);
		try {
			user.drive(dialog);
		} finally {
			dispose(dialog);
		}
		return opened.get(60, TimeUnit.SECONDS);
	}

	/** File > Import with the FileImport registered under serviceName into the graph; the user drives its dialog. */
	static void importFile(String serviceName, File file, WorkspaceGraph graph, Driver user) throws Exception {
		BundledService<FileImport> fileImport = BundledService.getBundledService(Framework.start(), FileImport.class,
				serviceName);
		FileImportWorker worker = new FileImportWorker(Program.workspace(), fileImport, graph, file);
		// get() returns at once; done() then runs the import on the event thread, where the modal dialog waits for the user
		worker.run();
		worker.get();
		JDialog dialog = Ui.modalDialog(null);
		try {
			user.drive(dialog);
		} finally {
			dispose(dialog);
		}
		for (int i = 0; i < 600 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Opens the file with the open service the save service names, as the recent-files entry of a save does. */
	static WorkspaceGraph reopen(String saveServiceName, File file) throws Exception {
		FileSave fileSave = BundledService.getBundledService(Framework.start(), FileSave.class, saveServiceName)
				.getServiceFromBundle();
		return Program.open(fileSave.getFileOpen().getServiceName(), file);
	}

	interface Driver {
		void drive(JDialog dialog) throws Exception;
	}

	/** A dialog the user left open (a failed step) is closed, so the next job does not find it. */
	private static void dispose(JDialog dialog) throws Exception {
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		if (dialog.isShowing()) {
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}
}
