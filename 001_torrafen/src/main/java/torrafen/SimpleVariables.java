package torrafen;

/**
 * Enumerates the quantities a network result can show, each with a display label, an index, a
 * default value, and flags for node quantities and for those tied to object networks. valueOfText
 * maps a label back to its constant by exact match and returns null when none matches.
 */
public enum SimpleVariables {
	/**
	 * Only POTENTIAL is flagged as a node variable, and only RESISTANCE and CONDUCTIVITY are
	 * flagged objectNetwork.
	 */
	POTENTIAL("Potential", 0, Double.NEGATIVE_INFINITY, true, false), POTENTIALDROP("Potential Drop", 1, Double.POSITIVE_INFINITY, false, false), ABSPOTENTIALDROP("Absolute Potential Drop", 2,
			Double.POSITIVE_INFINITY, false, false), FLOW("Flow", 3, 0, false, false), ABSFLOW("Absolute Flow", 4, 0, false, false), RESISTANCE("Resistance", 5, Double.POSITIVE_INFINITY, false, true), CONDUCTIVITY(
			"Conductivity", 6, 0, false, true);

	public String	text;
	Integer			index;
	double			defaultValue;
	boolean			sortAscending;
	boolean			isNodeVariable;
	boolean			isObjectNetwork;

	/**
	 * sortAscending is not set here, so sortAscending() returns false for every constant.
	 */
	private SimpleVariables(String text, int index, double defaultValue, boolean nodeVariable, boolean objectNetwork) {
		this.text = text;
		this.index = index;
		this.defaultValue = defaultValue;
		this.isNodeVariable = nodeVariable;
		this.isObjectNetwork = objectNetwork;
	}

	public String text() {
		return text;
	}

	public double defaultValue() {
		return defaultValue;
	}

	public boolean isNodeVariable() {
		return isNodeVariable;
	}

	public boolean sortAscending() {
		return sortAscending;
	}

	public boolean isObjectNetwork() {
		return isObjectNetwork;
	}

	public static SimpleVariables valueOfText(String text) {

		for (SimpleVariables v : values()) {
			if (v.text.equals(text)) {
				return v;
			}
		}

		return null;
	}
}
