/*
 * Converts a single DEEntry to and from bytes by writing its raw text as one MapDB character
 * array; on reading, the DEEntry constructor rebuilds the display name.
 */
package org.syritro.database.uniprot.de;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class DEEntryBinding implements Binding<DEEntry> {
	
	@Override
	public byte[] toBytes(DEEntry value) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(output);
		try {
			Serializer.CHAR_ARRAY.serialize(stream, value.getEntry().toCharArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output.toByteArray();
	}

	@Override
	public DEEntry fromBytes(byte[] byteArray) {
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(byteArray));
		// If reading fails this stays empty, so after its bytes are printed to standard error a
		// broken record comes back as an entry with empty text.
		char[] charArray = new char[0];
		try {
			charArray = Serializer.CHAR_ARRAY.deserialize(stream, byteArray.length);
		} catch (IOException e) {
			for (int i=0; i<byteArray.length; i++){
				System.err.println(byteArray[i]);
			}
			e.printStackTrace();
		}
		try {
			return new DEEntry(new String(charArray));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Class<DEEntry> getBindingClass() {
		return DEEntry.class;
	};
}
