/*
 * Predicate that accepts exactly the Integers in a set copied at construction, so later changes to
 * the caller's set have no effect on it.
 */
package torrafen;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections15.Predicate;

class NewObjectPredicate implements Predicate<Integer> 
{
	HashSet<Integer> objects = new HashSet<Integer>();
	
	NewObjectPredicate(Set<Integer> objects)
	{
		this.objects.addAll(objects);
	}
	
	@Override
	public boolean evaluate(Integer object) 
	{
		if(objects.contains(object)) return true;
		return false;
	}
}
