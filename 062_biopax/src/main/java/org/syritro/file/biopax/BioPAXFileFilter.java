package org.syritro.file.biopax;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for file names. BioPAX Files (*.owl, *.xml) and directories are accepted.
 */
class BioPAXFileFilter extends FileFilter {

	/**
	 * Suffix matching is case-sensitive; directories pass so the chooser can navigate into them.
	 */
	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".owl") || file.getName().endsWith(".xml") || file.isDirectory();
	}

	@Override
	public String getDescription() {
		return "BioPAX (.owl, .xml)";
	}

}
