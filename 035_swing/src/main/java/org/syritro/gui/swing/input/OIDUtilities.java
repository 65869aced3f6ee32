/*
 * Converts object identifiers between forms: it copies an OIDList into a Long set, splits
 * identifiers into nodes or edges by asking the ObservableGraph about each one, and joins a
 * collection into delimited text. Each result is a new HashSet, so duplicates collapse and order
 * is lost.
 */
package org.syritro.gui.swing.input;

import com.sparsity.sparksee.gdb.OIDList;
import com.sparsity.sparksee.gdb.OIDListIterator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.syritro.dex.ObservableGraph;

public class OIDUtilities
{
	public static Set<Long> getOIDSet(OIDList list)
	{
		Set<Long> output = new HashSet<Long>();
		OIDListIterator iterator = list.iterator();

		while(iterator.hasNext())
		{
			output.add(iterator.next());
		}
		return output;
	}
	
	public static Set<Long> getNodeSet(Iterable<Long> oidSet, ObservableGraph observableGraph)
	{
		Set<Long> outputSet = new HashSet<Long>();
		
		for(Long oid : oidSet)
		{
			// An identifier the graph reports as neither a node nor an edge is dropped from both
			// this set and the edge set.
			if(observableGraph.isNode(oid))
				outputSet.add(oid);
		}
		return outputSet;
	}
	
	public static Set<Long> getEdgeSet(Iterable<Long> oidSet, ObservableGraph observableGraph)
	{
		Set<Long> outputSet = new HashSet<Long>();
		
		for(Long oid : oidSet)
		{
			if(observableGraph.isEdge(oid))
				outputSet.add(oid);
		}
		return outputSet;
	}
	
	public static String getObjectsString(Collection<Long> objects, String separator)
	{
		String result = "";
		
		if(!objects.isEmpty())
		{
			Iterator<Long> iterator = objects.iterator();
			// The first element is written without a separator, so {1, 2, 3} with "," gives
			// "1,2,3", and an empty collection gives "".
			result+= iterator.next();
		
			while(iterator.hasNext())
				result += separator + iterator.next().toString();
		}
		return result;
	}
	
	public static String getObjectsString(Collection<Long> objects)
	{
		// A single space produces text that ObjectsStringParser.parse splits back with its default
		// whitespace pattern.
		return getObjectsString(objects, " ");
	}
}
