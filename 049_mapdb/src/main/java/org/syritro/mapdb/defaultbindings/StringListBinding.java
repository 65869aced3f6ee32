/*
 * Packs a StringList into one char array and stores it with MapDB's CHAR_ARRAY serializer. toBytes
 * writes each string as a char holding its length, followed by its characters. fromBytes reads the
 * char array back and splits it using the same length prefixes. Both verify methods are called
 * only from assert statements in toBytes, so they run only when assertions are enabled.
 */
package org.syritro.mapdb.defaultbindings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

public class StringListBinding implements Binding<StringList> {

	@Override
	public byte[] toBytes(StringList input) {
		int length = 0;
		for (String s : input) {
			// One slot for the length prefix plus one per character. For ["ab","c"] that is 3 + 2
			// = 5.
			length += 1 + s.length();
		}

		// each string is stored as its length char followed by its chars
		char[] charArray = new char[length];
		int index = 0;
		for (String s : input) {

			// The length is cast to a char, so ["ab","c"] becomes {2,'a','b',1,'c'}.
			charArray[index] = (char) s.length();
			index++;
			for (int i = 0; i < s.length(); i++) {
				charArray[index] = s.charAt(i);
				index++;
			}
		}

		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(obj);
		try {
			Serializer.CHAR_ARRAY.serialize(out, charArray);
			// Checks that CHAR_ARRAY reads back exactly the chars just written.
			assert verify(charArray, obj.toByteArray()) : input + "\t" + String.copyValueOf(charArray);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Checks the full round trip through fromBytes against the original strings.
		assert verify(input, obj.toByteArray()) : input + "\t" + String.copyValueOf(charArray);
		return obj.toByteArray();
	}

	/**
	 * Reads the bytes back through CHAR_ARRAY and returns false at the first length or character
	 * mismatch, with a message on standard error.
	 */
	private boolean verify(char[] charArray, byte[] bytes) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		char[] array = new char[0];
		try {
			array = Serializer.CHAR_ARRAY.deserialize(in, bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (charArray.length != array.length) {
			System.err.println("size differential: " + charArray.length + "\t" + array.length);
			return false;
		} else {
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] != array[i]) {
					System.err.println("content differential at " + i + " : " + charArray[i] + "\t" + array[i]);
					return false;
				}
			}
		}
		return true;
	}

	private boolean verify(StringList input, byte[] byteArray) {
		// Round-trips the bytes through fromBytes, then compares the list size and each string
		// with equals, reporting the first difference on standard error.
		StringList output = fromBytes(byteArray);
		if (output.size() != input.size()) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(byteArray));
			char[] array = new char[0];
			try {
				array = Serializer.CHAR_ARRAY.deserialize(in, byteArray.length);
			} catch (IOException e) {

			}
			System.err.println("size differential: " + input.size() + "\t" + output.size() + "\t" + String.copyValueOf(array));
			return false;
		} else {
			for (int i = 0; i < input.size(); i++) {
				if (!output.get(i).equals(input.get(i))) {
					System.err.println("content differential at " + i + " : " + input.get(i) + "\t" + output.get(i));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public StringList fromBytes(byte[] input) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));
		char[] array = new char[0];
		try {
			array = Serializer.CHAR_ARRAY.deserialize(in, input.length);
		} catch (IOException e) {
			// On a read failure each input byte is printed before the trace, and parsing continues
			// on the empty array, so the result is an empty list.
			for (int i = 0; i < input.length; i++) {
				System.err.println(input[i]);
			}
			e.printStackTrace();
		}

		StringList output = new StringList();

		// lengthCount holds how many characters the current string still needs. currentString
		// stays null until the first prefix is read, so an empty char array gives an empty list.
		int lengthCount = 0;
		String currentString = null;
		for (int i = 0; i < array.length; i++) {
			// Once a string is complete, the next char is a length prefix: the finished string is
			// stored and a new one begins. For {2,'a','b',0}, "ab" is stored at the fourth char
			// and an empty string is started.
			if (lengthCount == 0) {
				if (currentString != null) {
					output.add(currentString);
				}
				lengthCount = array[i];
				currentString = "";
			} else {
				currentString += array[i];
				lengthCount--;
			}
		}
		// Stores the last string, since no following prefix triggers it. This also keeps a
		// trailing empty string, so the example above decodes to ["ab", ""].
		if (currentString != null) {
			output.add(currentString);
		}
		return output;
	}

	@Override
	public Class<StringList> getBindingClass() {
		return StringList.class;
	}

}
