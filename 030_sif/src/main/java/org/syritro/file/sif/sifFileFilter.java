/*
 * Accepts directories, so the chooser can browse into them, and files whose names end in .sif,
 * matched case-sensitively.
 */
package org.syritro.file.sif;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class sifFileFilter extends FileFilter {

	public boolean accept(File file) {
		if (file.getName().endsWith(".sif") || file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	public String getDescription() {
		return "Simple Interaction Format (.sif)";
	}
}
