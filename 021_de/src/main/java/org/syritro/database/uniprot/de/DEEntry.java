/*
 * Holds one block of DE text for a protein and derives from it a short display name that toString
 * returns. The constructor tries each top-level flag in turn. extract parses only when no name is
 * set yet and the text starts with that flag, so the first flag that fits wins. Equality compares
 * the raw text, not the derived name.
 */
package org.syritro.database.uniprot.de;

import org.syritro.database.uniprot.LineEntry;

public class DEEntry extends LineEntry {

	public static final String UNIPROT_DESCRIPTION = "UniProt Description";

	public static final String ALTNAME = "AltName: ";
	public static final String RECNAME = "RecName: ";
	public static final String SUBNAME = "SubName: ";
	public static final String CONTAINS = "Contains:";
	public static final String INCLUDES = "Includes:";
	public static final String FLAGS = "Flags:";

	public static final String FULL = "Full=";
	public static final String SHORT = "Short=";
	public static final String ALLERGEN = "Allergen=";
	public static final String BIOTECH = "Biotech=";
	public static final String CD_ANTIGEN = "CD_antigen=";
	public static final String INN = "INN=";
	public static final String EC = "EC=";

	protected String displayName = null;

	/**
	 * Takes the first field between the flag and the next semicolon and strips a known tag such as
	 * Full= or EC=. Example: for "RecName: Full=Alpha chain; Short=A;" the field is "Full=Alpha
	 * chain", which gives "Alpha chain". With no semicolon, an empty field or an unknown tag, the
	 * name stays null.
	 */
	private void extract(final String flagString, String entry) {
		if (displayName != null || !entry.startsWith(flagString))
			return;
		final int nextSemicolon = entry.indexOf(';', flagString.length());
		if (nextSemicolon > flagString.length()) {
			final String subParse = entry.substring(flagString.length(), nextSemicolon).trim();
			if (subParse.startsWith(FULL)) {
				displayName = subParse.substring(FULL.length());
			} else if (subParse.startsWith(SHORT)) {
				displayName = subParse.substring(SHORT.length());
			} else if (subParse.startsWith(ALLERGEN)) {
				displayName = subParse.substring(ALLERGEN.length());
			} else if (subParse.startsWith(BIOTECH)) {
				displayName = subParse.substring(BIOTECH.length());
			} else if (subParse.startsWith(CD_ANTIGEN)) {
				displayName = subParse.substring(CD_ANTIGEN.length());
			} else if (subParse.startsWith(INN)) {
				displayName = subParse.substring(INN.length());
			} else if (subParse.startsWith(EC)) {
				displayName = subParse.substring(EC.length());
			}
		}
	}

	public DEEntry(String entry) {
		this.entry = entry;
		extract(RECNAME, entry);
		extract(ALTNAME, entry);
		extract(SUBNAME, entry);
		extract(CONTAINS, entry);
		extract(INCLUDES, entry);
		extract(FLAGS, entry);
	}

	@Override
	public String toString() {
		// Null when no flag or tag matched.
		return displayName;
	}

	private boolean equals(final Object o1, final Object o2) {
		if (o1 == null){
			if (o2 == null)
				return true;
			else
				return false;
		} else {
			if (o2 == null)
				return false;
			else
				return o1.equals(o2);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DEEntry) {
			return equals(entry, ((DEEntry) o).entry);
		} else {
			return false;
		}
	}

};
