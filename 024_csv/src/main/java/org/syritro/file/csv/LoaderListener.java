/*
 * Type loader listener that prints each reported event's type id and object count to standard
 * output.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.io.TypeLoaderEvent;
import com.sparsity.sparksee.io.TypeLoaderListener;

public class LoaderListener extends TypeLoaderListener {


	public LoaderListener () {
	}
	@Override
	public void notifyEvent(TypeLoaderEvent event) {
		
		System.out.println("Objects created: "+event.getTypeId());
		System.out.println("Objects created: "+event.getCount());
	}

}
