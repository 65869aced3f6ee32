/*
 * A file-chooser filter for the subset importer, like DelimitedFileFilter except that .tsv files
 * are left out.
 */
package org.syritro.file.csv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DelimitedFileSubsetFilter extends FileFilter {

    public boolean accept( File f ) {
        return f.getName().endsWith( ".csv" ) || f.getName().endsWith( ".tab" ) || f.getName().endsWith( ".txt" ) || f.isDirectory();
    }

    public String getDescription() {
        return "Delimited Text Subset (.txt, .csv, .tab)";
    }
}
