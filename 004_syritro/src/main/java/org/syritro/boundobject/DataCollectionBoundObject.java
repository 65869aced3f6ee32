/*
 * Getter and setter pair that binds an object to a DataCollection.
 */
package org.syritro.boundobject;

import org.syritro.graph.data.DataCollection;

public interface DataCollectionBoundObject {
	public void setDataCollection(DataCollection dataCollection);

	public DataCollection getDataCollection();
}
