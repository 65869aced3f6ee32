/*
 * The FileOpen service for delimited text. It supplies the shared chooser filter and, for each
 * chosen file, a DelimitedTextHandler, which builds the import dialog straight away.
 */
package org.syritro.file.csv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class DelimitedTxtFileOpen implements FileOpen, Filterable {

    /**
     * One static filter instance is shared by every opener instance.
     */
    static DelimitedFileFilter filter = new DelimitedFileFilter( );

    @Override
    public FileFilter getFileFilter( ) {
        return filter;
    }

    @Override
    public WorkspaceGraphFactory getWorkspaceGraphFactory( File file, WorkspaceService workspace ) {
        return new DelimitedTextHandler( file, workspace );
    }
}
