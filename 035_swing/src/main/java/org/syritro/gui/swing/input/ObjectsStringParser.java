/*
 * Parses separated text into a set of Long identifiers, accepting only members of the valid set
 * given by setValidObjects. A successful parse replaces the stored result, while a failed one
 * leaves it untouched. An empty valid set rejects every non-empty input.
 */
package org.syritro.gui.swing.input;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ObjectsStringParser
{
	Set<Long> parsedObjects = new HashSet<Long>();
	Set<Long> validObjects = new HashSet<Long>();
	
	public boolean parse(String objectsString)
	{
		// "\\s" matches a single whitespace character, so "1  2" yields an empty part that fails
		// Long.parseLong.
		return parse(objectsString, "\\s");
	}
	
	public boolean parse(String objectsString, String regex)
	{
		Set<Long> newObjects = parseObjectsString(objectsString, regex, validObjects);
		
		if(newObjects == null)
			return false;
		else
		{
			parsedObjects.clear();
			parsedObjects.addAll(newObjects);
			return true;
		}
	}
	
	public static Set<Long> parseObjectsString(String objectsString, String regex, Collection<Long> validObjects)
	{
		// Returns null at the first bad part but an empty set for empty input, and "4 4" collapses
		// to {4}.
		Set<Long> parsedObjects = new HashSet<Long>();
		
		if(objectsString.length() > 0)
		{
			long oid;
			
			for(String part : objectsString.split(regex))
			{
				try
				{
					oid = Long.parseLong(part);
				}
				catch(NumberFormatException e)
				{
					System.out.println(part + " is not a valid Long");
					return null;
				}
				
				if(validObjects.contains(oid))
					parsedObjects.add(oid);
				else
				{
					System.out.println(part + " is not a valid OID");
					return null;
				}
			}
		}
		return parsedObjects;
	}
	
	public void setValidObjects(Collection<Long> objects)
	{
		validObjects.clear();
		validObjects.addAll(objects);
	}
	
	public Set<Long> getParsedObjects()
	{
		// Returns the internal set itself, which the next successful parse clears and refills.
		return parsedObjects;
	}
}
