/*
 * Registers this bundle's delimited-text services with the OSGi framework when the bundle starts:
 * one opener, one saver and two importers. Each service gets a fresh property table with a
 * DISPLAY_NAME label and a SERVICE_NAME holding its class name. start also keeps the context in a
 * static field, which DelimitedTextSave reads when it describes the matching opener. stop does
 * nothing, because the framework unregisters a bundle's services itself when the bundle stops.
 */
package org.syritro.file.csv;

import java.util.Hashtable;

import org.syritro.file.FileImport;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Null until start runs, so getBundleContext returns null before the bundle is started.
     */
    private static BundleContext bundleContext;

    @Override
    public void start( BundleContext context ) throws Exception {
    	bundleContext = context;
		DelimitedTxtFileOpen service = new DelimitedTxtFileOpen( );
		Hashtable<String, String> table = new Hashtable<String, String>( );
		table.put( "DISPLAY_NAME", "Delimited TXT Open" );
		table.put( "SERVICE_NAME", DelimitedTxtFileOpen.class.getName() );
		context.registerService( FileOpen.class.getName(), service, table );

		DelimitedTextSave service2 = new DelimitedTextSave( );
		// A new table for each registration keeps every service's properties separate, instead of
		// sharing and overwriting one map.
		table = new Hashtable<String, String>( );
		table.put( "DISPLAY_NAME", "Delimited TXT Save" );
		table.put( "SERVICE_NAME", DelimitedTextSave.class.getName() );
		context.registerService( FileSave.class.getName(), service2, table );

		DelimitedTxtImporter service3 = new DelimitedTxtImporter( );
		table = new Hashtable<String, String>( );
		table.put( "DISPLAY_NAME", "Delimited TXT Importer" );
		table.put( "SERVICE_NAME", DelimitedTxtImporter.class.getName() );
		// Both importers are registered under the FileImport interface and are told apart by their
		// SERVICE_NAME and DISPLAY_NAME.
		context.registerService( FileImport.class.getName(), service3, table );
		
        DelimitedTxtSubsetImporter service4 = new DelimitedTxtSubsetImporter( );
        table = new Hashtable<String, String>( );
        table.put( "DISPLAY_NAME", "Delimited TXT Subset Importer" );
        table.put( "SERVICE_NAME", DelimitedTxtSubsetImporter.class.getName() );
        context.registerService( FileImport.class.getName(), service4, table );
    }

    @Override
    public void stop( BundleContext context ) throws Exception {
    }

	public static BundleContext getBundleContext() {
		return bundleContext;
	}
}
