/*
 * Creates Binding instances and converts them to and from bytes.
 */
package org.syritro.mapdb;

public interface MetaSerializer<K,J extends Binding<K>> {
	Class<K> getEntryClass();
	J newBinding(Object...objects);
	J bindingFromBytes(byte[] bytes);
	byte[] bindingToBytes(J binding);
}
