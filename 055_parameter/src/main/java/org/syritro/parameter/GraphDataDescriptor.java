package org.syritro.parameter;

/**
 * Graph data descriptor consists of an object key of a data repository and
 * a class.
 * 
 *
 */
public class GraphDataDescriptor {
	String key;
	Class<?> category;
	
	/**
	 * Construct graph data descriptor.
	 * 
	 * @param key Object key for graph data repository.
	 * @param category Class of objects stored by graph data repository.
	 */
	public GraphDataDescriptor(String key, Class<?> category) {
		this.key = key;
		this.category = category;
	}

	/**
	 * Construct graph data descriptor.
	 *
	 * @param key Object key for graph data repository.
	 * @param gdd Graph data descriptor whose category is copied.
	 */
	public GraphDataDescriptor(String key, GraphDataDescriptor gdd) {
		this.key = key;
		// Only the category is copied from gdd. The key is always the one passed in.
		this.category = gdd.category;
	}
	
	/**
	 * Returns data key of descriptor.
	 * @return Data key.
	 */
	public String getDataKey() {
		return key;
	}
	
	/**
	 * Combo boxes and LabelRenderer display the key through this method.
	 */
	@Override
	public String toString() {
		return key;
	}

}
