package torrafen;

/**
 * Lists the three solution scopes with display labels; valueOfText finds a constant by exact label
 * and returns null when none matches.
 */
public enum SolutionScopeTypes {
	ONETOONE("One-To-One"), ONETOMANY("One-To-Many"), MANYTOMANY("Many-To-Many");

	String text;

	private SolutionScopeTypes(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}

	public static SolutionScopeTypes valueOfText(String text) {

		for (SolutionScopeTypes v : values()) {
			if (v.text.equals(text)) {
				return v;
			}
		}

		return null;
	}
}
