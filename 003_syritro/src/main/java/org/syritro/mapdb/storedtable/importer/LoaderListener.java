/*
 * Prints each loader event's type id and then its count of created objects to standard output.
 */
package org.syritro.mapdb.storedtable.importer;

import com.sparsity.sparksee.io.TypeLoaderEvent;
import com.sparsity.sparksee.io.TypeLoaderListener;

public class LoaderListener extends TypeLoaderListener {
    public void notifyEvent(final TypeLoaderEvent event) {
        System.out.println("Objects created: " + event.getTypeId());
        System.out.println("Objects created: " + event.getCount());
    }
}
