/*
 * Checked exception for rejected command-line input; each message starts with a fixed "Illegal
 * input: " label.
 */
package torrafen;

/**
 * 
 * IllegalArgumentException for illegal command line input 
 * 
 *
 */
public class CLIInputException extends Exception {
	private static final long serialVersionUID = -1922963924657715875L;
	
	private final static String PREFIX = "Illegal input: ";
	
	
	public CLIInputException(String string) {
		super(PREFIX + string);
	}
}
