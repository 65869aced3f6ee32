/*
 * Stores a FileEntry in an OSGi Preferences node and reads it back. The path goes under key PATH,
 * and the FileOpen service is written by a BundledServicePreferencesAdapter into the child node
 * FILE_OPEN.
 */
package org.syritro.gui.swing.util;

import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.defaultbundle.PreferencesAdapter;
import org.syritro.file.FileOpen;
import org.syritro.gui.swing.Activator;
import org.syritro.osgi.BundledService;
import org.osgi.service.prefs.Preferences;

public class FileEntryAdapter implements PreferencesAdapter<FileEntry> {

	public static final String PATH = "PATH";
	public static final String FILE_OPEN = "FILE_OPEN";
	
	/**
	 * Built with the Activator's bundle context when this adapter is created, so that context must
	 * already be available.
	 */
	BundledServicePreferencesAdapter<FileOpen> bundledServiceAdapter = new BundledServicePreferencesAdapter<FileOpen>(Activator.getBundleContext());
	
	
	@Override
	public FileEntry fromPreferences(Preferences preferences) {
		// A missing PATH key yields an entry with a null path.
		String path = preferences.get(PATH, null);
		BundledService<FileOpen> fileOpenService = bundledServiceAdapter.fromPreferences(preferences.node(FILE_OPEN));
		return new FileEntry(path, fileOpenService);
	}

	@Override
	public void toPreferences(FileEntry object, Preferences node) {
		node.put(PATH, object.path);
		Preferences fileOpenNode = node.node(FILE_OPEN);
		bundledServiceAdapter.toPreferences(object.fileService, fileOpenNode);
	}
}
