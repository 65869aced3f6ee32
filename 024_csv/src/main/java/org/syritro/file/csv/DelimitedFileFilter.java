/*
 * A Swing file-chooser filter that shows directories, so the user can still navigate, and files
 * ending in .csv, .tab, .txt or .tsv.
 */
package org.syritro.file.csv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DelimitedFileFilter extends FileFilter {

    @Override
    public boolean accept( File f ) {
        // The endsWith checks are case-sensitive, so a file named data.CSV is hidden.
        return f.getName( ).endsWith( ".csv" ) || f.getName( ).endsWith( ".tab" )
                || f.getName( ).endsWith( ".txt" ) || f.getName( ).endsWith( ".tsv" ) || f.isDirectory( );
    }

    @Override
    public String getDescription( ) {
        return "Delimited Text (.txt, .csv, .tab, .tsv)";
    }
}
