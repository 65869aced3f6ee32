// Stand-in for UniProt's web server (019's UNIPROT_URL, 020's DBXREF_URL): flat-file entries from uniprot.dat and the dbxref.txt list.
package org.syritro.stubs.servers;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves PATH + "&lt;accession&gt;.txt": the entry of uniprot.dat whose AC line lists the accession (or whose ID line
 * names it), from its ID line to its "//" line; 404 for an unknown one. Serves DBXREF (the list of cross-referenced
 * databases) as shipped.
 */
public class UniprotService implements HttpHandler {

	public static final String PATH = "/uniprot/";
	public static final String DBXREF = "/dbxref.txt";

	final String[] entries = StandIn.text("uniprot.dat").split("(?m)^//\r?\n");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals(DBXREF)) {
			StandIn.reply(exchange, 200, StandIn.text("dbxref.txt"));
			return;
		}
		String accession = path.startsWith(PATH) && path.endsWith(".txt") ? path.substring(PATH.length(), path.length() - 4) : "";
		for (String entry : entries) {
			if (accession.isEmpty() || !entry.startsWith("ID   "))
				continue;
			for (String line : entry.split("\r?\n")) {
				boolean named = line.startsWith("ID   ") && line.substring(5).trim().split("\\s+")[0].equalsIgnoreCase(accession);
				boolean listed = line.startsWith("AC   ") && (" " + line.substring(5)).contains(" " + accession + ";");
				if (named || listed) {
					StandIn.reply(exchange, 200, entry + "//\n");
					return;
				}
			}
		}
		StandIn.reply(exchange, 404, "No entry: " + accession + "\n");
	}
}
