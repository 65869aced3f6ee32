package org.syritro.mapdb.ontology;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.mapdb.Serializer;
import org.syritro.mapdb.Binding;

/**
 * A binding for an {@link OntologyIDList}.  The list is stored as a linear
 * char array in which each ontology ID is preceded by one char holding its length:
 * 
 * length1, string1, length2, string2, ...
 * 
 */
public class OntologyIDListBinding implements Binding<OntologyIDList> {

	private String ontologyName;

	/**
	 * @return
	 * 		The name of the ontology.
	 */
	public String getOntologyName() {
		return ontologyName;
	}

	public void setOntologyName(String ontologyName) {
		this.ontologyName = ontologyName;
	}

	@Override
	public byte[] toBytes(OntologyIDList input) {

		// Convert the OntologyIDList to a linear char array
		// One char to record the length of the id, then the string
		int length = 0;
		for (OntologyID ontologyId : input) {
			// Each ID costs one length char plus its chars: "AB:1" and "C:22" give 1+4+1+4 = 10.
			length += 1 + ontologyId.getId().length();
		}
		char[] charArray = new char[length];
		int index = 0;
		for (OntologyID ontologyId : input) {
			// The length fits one char, so an ID may hold at most 65535 chars to decode correctly.
			charArray[index] = (char) ontologyId.getId().length();
			index++;

			for (int i = 0; i < ontologyId.getId().length(); i++) {
				charArray[index] = ontologyId.getId().charAt(i);
				index++;
			}
		}

		// Convert the char array into a byte array
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(output);
		try {
			Serializer.CHAR_ARRAY.serialize(stream, charArray);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] bytes = output.toByteArray();

		// Round-trip check runs only with assertions enabled.
		assert test(input, bytes);

		return bytes;
	}
	
	private boolean test(OntologyIDList input, byte[] bytes) {
		OntologyIDList fromBytes = fromBytes(bytes);
		if (fromBytes.size() == input.size()) {
			for (int i = 0; i < fromBytes.size(); i++) {
				if (!fromBytes.get(i).getId().equals(input.get(i).getId())) {
					System.err.println("Unequal record: " + input.get(i) + " " + fromBytes.get(i));
					return false;
				}
			}
		} else {
			System.err.println("Unequal size: " + input.size() + " " + fromBytes.size());
			return false;
		}
		return true;
	}

	@Override
	public OntologyIDList fromBytes(byte[] input) {

		// Convert the byte array to a char array
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(input));
		char[] charArray = new char[] {};
		try {
			// If deserialising fails, charArray stays empty and an empty list is returned.
			charArray = Serializer.CHAR_ARRAY.deserialize(stream, input.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Convert the linear char array to an OntologyIDList
		OntologyIDList output = new OntologyIDList();
		int lengthCount = 0;
		String currentString = null;
		for (int i = 0; i < charArray.length; i++) {
			// A zero length char makes the next char a length again, so an empty ID is closed on
			// the next step and survives the round trip.
			if (lengthCount == 0) {
				if (currentString != null) {
					// Done the last object
					output.add(new OntologyID(currentString));
				}
				// Length of a string
				lengthCount = charArray[i];
				// Tracker for the string at this position
				currentString = "";
			} else {
				// Still accumulating this string
				currentString += charArray[i];
				lengthCount--;
			}
		}

		// Don't forget the last object
		if (currentString != null) {
			// An ID is only added when the next length char arrives, so the last one is still
			// pending here; an empty input adds none.
			output.add(new OntologyID(currentString));
		}

		return output;
	}

	@Override
	public Class<OntologyIDList> getBindingClass() {
		return OntologyIDList.class;
	}

}
