/*
 * Rewrites an interaction file so each line names one target: the line A\tpp\tB,C becomes A\tpp\tB
 * and A\tpp\tC in a temporary file that is deleted when the JVM exits.
 */
package org.syritro.file.sif;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class fileUnifier {
	
	public static File unify(File sifFile) throws IOException{
		File result = File.createTempFile("temp_file",".temp");
		result.deleteOnExit();
		String st;
		BufferedReader br = new BufferedReader(new FileReader(sifFile));
		FileWriter fr = new FileWriter(result);
		while ((st = br.readLine()) != null) {//Inputs from sif and outputs one target per line
			ArrayList<String> elements = new ArrayList<String>(Arrays.asList(st.split("\t")));
			// Lines with fewer than three tab-separated fields are dropped, and fields after the
			// third are not written.
			if (elements.size() < 3) {
				continue;
			}
			for (String s: elements.get(2).split(",")){
					String entry = String.format("%s\t%s\t%s\n", elements.get(0), elements.get(1), s);
					fr.write(entry);
			}
		}
		br.close();
		fr.close();
		return result;
	}
}
