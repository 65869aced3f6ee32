/*
 * Saves a workspace graph as tab-separated text, writing one line for each edge with its head and
 * tail. It also provides the chooser filter and the file-name rule used for saving. It points back
 * to the matching open service through the bundle context that Activator stored.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.EdgeData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.Version;

public class DelimitedTextSave implements FileSave, Filterable {

    static DelimitedFileFilter filter = new DelimitedFileFilter( );

    @Override
    public void save( WorkspaceService workspace, WorkspaceGraph graph, File file ) {
        try {
            PrintWriter out = new PrintWriter( new FileWriter( file ) );
            // Every edge id in the observable graph is looked up again for its endpoints, so the
            // file holds topology only, with no attributes.
            Iterator<Long> i = graph.getObservableGraph().selectEdges().iterator();
            while ( i.hasNext() ) {
				long e = i.next( );
				EdgeData ed = graph.getObservableGraph( ).getEdgeData( e );
				out.println( ed.getHead( ) + "\t" + ed.getTail( ) );
            }
            out.close();
        } catch ( IOException e ) {
            // Wraps the checked exception, so callers of save see a RuntimeException.
            throw new RuntimeException( e );
        }
    }

    @Override
    public FileFilter getFileFilter( ) {
        return filter;
    }

    @Override
    public String fileName( String pathname ) {
        // Adds .txt unless the name already ends in .txt, .csv or .tab; a trailing dot is trimmed
        // first, so "out." becomes "out.txt" and "out" becomes "out.txt".
        if ( !pathname.endsWith( ".txt" ) && !pathname.endsWith( ".csv" ) && !pathname.endsWith( ".tab" ) ) {
            if ( pathname.endsWith( "." ) )
                pathname = pathname.substring( 0, pathname.length() - 1 );
            pathname += ".txt";
        }
        return pathname;
    }

	@Override
	public BundledService<FileOpen> getFileOpen( ) {
		// Describes the opener by class name, service interface, bundle name and version 1.0.0,
		// using the context that Activator.start stored.
		return new BundledService<FileOpen>( DelimitedTxtFileOpen.class.getName( )
				, FileOpen.class.getName( ), "org.syritro.file.csv", new Version( 1, 0, 0 )
				, Activator.getBundleContext() );
	}
}
