/*
 * A Swing file filter for N3E files, shared as one static instance by the N3E open and save
 * services. It accepts directories and names ending in .n3e, with the case matching.
 */
package org.syritro.file.version3;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class NavigatorFileFilter
extends FileFilter
{

	public static final NavigatorFileFilter navigatorFileFilter = new NavigatorFileFilter();

	@Override
	public boolean accept(File f) {
		if (!f.getName().endsWith(".n3e")&&
				!f.isDirectory()){
			return false;
		}
		return true;
	}

	@Override
	public String getDescription() {
		return "N3E (.n3e)";
	}

}
