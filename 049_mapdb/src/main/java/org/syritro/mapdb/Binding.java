/*
 * Converts values of type K to and from bytes and reports K's class.
 */
package org.syritro.mapdb;

public interface Binding<K> {
	Class<K> getBindingClass();
	byte[] toBytes(K object);
	K fromBytes(byte[] bytes);
}
