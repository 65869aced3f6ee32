package torrafen;

/**
 * Separates sources that fix the flow from those that fix the potential, each with a label and
 * byte index; valueOfText returns null for an unknown label.
 */
public enum SourceTypes {
	FIXEDFLOW("Fixed flow", (byte) 0), FIXEDPOTENTIAL("Fixed potential", (byte) 1);

	String	text;
	Byte	index;

	private SourceTypes(String text, byte index) {
		this.text = text;
		this.index = index;
	}

	public String text() {
		return text;
	}

	public static SourceTypes valueOfText(String text) {

		for (SourceTypes v : values()) {
			if (v.text.equals(text)) {
				return v;
			}
		}

		return null;
	}
}
