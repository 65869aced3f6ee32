/*
 * Accepts every directory, so the chooser can still navigate, and any file whose whole name
 * matches the regex. For example, ".*\\.csv" accepts "a.csv" but not "a.csv.bak".
 */
package org.syritro.gui.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filters file names by regular expression
 *
 */
public class RegexFileFilter extends FileFilter {

	public final String regex;
	public final String description;

	public RegexFileFilter(String regex, String description) {
		this.regex = regex;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().matches(regex);
	}

	@Override
	public String getDescription() {
		return description;
	}

}
