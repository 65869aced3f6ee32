/*
 * Packs 1025 into eight big-endian bytes with ByteBuffer, then reads them back and prints the
 * value.
 */
package org.syritro.mapdb;

import java.nio.ByteBuffer;

public class MapdbTester {
	public static void main(String[] args){
		long oid = 1025;
		byte[] bytes = ByteBuffer.allocate(Long.BYTES).putLong(oid).array();
		System.out.println(ByteBuffer.wrap(bytes).getLong());
	}
}
