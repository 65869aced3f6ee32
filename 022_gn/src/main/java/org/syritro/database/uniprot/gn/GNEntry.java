/*
 * Holds the raw text of one GN block and takes a gene name from its first "Name=" value. Equality
 * compares only that raw text, and toString returns the gene name, which is null when none was
 * found.
 */
package org.syritro.database.uniprot.gn;

import org.syritro.database.uniprot.LineEntry;

public class GNEntry extends LineEntry{

	public static final String GENE_NAME = "Gene Name";
	
	public static final String NAME = "Name=";	
		
	protected String geneName = null;
		
		public GNEntry(String entry){
			this.entry = entry;
			
			if (entry.contains(NAME)){
				// For "Name=abcD; Synonyms=xyz;", parts[1] is "abcD; Synonyms" and nameFields[0]
				// is "abcD", so geneName becomes "abcD". For "Name=" alone, split returns one part
				// and geneName stays null.
				String[] parts = entry.split("=");
				
				if (parts.length == 1) return;
				
				String name = parts[1];
				
				if (name.isEmpty()) return;
				
				String[] nameFields = name.split(";");
				
				String[] words = nameFields[0].split(" ");
				geneName = words[0];
				
			}
			
		}
		
		public String toString(){
			return this.geneName;
		}
		

		private boolean equals(Object a, Object b){
			if (a == null){
				if (b != null) return false;
				else return true;
			}else if (b == null)
				return false;
			else 
				return a.equals(b);
		}
		
		public boolean equals(Object o){
			if (o instanceof GNEntry){
				GNEntry ac = (GNEntry) o;
				return equals(entry, ac.entry);
			}else
				return false;
					
		}

}
