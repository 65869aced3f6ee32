/*
 * The FileImport service for subset imports. It opens the subset wizard on the chosen file and the
 * existing graph, with a chooser filter that leaves out .tsv files.
 */
package org.syritro.file.csv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileImport;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class DelimitedTxtSubsetImporter implements FileImport, Filterable {

    static DelimitedFileSubsetFilter filter = new DelimitedFileSubsetFilter( );

    @Override
    public void importFile( File file, WorkspaceGraph graph, WorkspaceService workspace ) {
        // The subset dialog is modal, so this call returns only after the wizard is hidden.
        new DelimitedTxtSubsetDialog( null, file, graph, workspace );
    }

    @Override
    public FileFilter getFileFilter( ) {
        return filter;
    }

}
