/*
 * Writes a stored table from a workspace graph to a delimited text file. The constructor looks the
 * table up by name and sets defaults of platform encoding, tab separator and written keys, which
 * the setters can change before run. run writes a header line with the key header followed by each
 * column object's value of the chosen attribute, then one line per key in key list order; a table
 * without objects only prints a message.
 */
package org.syritro.mapdb.storedtable.importer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.syritro.dex.ObservableGraph;
import org.syritro.mapdb.storedtable.StoredTable;
import org.syritro.workspace.WorkspaceGraph;

public class Exporter
{
	private WorkspaceGraph			graph;
	private File					file;

	private String					encoding;

	private boolean					outputKeys;

	private StoredTable				table;


	private int						attribute;

	private String					name;

	private String					separator;

	private List<Long>				objects;

	public final static String		DEFAULT_EXTENSION	= ".txt";

	
	
	public Exporter( WorkspaceGraph graph, String name, int attribute )
	{
		this.graph = graph;
		this.name = name;
		this.attribute = attribute;
		// The name is the stored table's key in the graph's data, as the Importer gives it.
		this.table = (StoredTable) graph.getDataCollection().getData( name );
		encoding = System.getProperty( "file.encoding" );
		separator = "\t";
		outputKeys = true;
	}
	
	public void setOutputKeys( boolean b )
	{
		this.outputKeys = b;
	}
	
	public void setEncoding( String encoding )
	{
		this.encoding = encoding;
	}
	
	public void setFile( File file )
	{
		this.file = file;
	}
	
	void run() throws IOException, IllegalArgumentException
	{
		this.objects = table.getObjects();
		if ( !objects.isEmpty() )
		{	
			// set name file
			if ( file == null )
			{
				int length = name.length();
				if ( length <= 5 )
				{
					file = new File( name + DEFAULT_EXTENSION );
				}
				else
				{
					if ( name
						.substring(length - 4, length)
						.equalsIgnoreCase( DEFAULT_EXTENSION ) )
					{
						file = new File( name );
					}
					else
					{
						file = new File( name + DEFAULT_EXTENSION );
					}
				}
			}
		
			// open file
			BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(	new FileOutputStream(file), encoding) );
			// Writing sits inside try so the stream is closed even when a write or attribute
			// lookup throws.
			try
			{
			ObservableGraph og = graph.getObservableGraph();
	
			// write column headers
			out.write( table.getKeyHeader().toString() );
			for ( Object object : objects )
			{
				out.write( separator );
				out.write( og.getAttribute(
					(Long)object, attribute ).getString() );
			}
	
			out.newLine();
			
			// write values
			for ( Object key : table.getKeyList() )
			{
				@SuppressWarnings("unchecked")
				List<Object> values = (List<Object>) table.get( key );
				if ( outputKeys )
				{
					out.write( key.toString() );
					for ( Object value : values )
					{
						out.write( separator );
						out.write( value.toString() );
					}
					
				}
				else
				{
					out.write( values.get(0).toString() );
					for ( int j = 1; j < objects.size(); j++ )
					{
						out.write( separator );
						out.write( values.get(j).toString() );
					}
				}
				out.newLine();
			}
			}
			finally
			{
				out.close();
			}
		}
		else
		{
			System.out.println("No objects in the stored table");
		}
	}
}
