/*
 * File-chooser filter that lists directories, so the user can browse into them, and files ending
 * in .csv, .tab or .txt.
 */
package org.syritro.mapdb.storedtable.importer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SerialDataFileFilter extends FileFilter
{

	public SerialDataFileFilter()
	{
		super();
	}

	@Override
	public boolean accept(File f) 
	{
		// The suffix test is case-sensitive, so "DATA.CSV" is not listed.
		if( f.getName().endsWith(".csv") || f.getName().endsWith(".tab") || f.getName().endsWith(".txt") || f.isDirectory() )
			return true;
		else
			return false;
	}

	@Override
	public String getDescription() 
	{
		return "Serial Data Table (.txt, .csv, .tab)";
	}
	
	

}
