package org.syritro.mapdb.storedtable;

/**
 * Event class for stored tables. Right now there is only one type
 * associated with it.
 *
 */
public class StoredTableEvent 
{
	public enum Type
	{
		RECORD_ADDED
	}

	public final Type type;
	public final Object[] objects;
	
	public StoredTableEvent(Type typeP, Object... vparams)
	{
		this.type = typeP;
		this.objects = vparams;
	}
	
	
}
