/*
 * Base for dynamic layout factories whose external dependencies are just the one link from parent
 * to child. getExternalDependencies ignores both collections and the extra arguments, and returns
 * a new one-element set.
 */
package org.syritro.layout.dynamic;

import java.util.HashSet;
import java.util.Set;

import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;

public abstract class DefaultLayoutFactory implements DynamicLayoutFactory
{
	public Set<DataDependency> getExternalDependencies(DataCollection dataCollection,DataDependencyCollection dataDependencyCollection, 
			String parent, String child, Object... args)
	{
		Set<DataDependency> output = new HashSet<DataDependency>();
		output.add(new DataDependency(parent,child));
		return output;
	}
}
