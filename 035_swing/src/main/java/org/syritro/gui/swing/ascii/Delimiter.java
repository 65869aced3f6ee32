/*
 * Lists seven characters offered as delimiters, each with its code and names.
 */
package org.syritro.gui.swing.ascii;

public class Delimiter {

	/**
	 * Some names differ from Ascii's, for example "Tab". Because AsciiChar.equals compares codes
	 * only, these entries still equal the matching Ascii entries.
	 */
	public static AsciiChar[] listDelimiters = {
	    new AsciiChar(0, "NUL", "Null"),
	    new AsciiChar(9, "HT", "Tab"),
	    new AsciiChar(10, "LF", "Line Feed"),
	    new AsciiChar(13, "CR", "Carriage Return"),
	    new AsciiChar(32, "SP", "Space"),
	    new AsciiChar(44, "CM", "Comma"),
	    new AsciiChar(59, "SC", "Semicolon")
   };

}
