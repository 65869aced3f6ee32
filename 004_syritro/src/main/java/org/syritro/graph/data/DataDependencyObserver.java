/*
 * Marker observer type for listeners on a dependency collection.
 */
package org.syritro.graph.data;

import java.util.Observer;

public interface DataDependencyObserver extends Observer {

}
