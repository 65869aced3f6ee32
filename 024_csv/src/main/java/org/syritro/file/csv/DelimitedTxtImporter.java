/*
 * The FileImport service that loads a delimited file into an existing workspace graph by opening
 * the import dialog on that file and graph.
 */
package org.syritro.file.csv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileImport;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class DelimitedTxtImporter implements FileImport, Filterable {

    static DelimitedFileFilter filter = new DelimitedFileFilter( );

    @Override
    public void importFile(  File file, WorkspaceGraph graph, WorkspaceService workspace ) {
            // The dialog instance is not kept; the import runs as part of constructing the dialog.
            new DelimitedTxtDialog( null, file, graph, workspace );
    }

    @Override
    public FileFilter getFileFilter( ) {
        return filter;
    }
}
