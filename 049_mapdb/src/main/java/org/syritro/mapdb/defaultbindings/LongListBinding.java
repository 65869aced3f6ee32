/*
 * Converts a LongList to and from bytes. toBytes unboxes the elements into a long array and writes
 * it with MapDB's LONG_ARRAY serializer. fromBytes reads such an array and boxes each value into a
 * new list in the same order.
 */
package org.syritro.mapdb.defaultbindings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class LongListBinding implements Binding<LongList> {

	@Override
	public byte[] toBytes(LongList input) {
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(obj);

		long[] array = new long[input.size()];

		for (int i = 0; i < input.size(); i++) {
			array[i] = input.get(i);
		}

		try {
			Serializer.LONG_ARRAY.serialize(out, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj.toByteArray();
	}

	@Override
	public LongList fromBytes(byte[] input) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));

		long[] array = new long[0];
		try {
			// Reads with the full input length as the available size. On an IOException the trace
			// is printed and an empty list is returned.
			array = Serializer.LONG_ARRAY.deserialize(in, input.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		LongList output = new LongList();
		for (long l : array) {
			output.add(l);
		}
		return output;
	}

	@Override
	public Class<LongList> getBindingClass() {
		return LongList.class;
	}

}
