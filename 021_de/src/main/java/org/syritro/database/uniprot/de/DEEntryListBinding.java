/*
 * Stores a whole DEEntryList as one MapDB character array in which each entry's text is preceded
 * by a single char holding its length; fromBytes walks that array back into entries. With
 * assertions enabled, toBytes checks both the raw char array and the decoded list against the
 * input and reports any difference on standard error.
 */
package org.syritro.database.uniprot.de;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class DEEntryListBinding implements Binding<DEEntryList> {
	
	@Override
	public byte[] toBytes(DEEntryList value) {
		// each entry is written as one length char followed by its characters
		int length = 0;
		for (DEEntry entry : value) {
			// One slot for the length char plus one per text char; an empty list yields an empty
			// array.
			length += 1 + entry.getEntry().length();
		}
		char[] serial = new char[length];
		int i = 0;
		for (DEEntry entry : value) {
			// A char holds 0 to 65535, so this prefix only represents entries up to that length.
			serial[i] = (char)(entry.getEntry().length());
			i++;
			for (int j =0; j<entry.getEntry().length(); j++){
				serial[i] = entry.getEntry().charAt(j);
				i++;
			}
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(output);
		try {
			Serializer.CHAR_ARRAY.serialize(stream, serial);
			assert verify(serial, output.toByteArray()) : value + "\t" + String.copyValueOf(serial);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This check round-trips through fromBytes, so it also relies on DEEntry.equals comparing
		// raw text.
		assert verify(value, output.toByteArray()) : value + "\t" + String.copyValueOf(serial);

		return output.toByteArray();
	}

	private boolean verify(char[] a, byte[] serial) {
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(serial));
		char[] b = new char[0];
		try {
			b = Serializer.CHAR_ARRAY.deserialize(stream, serial.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (a.length != b.length){
			System.err.println("size differential: " + a.length + "\t" + b.length);
			return false;
		} else {
			for (int i=0; i<a.length; i++){
				if (a[i] != b[i]){
					System.err.println("content differential at " + i + ":");
					System.err.println(a[i]);
					System.err.println(b[i]);
					return false;
				}
			}
			return true;
		}
	}

	private boolean verify(DEEntryList a, byte[] serial) {
		DEEntryList b = fromBytes(serial);
		if (b.size() != a.size()){
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(serial));
			char[] charArray = new char[0];
			try {
				charArray = Serializer.CHAR_ARRAY.deserialize(stream, serial.length);
			} catch (IOException e) {
			}
			System.err.println("size differential: " + a.size() + "\t" + b.size() + "\t" + String.copyValueOf(charArray));
			return false;
		} else {
			for (int i=0; i<a.size(); i++){
				if (!b.get(i).equals(a.get(i))){
					System.err.println("content differential at " + i + ":");
					System.err.println(a.get(i));
					System.err.println(b.get(i));
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public DEEntryList fromBytes(byte[] byteArray) {
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(byteArray));
		char[] charArray = new char[0];
		try {
			charArray = Serializer.CHAR_ARRAY.deserialize(stream, byteArray.length);
		} catch (IOException e) {
			for (int i=0; i<byteArray.length; i++){
				System.err.println(byteArray[i]);
			}
			e.printStackTrace();
		}
		DEEntryList output = new DEEntryList();
		// Counts the chars still owed to the current entry; when it reaches zero, the next char is
		// read as a new length.
		int lengthCount = 0;
		String currentString = null;
		// Example: [2,'a','b',1,'c'] reads length 2 and collects "ab". On the length 1 it adds
		// "ab" and then collects "c", which the step after the loop adds. A length of 0 yields an
		// entry with empty text.
		for (int i=0; i<charArray.length; i++){
			if (lengthCount == 0){
				if (currentString != null){
					output.add(new DEEntry(currentString));
				}
				lengthCount = charArray[i];
				currentString = "";
			} else {
				currentString += charArray[i];
				lengthCount--;
			}
		}
		// Adds the last entry, since no following length char triggers it; an empty array leaves
		// currentString null and gives an empty list.
		if (currentString != null){
			output.add(new DEEntry(currentString));
		}
		return output;
	}

	@Override
	public Class<DEEntryList> getBindingClass() {
		return DEEntryList.class;
	};
}
