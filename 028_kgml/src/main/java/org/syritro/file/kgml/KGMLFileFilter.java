/*
 * Swing file filter accepting directories and names ending in .kgml or .xml; kgmlFileFilter is one
 * shared instance for callers.
 */
package org.syritro.file.kgml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class KGMLFileFilter extends FileFilter {
	
	public KGMLFileFilter() {
	}
	public static final KGMLFileFilter kgmlFileFilter = new KGMLFileFilter();

	@Override
	public boolean accept(File f) {
		// Matching is case-sensitive, so a name ending in .XML is rejected.
		if (f.getName().endsWith(".kgml") || f.getName().endsWith(".xml") || f.isDirectory()) return true;
		return false;
	}

	@Override
	public String getDescription() {
		return "KGML File (.kgml, .xml)";
	}

}
