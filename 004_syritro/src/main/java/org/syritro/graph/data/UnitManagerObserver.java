/*
 * Marker observer type for listeners on a unit manager.
 */
package org.syritro.graph.data;

import java.util.Observer;

public interface UnitManagerObserver extends Observer{

}
