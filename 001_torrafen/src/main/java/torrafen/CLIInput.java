/*
 * Parses a command-line array into typed settings: the first word picks the result action, each
 * later "-key=value" word sets one field, and fields that are not set keep their defaults. Keys
 * are matched case-insensitively against the keyword constants. Unknown keys and unknown action
 * words raise CLIInputException, while badly formed values raise the parsing method's own runtime
 * exception. Instances can be copied field by field and printed as one line per setting.
 */
package torrafen;

import edu.uci.ics.jung.graph.util.EdgeType;

/**
 * 
 * Class to check and store command line input
 * Parameter keywords 
 * 
 */
public class CLIInput {
	
	// KEYWORDS
	
	final static String ENTRY_SEPARATOR = "=";
	// any switch starts with
	final static String PREFIX = "-";	
	final static String NETWORK = "network";
	
	public static final String UNDIRECTED_TYPE = "U";	
	public static final String DIRECTED_TYPE = "D";	
	
	static final String N1_COLUMN = "n1col";
	static final String N2_COLUMN = "n2col";
	static final String EDGE_COLUMN = "ecol";
	static final String WEIGHT_COLUMN = "wcol";
	static final String EDGE_TYPE_COLUMN = "etcol";
	static final String START_ROW = "srow";
	static final String CONVERT_IDS = "convertid";
	
	static final String ALLOW_LOOPS = "loops";
	static final String ALLOW_PARALLEL = "parallel";
	static final String DATA_SEPARATOR = "dseparator";
	
	static final String RESULTS = "results";
	static final String NETWORK_ID = "networkid";
	
	static final String SIMPLE_VARIABLE = "rsimplevariable";
	static final String SIMPLE_AGGREGATION = "rsimpleaggregation";
	static final String MULTI_AGGREGATION = "rmultiaggregation";
	static final String SOURCE_TYPE = "sourcetype";
	static final String SOURCE_VALUE = "sourcevalue";
	static final String DIRECTIONALITY = "directionality";
	
	static final String FROM_LIST = "fromlist";
	static final String TO_LIST = "tolist";
	static final String FROM = "from";
	static final String TO = "to";
	static final String ONE_TO_ALL_SCOPES = "onetoallscopes";
	
	static final String SOLVER_TYPE = "solvertype";
	static final String DEFAULT_RESISTANCE = "defaultresistance";
	
	static final String PRINT = "print";
	static final String SAVE = "save";
	/**
	 * An alias with the same text as SAVE, so both names stand for the same word.
	 */
	static final String CHECK = SAVE;
	static final String DELETE = "delete";
	
	
	// input filenames and keywords
	String fromFN;
	String toFN;
	String resultIDFN;
	String from;
	String to;
	String netFN;
	
	/**
	 * Defaults used when the matching option is missing from argv.
	 */
	SimpleVariables var = SimpleVariables.POTENTIAL;
	AggregationTypes sa = AggregationTypes.NON;
	AggregationTypes ma = AggregationTypes.NON;
	SourceTypes st = SourceTypes.FIXEDFLOW;
	EdgeType directionality = EdgeType.UNDIRECTED;
	double sv = 1.0;
	
	ResultActionType actionType;
	
	boolean oneToAllScopes = false;
	
	SolverTypes solverType = SolverTypes.Direct;
	double defaultResistance = 1;
	
	// network data
	int n1Col = -1;
	/**
	 * The column indices, n1Col included, stay -1 until the matching option sets them.
	 */
	int n2Col = -1;
	int edgeCol = -1;
	int weightCol = -1;
	int etCol = -1;
	int startRow = 0;
	boolean allowLoops = false;
	boolean allowParallel = false;
	boolean convertIDs = true;
	
	
	public CLIInput(String[] argv) throws CLIInputException {
		
		// read first word as the action type
		try {
			// argv[0] is lowercased before lookup, so only lowercase constant names can ever
			// match; an empty argv throws ArrayIndexOutOfBoundsException here.
			actionType = ResultActionType.valueOf(argv[0].toLowerCase());
		} catch (IllegalArgumentException e) {
			actionType = null;
		}
		
		// valueOf throws instead of returning null for an unknown name, so it is the catch that
		// sets null and leads into this check.
		if (actionType == null) {
			throw new CLIInputException("Unknown action type " + argv[0]);
		}
		
		// read options
		for (int i = 1; i < argv.length; ++i) {
			String e0 = argv[i];
			
			// Words that do not start with the prefix are skipped without any error.
			if (e0.startsWith(PREFIX)) {
				// Only the first value segment is kept: "-network=a=b" yields "a". An option with
				// no "=value" has a single token, so reading tokens[1] throws
				// ArrayIndexOutOfBoundsException.
				String[] tokens = e0.split(ENTRY_SEPARATOR );
				
				// replace removes every hyphen, not only the leading one, so "--from" and "-fr-om"
				// both become "from".
				String key = tokens[0].replace(PREFIX, "");
				
				// Keys match in any case, and a repeated option overwrites the earlier value.
				if (key.equalsIgnoreCase(FROM)) {
					from = tokens[1];
				}
				else if (key.equalsIgnoreCase(TO)) { 
					to = tokens[1];
				}
				else if (key.equalsIgnoreCase(FROM_LIST)) {
					fromFN = tokens[1];
				}
				else if (key.equalsIgnoreCase(TO_LIST)) {
					toFN = tokens[1]; 
				}
				else if (key.equalsIgnoreCase(NETWORK)) { 
					netFN = tokens[1];
				}
				else if (key.equalsIgnoreCase(RESULTS)) {
					resultIDFN = tokens[1]; 
				}
				else if (key.equalsIgnoreCase(SIMPLE_VARIABLE)) {
					// Enum values, unlike keys, must match a constant name exactly; an unknown
					// name throws IllegalArgumentException, not CLIInputException.
					var = SimpleVariables.valueOf(tokens[1]);
				}
				else if (key.equalsIgnoreCase(SIMPLE_VARIABLE)) { 
					var = SimpleVariables.valueOf(tokens[1]);
				}
				else if (key.equalsIgnoreCase(SIMPLE_AGGREGATION)) { 
					sa = AggregationTypes.valueOf(tokens[1]);
				}
				else if (key.equalsIgnoreCase(MULTI_AGGREGATION)) {
					ma = AggregationTypes.valueOf( tokens[1]);
				}
				else if (key.equalsIgnoreCase(SOURCE_TYPE)) {
					st = SourceTypes.valueOf(tokens[1]);
				}
				else if (key.equalsIgnoreCase(SOURCE_VALUE)) { 
					// Numeric options throw NumberFormatException on text that does not parse.
					sv  = Double.parseDouble(tokens[1]); 
				}
				else if (key.equalsIgnoreCase(DIRECTIONALITY)) {
					// Any value other than "d" or "D" gives undirected; see edgeType.
					directionality = CLIInput.edgeType(tokens[1]);
				}
				else if (key.equalsIgnoreCase(SOLVER_TYPE)) { 
					// The only enum option matched case-insensitively ("direct", "ITERATIVE").
					solverType = SolverTypes.valueOf(tokens[1].substring(0, 1).toUpperCase() + tokens[1].substring(1).toLowerCase());
				}	
				else if (key.equalsIgnoreCase(DEFAULT_RESISTANCE)) { 
					defaultResistance = Double.parseDouble(tokens[1]);
				}
				else if (key.equalsIgnoreCase(N1_COLUMN)) { 
					n1Col = Integer.parseInt(tokens[1]);
				}
				else if (key.equalsIgnoreCase(N2_COLUMN)) {
					n2Col = Integer.parseInt(tokens[1]);
				}
				else if (key.equalsIgnoreCase(EDGE_COLUMN)) { 
					edgeCol = Integer.parseInt(tokens[1]);
				}
				else if (key.equalsIgnoreCase(WEIGHT_COLUMN)) { 
					weightCol = Integer.parseInt(tokens[1]);
				}
				else if (key.equalsIgnoreCase(ONE_TO_ALL_SCOPES)) {
					// parseBoolean returns true only for "true" in any case, so "yes" or "1" gives
					// false.
					oneToAllScopes = Boolean.parseBoolean(tokens[1]);
				}
				else if (key.equalsIgnoreCase(EDGE_TYPE_COLUMN)) { 
					etCol = Integer.parseInt(tokens[1]);
				}
				else if (key.equalsIgnoreCase(START_ROW)) { 
					startRow = Integer.parseInt(tokens[1]);
				}
				else if (key.equalsIgnoreCase(CONVERT_IDS)) { 
					convertIDs = Boolean.parseBoolean(tokens[1]);
				}
				else if (key.equalsIgnoreCase(ALLOW_LOOPS)) { 
					allowLoops = Boolean.parseBoolean(tokens[1]);
				}
				else if (key.equalsIgnoreCase(ALLOW_PARALLEL)) { 
					allowParallel = Boolean.parseBoolean(tokens[1]);
				}
				else {
					// Reached for any prefixed word whose key matches none of the branches above.
					throw new CLIInputException("unknown option " + key);
				}
			}
		}
	}
	
	
	/**
	 * Compares case-insensitively against the same letters as DIRECTED_TYPE and UNDIRECTED_TYPE.
	 * With assertions disabled, any text other than "D" becomes UNDIRECTED; with -ea, such text
	 * fails with AssertionError.
	 */
	public static EdgeType edgeType(String etString) {
		if (etString.toUpperCase(). equals("D")) {
			return EdgeType.DIRECTED;
		}
		else {
			assert (etString. toUpperCase(). equals("U"));
			return EdgeType.UNDIRECTED;
		}
	}
	
	
	@Override
	public String toString() {
		// Writes every field as "name = value" on its own line, with unset strings printed as
		// "null".
		String cliString = 
			"fromFN = " + fromFN + "\n" + 
			"toFN = " + toFN + "\n" + 
			"resultIDFN = " + resultIDFN + "\n" + 
			"from = " + from + "\n" + 
			"to = " + to + "\n" + 
			"netFN = " + netFN + "\n" + 
			"var = " + var + "\n" + 
			"sa = " + sa + "\n" + 
			"ma = " + ma + "\n" + 
			"st = " + st + "\n" + 
			"sv = " + sv + "\n" + 
			"directionality = " + directionality + "\n" + 
			"oneToAllScopes = " + oneToAllScopes + "\n" + 
			"actionType = " + actionType + "\n" + 
			"solverType = " + solverType + "\n" + 
			"defaultResistance = " + defaultResistance + "\n" + 
			"n1Col = " + n1Col + "\n" + 
			"n2Col = " + n2Col + "\n" + 
			"edgeCol = " + edgeCol + "\n" + 
			"weightCol = " + weightCol + "\n" + 
			"etCol = " + etCol + "\n" + 
			"startRow = " + startRow + "\n" + 
			"allowLoops = " + allowLoops + "\n" + 
			"allowParallel = " + allowParallel + "\n" + 
			"convertIDs = " + convertIDs + "\n";	
		
		return cliString;
	}
	
	
	@Override
	protected CLIInput clone() {
		// Copies through the constructor below instead of super.clone, so the class needs no
		// Cloneable.
		return new CLIInput(this);
	}
	
	
	/**
	 * Copies every field one at a time; a new field must be added here as well, or clones fall
	 * back to its default.
	 */
	CLIInput(CLIInput options) {
		
		actionType = options.actionType;
		
		allowLoops = options.allowLoops;
		allowParallel = options.allowParallel;
		convertIDs = options.convertIDs;
		
		defaultResistance = options.defaultResistance;
		
		directionality = options.directionality;
		
		edgeCol = options.edgeCol;
		etCol = options.etCol;
		from = options.from;
		fromFN = options.fromFN;
		
		ma = options.ma;
		n1Col = options.n1Col;
		n2Col = options.n2Col;
		netFN = options.netFN;
		
		resultIDFN = options.resultIDFN;
		oneToAllScopes = options.oneToAllScopes;
		
		sa = options.sa;
		solverType = options.solverType;
		st = options.st;
		startRow = options.startRow;
		sv = options.sv;
		
		to = options.to;
		toFN = options.toFN;
		
		var =  options.var;
		weightCol = options.weightCol;
	}	
}
