/*
 * Converts a BooleanList to and from bytes. toBytes maps each element to a byte 1 or 0 and writes
 * that array with MapDB's BYTE_ARRAY serializer. fromBytes reads such an array back and turns each
 * byte into a Boolean, so stored bytes are expected to come from toBytes.
 */
package org.syritro.mapdb.defaultbindings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class BooleanListBinding implements Binding<BooleanList>, Serializable {

	@Override
	public BooleanList fromBytes(byte[] input) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));
		byte[] byteArray = new byte[0];
		try {
			// Passes the whole input length as the available size. If reading throws, the trace is
			// printed and the empty array yields an empty list.
			byteArray = Serializer.BYTE_ARRAY.deserialize(in, input.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BooleanList output = new BooleanList();

		for (byte b : byteArray) {
			assert b == 0 || b == 1 : b;
			// Only 1 maps to true; when assertions are off, any other byte becomes false. For
			// example, bytes {1,0,1} give [true, false, true].
			output.add(b == 1);
		}
		return output;
	}

	@Override
	public byte[] toBytes(BooleanList input) {
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(obj);

		byte[] array = new byte[input.size()];

		for (int i = 0; i < input.size(); i++) {
			if (input.get(i)) {
				array[i] = 1;
			} else {
				array[i] = 0;
			}

		}
		try {
			Serializer.BYTE_ARRAY.serialize(out, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return obj.toByteArray();
	}

	@Override
	public Class<BooleanList> getBindingClass() {
		return BooleanList.class;
	}

}
