/*
 * Shared key names under which the Swing front end stores recent-file lists and the last used
 * directory in its preferences.
 */
package org.syritro.gui.swing;

public class SwingPreferences {
	public static final String RECENT_FILES = "RECENT_FILES";
	public static final String LAST_DIRECTORY = "LAST_DIRECTORY";
	public static final String RECENT_FILE_OPEN = "RECENT_FILE_OPEN";
	public static final String RECENT_FILE_SAVE = "RECENT_FILE_SAVE";
	public static final String RECENT_FILE_IMPORT = "RECENT_FILE_IMPORT";
}
