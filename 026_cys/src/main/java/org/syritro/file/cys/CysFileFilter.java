/*
 * Swing file-chooser filter that accepts directories, so the user can browse, and files whose
 * names end in .cys; the suffix match is case-sensitive.
 */
package org.syritro.file.cys;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *         Cytoscape Session File Filter (.cys)
 * 
 */
public class CysFileFilter extends FileFilter {

	/*
	 * (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f) {
		if (f.getName().endsWith(".cys") || f.isDirectory())
			return true;
		else
			return false;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() {
		return "Cytoscape Session File (.cys)";
	}

	/**
	 * This shared instance is the one CysFileOpen.getFileFilter returns.
	 */
	public static final CysFileFilter cysFileFilter = new CysFileFilter(); 
}
