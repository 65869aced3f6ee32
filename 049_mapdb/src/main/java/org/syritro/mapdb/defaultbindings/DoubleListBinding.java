/*
 * Converts a DoubleList to and from bytes. toBytes unboxes the elements into a double array and
 * writes it with MapDB's DOUBLE_ARRAY serializer. fromBytes reads such an array and boxes each
 * value into a new list in the same order.
 */
package org.syritro.mapdb.defaultbindings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class DoubleListBinding implements Binding<DoubleList> {

	@Override
	public byte[] toBytes(DoubleList input) {
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(obj);
		double[] array = new double[input.size()];

		for (int i = 0; i < input.size(); i++) {
			array[i] = input.get(i);
		}
		try {
			Serializer.DOUBLE_ARRAY.serialize(out, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj.toByteArray();
	}

	@Override
	public DoubleList fromBytes(byte[] input) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));
		double[] array = new double[0];
		try {
			// Reads with the full input length as the available size. On an IOException the trace
			// is printed and the list comes back empty.
			array = Serializer.DOUBLE_ARRAY.deserialize(in, input.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		DoubleList output = new DoubleList();
		for (double d : array) {
			output.add(d);
		}
		return output;
	}

	@Override
	public Class<DoubleList> getBindingClass() {
		return DoubleList.class;
	}

}
