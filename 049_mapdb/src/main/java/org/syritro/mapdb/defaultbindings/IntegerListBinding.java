/*
 * Converts an IntegerList to and from bytes. toBytes unboxes the elements into an int array and
 * writes it with MapDB's INT_ARRAY serializer. fromBytes reads such an array and boxes each value
 * into a new list in the same order.
 */
package org.syritro.mapdb.defaultbindings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class IntegerListBinding implements Binding<IntegerList> {

	@Override
	public byte[] toBytes(IntegerList input) {
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(obj);

		int[] array = new int[input.size()];

		for (int i = 0; i < input.size(); i++) {
			array[i] = input.get(i);
		}

		try {
			Serializer.INT_ARRAY.serialize(out, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj.toByteArray();
	}

	@Override
	public IntegerList fromBytes(byte[] input) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));

		int[] array = new int[0];
		try {
			// Reads with the full input length as the available size. On an IOException the trace
			// is printed and the result is an empty list.
			array = Serializer.INT_ARRAY.deserialize(in, input.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		IntegerList output = new IntegerList();
		for (int i : array) {
			output.add(i);
		}

		return output;
	}

	@Override
	public Class<IntegerList> getBindingClass() {
		return IntegerList.class;
	}

}
