/*
 * Holds which stored table the serial data view shows and which attribute labels its columns, and
 * notifies observers with a typed event only when either value actually changes.
 */
package org.syritro.gui.swing.serialdataview;

import com.sparsity.sparksee.gdb.Attribute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class SerialDataViewParameters extends Observable
{
	public enum Keys  { DATA_KEY, HEADER_ATTRIBUTE };

	//current attribute key for table column headers 
	int headerAttribute;
	
	//current data to be shown
	String dataKey;

	public SerialDataViewParameters()
	{
		headerAttribute = Attribute.InvalidAttribute;
		dataKey = null;
	}

	/**
	 * Reads options by enum name, e.g. an entry DATA_KEY with a table name sets dataKey; a key
	 * matching no name is reported on standard error and skipped.
	 */
	public SerialDataViewParameters( HashMap<String, Serializable> options )
	{
		this();
		for ( Map.Entry<String, Serializable> entry : options.entrySet() )
		{
			String key = entry.getKey();
			try
			{
				if ( Keys.valueOf(key)==Keys.DATA_KEY )
					dataKey = (String)entry.getValue();
				if ( Keys.valueOf(key)==Keys.HEADER_ATTRIBUTE )
					headerAttribute = (Integer)entry.getValue();
			}
			catch ( IllegalArgumentException e )
			{
				System.err.println( entry.getValue() + " is not a valid argument for " + entry.getKey() + " . Skipping" );
			}
		}
	}
	
	public void setHeaderAttribute( int attribute )
	{
		if ( headerAttribute == attribute ) return;
		headerAttribute = attribute;
		setChanged();
		notifyObservers( new SerialDataViewParametersEvent(
			SerialDataViewParametersEvent.Type.HEADER_ATTRIBUTE_CHANGED ) );
	}
	
	/**
	 * The key must not be null, as equals is called on it; setting the same key again fires
	 * nothing.
	 */
	public void setDataKey( String key )
	{
		if ( key.equals(dataKey) ) return;
		dataKey = key;
		setChanged();
		notifyObservers( new SerialDataViewParametersEvent(
			SerialDataViewParametersEvent.Type.DATA_KEY_CHANGED ) );
	}
}
