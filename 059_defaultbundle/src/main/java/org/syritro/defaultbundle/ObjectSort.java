package org.syritro.defaultbundle;

import org.syritro.osgi.BundledService;

/**
 * A sorter service together with the label and the arguments to run it with.
 */
public class ObjectSort {
	public final BundledService<? extends ObjectSorter> bundledObjectSorter;
	/**
	 * The menu label of this sort.
	 */
	public final String key;
	public final String[] arguments;

	public ObjectSort(BundledService<? extends ObjectSorter> bundledObjectSorter, String key, String[] arguments) {
		this.bundledObjectSorter = bundledObjectSorter;
		this.key = key;
		this.arguments = arguments;
	}
}
