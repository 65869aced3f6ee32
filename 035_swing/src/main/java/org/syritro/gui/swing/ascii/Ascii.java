/*
 * Builds a lookup table of 128 AsciiChar entries, one for each code 0 to 127, inside a static
 * initializer that runs once when the class is first used. A first pass gives every code a
 * placeholder whose short and long names are both that character. A second pass then replaces the
 * entries for the codes listed in specialChars with their abbreviation and description.
 */
package org.syritro.gui.swing.ascii;

/**
 * Class that Store a reasonable subset of ASCII table
 * 
 */
public class Ascii {

	/**
	 * Holds 34 entries covering codes 0 through 32 and 127. Every index must lie in 0..127, or the
	 * second loop of the static block throws ArrayIndexOutOfBoundsException.
	 */
	public static AsciiChar[] specialChars = {
		    new AsciiChar(0, "NUL", "Null char."),
		    new AsciiChar(1, "SOH", "Start of Header"),
		    new AsciiChar(2, "STX", "Start of Text"),
		    new AsciiChar(3, "ETX", "End of Text"),
		    new AsciiChar(4, "EOT", "End of Transmission"),
		    new AsciiChar(5, "ENQ", "Enquiry"),
		    new AsciiChar(6, "ACK", "Acknowledgment"),
		    new AsciiChar(7, "BEL", "Bell"),
		    new AsciiChar(8, "BS", "Backspace"),
		    new AsciiChar(9, "HT", "Horizontal Tab"),
		    new AsciiChar(10, "LF", "Line Feed"),
		    new AsciiChar(11, "VT", "Vertical Tab"),
		    new AsciiChar(12, "FF", "Form Feed"),
		    new AsciiChar(13, "CR", "Carriage Return"),
		    new AsciiChar(14, "SO", "Shift Out"),
		    new AsciiChar(15, "SI", "Shift In"),
		    new AsciiChar(16, "DLE", "Data Link Escape"),
		    new AsciiChar(17, "DC1", "XON/Device Control 1"),
		    new AsciiChar(18, "DC2", "Device Control 2"),
		    new AsciiChar(19, "DC3", "XOFF/Device Control 3"),
		    new AsciiChar(20, "DC4", "Device Control 4"),
		    new AsciiChar(21, "NAK", "Negative Acknowledgement"),
		    new AsciiChar(22, "SYN", "Synchronous Idle"),
		    new AsciiChar(23, "ETB", "End of Trans. Block"),
		    new AsciiChar(24, "CAN", "Cancel"),
		    new AsciiChar(25, "EM", "End of Medium"),
		    new AsciiChar(26, "SUB", "Substitute"),
		    new AsciiChar(27, "ESC", "Escape"),
		    new AsciiChar(28, "FS", "File Separator"),
		    new AsciiChar(29, "GS", "Group Separator"),
		    new AsciiChar(30, "RS", "Request to Send/Record Separator"),
		    new AsciiChar(31, "US", "Unit Separator"),
		    new AsciiChar(32, "SP", "Space"),
		    new AsciiChar(127, "DEL", "Delete")
    };
	
	/**
	 * Indexed by character code, so after the static block array[i].index equals i for every i.
	 */
	public static AsciiChar[] array = new AsciiChar[128];
	
	static 
	{
		// Placeholder pass, for example i = 65 yields names "A" and "A", which toString renders as
		// "A [65]".
		for(int i=0; i < array.length; i++)
			array[i] = new AsciiChar(i, "" + (char)i, "" + (char)i);
		
		// Must run after the placeholder pass so these entries win. Each entry is rebuilt as a new
		// AsciiChar rather than shared with specialChars, for example code 9 becomes "HT
		// (Horizontal Tab)[9]".
		for(int i=0; i < specialChars.length; i++)
			array[specialChars[i].index] = new AsciiChar(specialChars[i].index, specialChars[i].shortName, specialChars[i].longName);
		
	}
	
}
