/*
 * Reads a delimited file into a new stored table whose columns are graph objects. run looks up the
 * data type of the chosen attribute, reads the id row and finds each id's object by that
 * attribute, creates a table named after the file, then stores each data row under its key and can
 * open a serial data view on it. The setters forward reader options and must be called before run;
 * each return path of run closes the reader.
 */
package org.syritro.mapdb.storedtable.importer;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;

import java.io.File;
import java.util.Vector;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.serialdataview.SerialDataViewFactory;
import org.syritro.gui.swing.serialdataview.SerialDataViewParameters;
import org.syritro.mapdb.storedtable.Activator;
import org.syritro.mapdb.storedtable.StoredTable;
import org.syritro.mapdb.storedtable.StoredTableHandler;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

public class Importer
{
	private WorkspaceGraph workspaceGraph;
	private File file;
	private TableReader reader;
	private boolean openView;
	private int attribute;

	Importer( File file, String encoding, WorkspaceGraph workspaceGraph )
	{
		this.workspaceGraph = workspaceGraph;
		this.file = file;
		this.reader = new TableReader( file, encoding );
	}

	void run()
	{
		ObservableGraph og = workspaceGraph.getObservableGraph();
		Vector<Long> objects = new Vector<Long>();
		DataType dataType = null;
		try
		{
			// An unknown attribute makes this throw; the trace is printed and nothing is imported.
			dataType = og.getAttribute( attribute ).getDataType();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			reader.close();
			return;
		}

		reader.readIdRow();
		// no title row was read, e.g. the file ends before it
		if ( reader.getStringIdVector() == null )
		{
			reader.close();
			return;
		}
		// convert ids in row to OIDs
		for ( String s : reader.getStringIdVector() )
		{
			// Each id string is first converted to the attribute's type, e.g. "42" becomes an
			// integer value for an integer attribute, then matched; one unmatched id aborts before
			// any table is created.
			long oid = og.findObject(attribute, ValueUtils.getValue( s, dataType ) );
			if ( oid == Objects.InvalidOID )
			{
				// if an object is not found, stop processing.
				reader.close();
				return;
			}
			else
			{
				objects.add( oid);
			}
		}
		String tableName = file.getName();
		StoredTable storedTable = StoredTableHandler.newStoredTable( workspaceGraph, objects, reader.getKeyHeader(), tableName );
		// read data
		String keyString = reader.readDataRow();
		// readDataRow returns null at end of input; between calls the reader's current key and
		// data hold the row just read.
		while ( keyString != null )
		{
			storedTable.put( reader.getCurrentKey(), reader.getCurrentData() );
			keyString = reader.readDataRow();
		}
		
		if ( openView )
		{
			SerialDataViewParameters parameters = new SerialDataViewParameters();
			parameters.setDataKey( tableName );
			openView( parameters );
		}

		reader.close();
	}

	/**
	 * Adds a serial data view tab through the GUI framework service, but only when that framework
	 * is the Swing one.
	 */
	void openView( SerialDataViewParameters parameters )
	{
    	ServiceReference guiService = Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
    	assert guiService != null;
		GUIFramework guiFramework = (GUIFramework)Activator.getBundleContext().getService(guiService);
		if ( guiFramework instanceof SwingFramework )
		{
			SwingFramework swingFramework = (SwingFramework) guiFramework;
			swingFramework.getCurrentSwingFrame().addGraphView(workspaceGraph, new SerialDataViewFactory( parameters ) );
		}
	}

	public void setDataParser( StringParser dataParser )
	{
		reader.setDataParser(dataParser);
	}

	public void setKeyParser( StringParser keyParser )
	{
		reader.setKeyParser(keyParser);
	}

	public void setSeparator( String separator )
	{
		reader.setSeparator( separator );
	}

	public void setHeaderRowCount( int headerRowCount )
	{
		reader.setHeaderRowCount( headerRowCount );
	}

	public void setIdRow( int i )
	{
		reader.setIdRow( i );
	}

	public void setAttribute( Integer attribute )
	{
		this.attribute = attribute;
	}

	public void setOpenView( boolean openView )
	{
		this.openView = openView;
	}
}
