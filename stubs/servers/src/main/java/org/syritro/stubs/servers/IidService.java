// Stand-in for the IID web service (015's IID_URL + IID_APPLICATION): species, tissues and the protein search over iid.tsv.
package org.syritro.stubs.servers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves, under PATH:
 * <ul>
 * <li>Species/ - the species of the data, on one tab-separated line;</li>
 * <li>Tissues/&lt;species&gt; - the tissues the species' interactions are seen in, on one tab-separated line;</li>
 * <li>Search_By_Proteins/args:ids=A,B;[conservedInSpecies=true;][species=x,y;][conservedInTissues=true;][tissues=t,u;]
 * - the interactions of the query proteins (UniProt IDs or symbols) as TSV: a header, then one line per query and
 * partner: queryID, queryUniProt, partnerUniProt, querySymbol, partnerSymbol, species, evidenceType (species and
 * evidence types joined by ","). Given species, an interaction counts when seen in any of them, or with
 * conservedInSpecies in all of them; tissues likewise.</li>
 * </ul>
 */
public class IidService implements HttpHandler {

	public static final String PATH = "/iid/";

	static final String HEADER = "queryID\tqueryUniProt\tpartnerUniProt\tquerySymbol\tpartnerSymbol\tspecies\tevidenceType";

	static final int UNIPROT1 = 0, SYMBOL1 = 1, UNIPROT2 = 2, SYMBOL2 = 3, SPECIES = 4, EVIDENCE = 5, TISSUES = 6;

	final List<String[]> interactions = StandIn.rows("iid.tsv");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = StandIn.decode(exchange.getRequestURI().getRawPath()).substring(PATH.length());
		if (path.equals("Species/") || path.equals("Species")) {
			Set<String> species = new TreeSet<String>();
			for (String[] row : interactions)
				species.add(row[SPECIES]);
			StandIn.reply(exchange, 200, String.join("\t", species) + "\n");
		} else if (path.startsWith("Tissues/")) {
			String species = path.substring("Tissues/".length());
			Set<String> tissues = new TreeSet<String>();
			for (String[] row : interactions)
				if (row[SPECIES].equals(species))
					tissues.addAll(StandIn.items(row[TISSUES]));
			if (tissues.isEmpty())
				StandIn.reply(exchange, 404, "Unknown species: " + species + "\n");
			else
				StandIn.reply(exchange, 200, String.join("\t", tissues) + "\n");
		} else if (path.startsWith("Search_By_Proteins/args:")) {
			StandIn.reply(exchange, 200, search(arguments(path.substring("Search_By_Proteins/args:".length()))));
		} else {
			StandIn.reply(exchange, 404, "Not found: " + path + "\n");
		}
	}

	/** "ids=A,B;species=x;" as a map. */
	static Map<String, String> arguments(String args) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String arg : args.split(";")) {
			int eq = arg.indexOf('=');
			if (eq > 0)
				out.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		return out;
	}

	String search(Map<String, String> args) {
		Set<String> ids = StandIn.items(args.get("ids"));
		Set<String> species = StandIn.items(args.get("species"));
		Set<String> tissues = StandIn.items(args.get("tissues"));
		boolean allSpecies = "true".equals(args.get("conservedInSpecies"));
		boolean allTissues = "true".equals(args.get("conservedInTissues"));
		StringBuilder out = new StringBuilder(HEADER).append('\n');
		for (String id : ids) {
			// query UniProt -> partner UniProt -> the matching rows, in file order
			Map<String, List<String[]>> partners = new LinkedHashMap<String, List<String[]>>();
			String[] query = null;
			for (String[] row : interactions) {
				for (int end = 0; end <= 2; end += 2) {
					if (id.equalsIgnoreCase(row[UNIPROT1 + end]) || id.equalsIgnoreCase(row[SYMBOL1 + end])) {
						query = new String[] { row[UNIPROT1 + end], row[SYMBOL1 + end] };
						String partner = row[UNIPROT2 - end] + "\t" + row[SYMBOL2 - end];
						partners.computeIfAbsent(partner, k -> new ArrayList<String[]>()).add(row);
					}
				}
			}
			for (Map.Entry<String, List<String[]>> partner : partners.entrySet()) {
				Set<String> seenSpecies = new TreeSet<String>();
				Set<String> evidence = new LinkedHashSet<String>();
				Set<String> speciesWithTissues = new TreeSet<String>();
				for (String[] row : partner.getValue()) {
					if (!species.isEmpty() && !species.contains(row[SPECIES]))
						continue;
					Set<String> rowTissues = StandIn.items(row[TISSUES]);
					boolean tissueMatch = tissues.isEmpty()
							|| (allTissues ? rowTissues.containsAll(tissues) : !java.util.Collections.disjoint(rowTissues, tissues));
					seenSpecies.add(row[SPECIES]);
					if (tissueMatch) {
						speciesWithTissues.add(row[SPECIES]);
						evidence.add(row[EVIDENCE]);
					}
				}
				if (speciesWithTissues.isEmpty() || (allSpecies && !species.isEmpty() && !seenSpecies.containsAll(species)))
					continue;
				String[] p = partner.getKey().split("\t");
				out.append(id).append('\t').append(query[0]).append('\t').append(p[0]).append('\t').append(query[1]).append('\t')
						.append(p[1]).append('\t').append(String.join(",", speciesWithTissues)).append('\t')
						.append(String.join(",", evidence)).append('\n');
			}
		}
		return out.toString();
	}
}
