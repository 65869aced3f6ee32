package org.syritro.defaultbundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an indexed array as a block of text lines and reads it back: a header line with the
 * block name, a line with the entry count and width, then one line per entry holding its values
 * separated by tabs.
 */
public class IndexedArrayHandler {

	/**
	 * Whether the line is the header of the block name.
	 */
	public static boolean equals(String line, String name) {
		return line != null && line.trim().equals(name);
	}

	/**
	 * Reads the lines after a header, as save wrote them, and sizes the array to the stored count.
	 * Values beyond the array's width are ignored.
	 */
	public static void load(IndexedMultiFloatArray array, BufferedReader input) throws IOException {
		String line = input.readLine();
		if (line == null) {
			throw new IOException("Missing entry count");
		}
		int size = Integer.parseInt(line.trim().split("\\s+")[0]);
		array.resize(size);
		for (int i = 0; i < size; i++) {
			line = input.readLine();
			if (line == null) {
				throw new IOException("Missing entry " + i + " of " + size);
			}
			String[] columns = line.trim().split("\\s+");
			for (byte component = 0; component < array.width && component < columns.length; component++) {
				array.set(i, component, Float.parseFloat(columns[component]));
			}
		}
	}

	/**
	 * Unset entries are written with the default values. Float.toString keeps every value exact.
	 */
	public static void save(IndexedMultiFloatArray array, String name, PrintWriter output) {
		output.println(name);
		output.println(array.size() + "\t" + array.width);
		for (int i = 0; i < array.size(); i++) {
			StringBuilder line = new StringBuilder();
			for (byte component = 0; component < array.width; component++) {
				if (component > 0) {
					line.append('\t');
				}
				line.append(Float.toString(array.get(i, component)));
			}
			output.println(line);
		}
	}
}
