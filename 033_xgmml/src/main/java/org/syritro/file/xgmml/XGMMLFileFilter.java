package org.syritro.file.xgmml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * An XGMML file filter which accepts directories and the extensions ".xgmml" and ".xml".
 */
class XGMMLFileFilter extends FileFilter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(File f) {

		// Matching is case-sensitive, so "net.XGMML" is rejected; directories are accepted so the
		// chooser can open them.
		if (f.getName().endsWith(".xgmml") || f.getName().endsWith(".xml") || f.isDirectory()) {
			return true;
		} 
		return false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {

		return "XGMML (.xgmml, .xml)";

	}

}
