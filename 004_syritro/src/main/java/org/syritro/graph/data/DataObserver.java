/*
 * Marker observer type for listeners on a data collection.
 */
package org.syritro.graph.data;

import java.util.Observer;

public abstract interface DataObserver extends Observer {

}
