// Stand-in for the PathDIP web service (017's PATHDIP_URL + PATHDIP_APPLICATION): query parameters and pathway enrichment over pathdip-*.tsv.
package org.syritro.stubs.servers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Serves PATH + "ServletPwNavigator":
 * <ul>
 * <li>who=navigator_1 (GET) - the query parameters, one "Key=a,b" line each: Types (the ID types), DataSets (the
 * pathway sources) and Tables (the membership tables);</li>
 * <li>who=navigator_2 (POST form, or GET) with typeChoice, IDs (comma-separated), TableName and DataSet (comma-separated
 * sources) - the enrichment of the IDs' genes in the table's pathways of those sources: a "P-values" section (header
 * "Pathway Source, Pathway Name, p-value", one line per pathway holding a query gene, most significant first; the
 * p-value is the hypergeometric chance of at least that many query genes among the pathway's members, out of all
 * genes of pathdip-genes.tsv), an empty line, then a "Results" section (header "Pathway Source, Pathway Name" and
 * the ID types, one line per pathway and query gene in it).</li>
 * </ul>
 */
public class PathdipService implements HttpHandler {

	public static final String PATH = "/pathDIP/";

	static final int TABLE = 0, SOURCE = 1, NAME = 2, MEMBERS = 3;

	final List<String[]> genes = StandIn.rows("pathdip-genes.tsv");
	final List<String[]> pathways = StandIn.rows("pathdip-pathways.tsv");
	final String[] types = StandIn.text("pathdip-genes.tsv").split("\r?\n")[1].split("\t");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = StandIn.form(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod()))
			form.putAll(StandIn.form(StandIn.body(exchange)));
		if (!exchange.getRequestURI().getPath().equals(PATH + "ServletPwNavigator")) {
			StandIn.reply(exchange, 404, "Not found\n");
		} else if ("navigator_1".equals(form.get("who"))) {
			StandIn.reply(exchange, 200, parameters());
		} else if ("navigator_2".equals(form.get("who"))) {
			int type = java.util.Arrays.asList(types).indexOf(form.get("typeChoice"));
			if (type < 0)
				StandIn.reply(exchange, 400, "Unknown ID type: " + form.get("typeChoice") + "\n");
			else
				StandIn.reply(exchange, 200, enrichment(type, StandIn.items(form.get("IDs")), form.get("TableName"),
						StandIn.items(form.get("DataSet"))));
		} else {
			StandIn.reply(exchange, 400, "Unknown request\n");
		}
	}

	String parameters() {
		Set<String> sources = new LinkedHashSet<String>();
		Set<String> tables = new LinkedHashSet<String>();
		for (String[] pathway : pathways) {
			tables.add(pathway[TABLE]);
			sources.add(pathway[SOURCE]);
		}
		return "Types=" + String.join(",", types) + "\nDataSets=" + String.join(",", sources) + "\nTables=" + String.join(",", tables) + "\n";
	}

	String enrichment(int type, Set<String> ids, String table, Set<String> sources) {
		// the query genes: rows of the gene table whose ID of the chosen type was asked for
		List<String[]> query = new ArrayList<String[]>();
		for (String[] gene : genes)
			if (ids.contains(gene[type]))
				query.add(gene);
		List<String[]> hits = new ArrayList<String[]>();
		List<Double> pValues = new ArrayList<Double>();
		List<List<String[]>> members = new ArrayList<List<String[]>>();
		for (String[] pathway : pathways) {
			if (!pathway[TABLE].equals(table) || !sources.contains(pathway[SOURCE]))
				continue;
			Set<String> symbols = StandIn.items(pathway[MEMBERS]);
			List<String[]> in = new ArrayList<String[]>();
			for (String[] gene : query)
				if (symbols.contains(gene[0]))
					in.add(gene);
			if (in.isEmpty())
				continue;
			double p = upperTail(genes.size(), symbols.size(), query.size(), in.size());
			// keep the pathways sorted by p-value
			int at = 0;
			while (at < pValues.size() && pValues.get(at) <= p)
				at++;
			hits.add(at, pathway);
			pValues.add(at, p);
			members.add(at, in);
		}
		StringBuilder out = new StringBuilder("P-values\nPathway Source\tPathway Name\tp-value\n");
		for (int i = 0; i < hits.size(); i++)
			out.append(hits.get(i)[SOURCE]).append('\t').append(hits.get(i)[NAME]).append('\t').append(pValues.get(i)).append('\n');
		out.append("\nResults\nPathway Source\tPathway Name\t").append(String.join("\t", types)).append('\n');
		for (int i = 0; i < hits.size(); i++)
			for (String[] gene : members.get(i))
				out.append(hits.get(i)[SOURCE]).append('\t').append(hits.get(i)[NAME]).append('\t').append(String.join("\t", gene)).append('\n');
		return out.toString();
	}

	/** P(X >= k) for X hypergeometric: n draws from N genes of which K are the pathway's. */
	static double upperTail(int N, int K, int n, int k) {
		double p = 0;
		for (int i = k; i <= Math.min(n, K); i++)
			p += Math.exp(logChoose(K, i) + logChoose(N - K, n - i) - logChoose(N, n));
		return Math.min(1.0, p);
	}

	static double logChoose(int n, int k) {
		if (k < 0 || k > n)
			return Double.NEGATIVE_INFINITY;
		double out = 0;
		for (int i = 1; i <= k; i++)
			out += Math.log(n - k + i) - Math.log(i);
		return out;
	}
}
