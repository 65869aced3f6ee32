/*
 * Adds nothing to java.util.Observer and exists only as a separate type that object-set observers
 * implement.
 */
package org.syritro.dex;

import java.util.Observer;

public interface ObjectsObserver extends Observer {

}
