/*
 * Calls the graph's merge for one type and attribute, which returns a map from each new id to the
 * old ids it replaces. Attributes and hierarchy children are passed on through that map, and then
 * the old ids that are still nodes are dropped.
 */
package org.syritro.workspace;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ObjectMerge {

	public static void merge(WorkspaceGraph work, int type, int attribute,boolean ignoreNull) throws IllegalArgumentException{
		Map<Long,Set<Long>> newToOld = work.getObservableGraph().merge(type, attribute,ignoreNull);

        System.out.println("Initial Merge Complete");
        work.getObservableGraph().inheritAttributes(newToOld);
        System.out.println("Attributes Inherited");
        work.getGraphHierarchy().inheritChildren(newToOld);
        System.out.println("Children Inherited");

        Set<Long> toDelete = new HashSet<Long>();

        for(Map.Entry<Long,Set<Long>> e : newToOld.entrySet()){
            for(long l : e.getValue()){
               if(work.getObservableGraph().isNode(l))
                    toDelete.add(l);
            }
        }
        work.getObservableGraph().drop(toDelete);
	}

}
