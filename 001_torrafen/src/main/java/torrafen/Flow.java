/*
 * Command-line entry point. main reads a network, sets up a ContextHandler with solver type,
 * default resistance and fixed solver options, and turns the options into ResultIDs keyed by a
 * string. It then checks, removes, stores or prints those results. Store and print add one action
 * per ResultID and then run the handler once. When the parser gives name maps, names are turned
 * into integer ids and back. Without them the strings are parsed as numbers.
 */
package torrafen;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Flow {
	static final String requestsFileName = "result_requests";
	static final String missingResultsFileName = "missing_results";
	static final String txtFileStringSeparator = "\t";
	/**
	 * A lone argument equal to this word, in any case, prints the version and exits.
	 */
	static final String VERSION = "version";
	static final String DATE = "2014.12.18";
	
	/**
	 * Writes one file per map entry, named by the key, with one tab-separated line per result
	 * entry.
	 */
	static void printResults(ContextHandler handler, Map<Integer, String> nodesMap, Map<Integer, String> edgesMap, Map<String,ResultID> resultIDsMap,CLIInput options) throws CLIInputException, IOException {
		// add getting result actions
        for (ResultID resultID: resultIDsMap.values())
	        handler.addAction(new ResultHoldAction(handler, resultID));
	    
	    // calculate results
	    handler.run();
	    
	    // print results
	    for (Map.Entry<String, ResultID> x : resultIDsMap.entrySet()){
	        Map<Integer,Double> valueMap = handler.getResultMap(x.getValue());	    	
	    	File outputFile = new File(x.getKey());
	    	// FileWriter replaces any file that already has this name.
	    	PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outputFile)));
	        // A null map from the handler is written as a single line, not as an empty file.
	        if (valueMap==null)
	    	   pw.println("result is null");
	        else {
	           // Without converted IDs there is no node map, and the file's own node ids are written.
	           if (x.getValue().isNodeResult()) {
	              // Node results give the node name and value per line.
	              for (Map.Entry<Integer, Double> y : valueMap.entrySet())
	                  pw.println(name(nodesMap, y.getKey()) + "\t" + y.getValue());
	           } else if (edgesMap!=null) {
	              for (Map.Entry<Integer, Double> y : valueMap.entrySet())
	                  pw.println(edgesMap.get(y.getKey()) + "\t" + y.getValue());
	           } else {
	   	          // With no edge map, each edge is written as its two endpoint names.
	   	          Graph<Integer,Integer> graph = handler.getGraph();
		          for (Map.Entry<Integer, Double> y : valueMap.entrySet()){
		             int edge = y.getKey();
		             // id reserved for the network-wide value
		             if (edge==ContextHandler.NETWORK_VALUE_ID) {
	                    pw.println("network" + "\t" + "value" + "\t" + y.getValue());
	                    continue;
		             }
		             Pair<Integer> pair = graph.getEndpoints(edge);
	                 pw.println(name(nodesMap, pair.getFirst()) + "\t" + name(nodesMap, pair.getSecond()) + "\t" + y.getValue());
		          }
	           }
	        }
	        System.out.println(Flow.class + ". " + "Result printed to " + outputFile.getAbsolutePath());
	        pw.close();
	    }
	}

	/**
	 * With no map the decimal id is used. A map that lacks the node gives null, which prints as
	 * "null".
	 */
	static String name(Map<Integer, String> nodesMap, int node) {
		return nodesMap==null ? Integer.toString(node) : nodesMap.get(node);
	}

	static void storeResults(ContextHandler handler, Map<String,ResultID> resultsMap, CLIInput options) throws IOException {
		// add storing results actions
        for (ResultID resultID: resultsMap.values())
	        handler.addAction(new ResultStoreAction(handler, resultID));
	    
	    // calculate results and store them without returning them
	    handler.run();
	}
	
	/**
	 * Joins the seven fields with sep. Slashes in list file names become underscores so the key
	 * can serve as a flat output file name, for example "in/a.txt" becomes "in_a.txt".
	 */
	static String getResultIDString(CLIInput options, String sep){
		return options.var + sep +
			   options.sa + sep +
			   options.ma + sep +
			   (options.from==null?options.fromFN.replaceAll("/", "_"):options.from) + sep +
			   (options.to==null?options.toFN.replaceAll("/", "_"):options.to) + sep +
			   options.st + sep +
			   options.sv;		
	}
			
	/**
	 * Checks the scope options and then builds one ResultID. With a request file it instead builds
	 * one per line and merges them.
	 */
	static Map<String,ResultID> createResultIDMap(ContextHandler handler, Map<String, Integer> nodeMap, Map<String, Integer> edgeMap,CLIInput options) throws IOException, CLIInputException {
		
		checkScope(options);
		
		Map<String, ResultID> resultIDsMap = new HashMap<String,ResultID>();
        // read result IDs
        if (options.resultIDFN!=null) {
        	// Each line is split at tabs and parsed as a full argument list. Lines that produce
        	// the same key overwrite earlier ones in putAll.
        	for (String x: readList(options.resultIDFN)) {
        		String[] y = x.split("\t");     
        		// recursive call to create result IDs
        		resultIDsMap.putAll(createResultIDMap(handler, nodeMap, edgeMap, new CLIInput(y)));
        	}
            return resultIDsMap;
        } 
        long scope;
        // Without aggregation the scope is just the key of the single from/to pair.
        if (options.ma==AggregationTypes.NON) {
           scope = getNodePairKey(options.from,options.to,nodeMap);
        } else {
           // Each end is either one node given directly or every line of a list file.
           List<String> fromList = new LinkedList<String>();
           if (options.from!=null)
              fromList.add(options.from);
           else
        	  fromList.addAll(readList(options.fromFN));    
           List<String> toList = new LinkedList<String>();
           if (options.to!=null)
              toList.add(options.to);
           else 
        	  toList.addAll(readList(options.toFN));   
           // Each known from-node gets its own one-to-many scope registered with the handler. The
           // keys of those scopes are then registered together as the top-level scope. Unknown
           // from-nodes are skipped with a warning.
           if (options.oneToAllScopes) {
              Collection<Long> csc = new LinkedList<Long>();
        	  for (String fromS: fromList) {
        		 // Without a node map the name must parse as an integer, or valueOf throws.
        		 Integer fromI = nodeMap==null ? Integer.valueOf(fromS) : nodeMap.get(fromS);
                 if (fromI==null) {
                	System.out.println("WARNING ." + Flow.class + ". " + "Node not recognized: " + fromS + ". Skipping");
                    continue;
                 }
                 Collection<Long> scopes = ContextHandler.oneToManyScope(fromI, getIntList(toList, nodeMap));
        		 long subKey = handler.addScope(scopes);
        		 csc.add(subKey);
        	  }
        	  scope = handler.addScope(csc);
           } else {
        	  // Otherwise one scope holds the pairs that manyToManyScope builds from the two id
        	  // lists.
        	  Collection<Long> scopes = ContextHandler.manyToManyScope(getIntList(fromList, nodeMap), getIntList(toList, nodeMap));
        	  scope = handler.addScope(scopes);
           }
        }
       	// The map key is the same string printResults later uses as the output file name.
       	ResultID newResultID = new ResultID(options.var, options.sa, options.ma, scope, options.st, options.sv);
       	resultIDsMap.put(getResultIDString(options,"_"), newResultID);
    	return resultIDsMap;
	}
	
	/**
	 * With a map, unknown names are skipped with a warning, so the list can be shorter than the
	 * input.
	 */
	static Collection<Integer> getIntList(Collection<String> stringList, Map<String, Integer> nodeMap) {
		List<Integer> intList = new LinkedList<Integer>();
		if (nodeMap==null) {
            for (String y: stringList)
               intList.add(Integer.parseInt(y));
            return intList;
		} 
        for (String y: stringList) {
           Integer iy = nodeMap.get(y);
           if (iy==null){
              System.out.println("WARNING. " + Flow.class + ". unknown id. skipping " + y);
              continue;
           }
           intList.add(iy);
        }
        return intList;
	}
	
	static long getNodePairKey(String from, String to, Map<String, Integer> nodeMap) {
		long scope;
        if (nodeMap==null) {
           scope = NodePair.key(Integer.parseInt(from), Integer.parseInt(to));
        } else {
           scope = NodePair.key(nodeMap.get(from), nodeMap.get(to));
        }
        return scope;
	}	
	
    /**
     * Every line is returned as is, including blank ones.
     */
    static List<String> readList(String idfn) throws IOException {	
       List<String> lres = new LinkedList<String>();
       BufferedReader br = new BufferedReader(new FileReader(idfn));
       String x;
       while ((x = br.readLine())!=null)
           lres.add(x);
       br.close();
       return lres;	
	}
		
    /**
     * Exactly one of from/fromFN and one of to/toFN must be set. Returns true when the checks pass
     * and throws otherwise.
     */
    static boolean checkScope(CLIInput options) throws CLIInputException {
        if (options.from==null && options.fromFN==null)
           throw new CLIInputException("none of from and fromlist are specified");
        else if (options.from!=null && options.fromFN!=null)
           throw new CLIInputException("both from and fromlist are specified");
        if (options.to==null && options.toFN==null)
           throw new CLIInputException("none of to and tolist are specified");
        else if (options.to!=null && options.toFN!=null)
           throw new CLIInputException("both to and tolist are specified");
        // A single pair is the only scope allowed without aggregation.
        if (options.ma==AggregationTypes.NON && !(options.fromFN==null && options.toFN==null))
           throw new CLIInputException("end point lists only allowed for multi-aggregation");
        return true;
    }

	
	static void checkResults(ContextHandler handler, Map<String,ResultID> resultIDsMap, CLIInput options) {
		for (Map.Entry<String, ResultID> x: resultIDsMap.entrySet())
		   System.out.println("Result " + x.getKey() + " exists: " + handler.resultExists(x.getValue()));
	}
	
	static void removeResults(ContextHandler handler, Map<String,ResultID> resultIDsMap, CLIInput options) {
		for (Map.Entry<String, ResultID> x: resultIDsMap.entrySet()){
           System.out.println(Flow.class + ". " + "Removing result: " + x.getKey());
		   handler.removeResult(x.getValue());
	    }
	}
	
	/**
	 * Null passes through. If two names map to the same id, the one iterated last wins.
	 */
	static Map<Integer,String> invertMap(Map<String,Integer> inMap){
		if (inMap==null)
			return null;
		Map<Integer,String> outMap = new HashMap<Integer, String>();
		for (Map.Entry<String, Integer> x: inMap.entrySet())
			outMap.put(x.getValue(),x.getKey());
		return outMap;
	}
	
	public static void main(String[] argv) throws CLIInputException, IOException {
		// A single argument other than the version word is an error.
		if (argv.length==1){
			if (argv[0].equalsIgnoreCase(VERSION)){
				System.out.println("FlowAlgs version " + DATE);
				return;
			} 
		    throw new CLIInputException("unknown command " + argv[0]);
		}
    	long start = System.nanoTime();
		System.out.println("FlowAlgs version " + DATE);
        CLIInput options = new CLIInput(argv);
        System.out.println(Flow.class + ". Options: \n" + options);
        // Without a network file only the timing message is printed.
        if (options.netFN!=null) {
	       JungGraphParser readGraphOb = new JungGraphParser(options);
	       Graph<Integer,Integer> g = readGraphOb.getGraph();
	       Map<Integer, Double> resistances = readGraphOb.getWeightMap();
	       Map<String, Integer> nodesMap = readGraphOb.getNodeMap();
	       Map<String, Integer> edgesMap = readGraphOb.getEdgeMap();
		   ContextHandler handler = new ContextHandler(g,resistances);
           handler.initFolders();
	       handler.setSolverType(options.solverType);
   	       handler.setDefaultResistance(options.defaultResistance);
   	       // The solvers read these options; the command line has no switches for them.
   	       FlowSolverOptions solverOptions = new FlowSolverOptions();
   	       solverOptions.setMaximumIterations(FlowSolverOptions.DEFAULT_MAX_ITER);
   	       solverOptions.setTolerance(FlowSolverOptions.DEFAULT_TOLERANCE);
   	       solverOptions.setISMaxIter(FlowSolverOptions.DEFAULT_MAXIMUM_ITERATIONS);
   	       solverOptions.setISRTol(FlowSolverOptions.DEFAULT_RELATIVE_TOLERANCE);
   	       solverOptions.setISATol(FlowSolverOptions.DEFAULT_ABSOLUTE_TOLERANCE);
   	       solverOptions.setISDTol(FlowSolverOptions.DEFAULT_DIVERGENCE_TOLERANCE);
   	       handler.setSolverOptions(solverOptions);
	       // Needs the handler already configured, because scopes are registered with it here.
	       Map<String,ResultID> resultIDsMap = createResultIDMap(handler, nodesMap, edgesMap,options);
           if (options.actionType==ResultActionType.check) {
              checkResults(handler,resultIDsMap,options);
           } else if (options.actionType==ResultActionType.remove){
              removeResults(handler,resultIDsMap,options);
           } else if (options.actionType==ResultActionType.store){
              storeResults(handler,resultIDsMap,options);
	       } else if (options.actionType==ResultActionType.print) {
			  printResults(handler, invertMap(nodesMap), invertMap(edgesMap), resultIDsMap, options);
	       } else { // should never get here!
		      throw new CLIInputException("unknown option " + argv[0]);
		   }
        }
	    // Elapsed wall time, from nanoTime converted to seconds.
	    System.out.println(Flow.class + ". " + "finished in " + (System.nanoTime()-start)/1e9 + " s");
	}	
}
