/*
 * Lets stored data learn the key a collection stores it under.
 */
package org.syritro.graph.data;

public interface KeyAwareData {
	public void setKey(String key);
	public String getKey();
}
