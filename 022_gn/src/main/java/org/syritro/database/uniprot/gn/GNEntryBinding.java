/*
 * Turns a GNEntry into bytes by writing only its raw entry text as a MapDB char array. fromBytes
 * reads that text back and builds a new GNEntry, which parses the gene name again. IO errors are
 * printed rather than thrown.
 */
package org.syritro.database.uniprot.gn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class GNEntryBinding implements Binding<GNEntry>{


	@Override
	public byte[] toBytes(GNEntry input) {
		ByteArrayOutputStream bos= new ByteArrayOutputStream();
		
		DataOutputStream ds = new DataOutputStream(bos);
		try {
			Serializer.CHAR_ARRAY.serialize(ds, input.getEntry().toCharArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bos.toByteArray();
		
	}

	@Override
	public GNEntry fromBytes(byte[] input) {

		DataInputStream in = new DataInputStream ( new ByteArrayInputStream(input));
		
		// Starts empty so that a failed read still builds an entry, with empty text and a null
		// gene name.
		char[] charArray = new char[0];
		try {
			charArray = Serializer.CHAR_ARRAY.deserialize(in , input.length);
		} catch (IOException e) {

			for (int i=0; i < input.length; i++)
				System.err.println(input[i]);
			
			e.printStackTrace();
		}
		
		try{
			return new GNEntry( new String(charArray));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// Reached only when the GNEntry constructor throws IllegalArgumentException.
		return null;
		
	}


	public Class<GNEntry> getBindingClass() {
		return GNEntry.class;
	}
	
	

}
