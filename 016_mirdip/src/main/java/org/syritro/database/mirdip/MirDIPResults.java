/*
 * Parses tab-separated mirDIP result text into rows of string fields. It checks the header against
 * the unidirectional or bidirectional column layout, then resolves each row's microRNA and gene
 * symbol to graph object ids. The index constants address fields in those rows. TAIL and HEAD pick
 * the microRNA and gene ends, both in getNode and in findIds.
 */
package org.syritro.database.mirdip;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.syritro.dex.ObservableGraph;

public class MirDIPResults {

	/**
	 * The first four columns are the same in both layouts, so GENE_SYMBOL_INDEX through
	 * MICRORNA_INDEX work for either row kind.
	 */
	public static final String[] UNIDIRECTIONAL_RESULT_COLUMNS = new String[] { "Gene Symbol", "Uniprot", "Pseudogene", "MicroRNA", "Integrated Score", "Number of Sources", "Score Class", "Sources" };
	public static final String[] BIDIRECTIONAL_RESULT_COLUMNS = new String[] { "Gene Symbol", "Uniprot", "Pseudogene", "MicroRNA", "Original Gene Symbol", "Original MicroRNA", "Rank", "Source", "Confidence score", "Confidence class" };

	public static final int GENE_SYMBOL_INDEX = 0;
	public static final int UNIPROT_INDEX = 1;
	public static final int PSEUDOGE_INDEX = 2;
	public static final int MICRORNA_INDEX = 3;
	public static final int INTEGRATED_SCORE_INDEX = 4;
	public static final int NUMBER_OF_SOURCES_INDEX = 5;
	public static final int SCORE_CLASS_INDEX = 6;
	public static final int SOURCES_INDEX = 7;

	/**
	 * Bidirectional rows give positions 4 to 7 other meanings than the unidirectional indices
	 * above, so use the set that matches the row layout.
	 */
	public static final int ORIGINAL_GENE_SYMBOL_INDEX = 4;
	public static final int ORIGINAL_MICRORNA_INDEX = 5;
	public static final int RANK_INDEX = 6;
	public static final int SOURCE_INDEX = 7;
	public static final int CONFIDENCE_SCORE_INDEX = 8;
	public static final int CONFIDENCE_CLASS_INDEX = 9;

	public static final int VALIDATE_NONE = 0;
	public static final int VALIDATE_UNIDIRECTONAL_COLUMNS = 1;
	public static final int VALIDATE_BIDIRECTONAL_COLUMNS = 2;

	/**
	 * findIds loops from TAIL to HEAD and uses these as indexes into idAttributes and nodeIdMaps,
	 * so they must stay 0 and 1.
	 */
	public static final int TAIL = 0;
	public static final int HEAD = 1;



	/**
	 * The first line is the header and each later newline-separated line is a row. The method
	 * returns null on a header mismatch only when referenceNames is given. Empty input makes
	 * scanner.next() throw NoSuchElementException.
	 */
	public static List<String[]> parseResults(String results, String[] referenceNames) {
		Scanner scanner = new Scanner(results);
		scanner.useDelimiter("\n");
		String[] names = scanner.next().trim().split("\t");
		if (referenceNames != null && ! checkColumns(names, referenceNames)) {
			scanner.close();
			System.err.println("MirDIP error: Column names don't match");
			return null;
		}
		List<String[]> list = new ArrayList<String[]>();
		while (scanner.hasNext()) {
			// trim removes a trailing carriage return from CRLF text. split drops trailing empty
			// fields, so a row ending in blank columns gives a shorter array.
			String s = scanner.next().trim();
			String[] tokens = s.split("\\t");
			list.add(tokens);
		}
		scanner.close();
		return list;
	}



	/**
	 * Names must match exactly, case-sensitive and position by position, so the same names in
	 * another order fail.
	 */
	public static boolean checkColumns(String[] columnNames, String[] referenceNames) {
		if (columnNames.length != referenceNames.length) {
			return false;
		}
		for (int i = 0; i < columnNames.length; i++) {
			if (! columnNames[i].equals(referenceNames[i]))
				return false;
		}
		return true;
	}



	/**
	 * Does the same check as checkColumns, with the bidirectional header as the fixed reference.
	 */
	public static boolean validateBidirectionalColumns(String[] columnNames) {
		if (columnNames.length != BIDIRECTIONAL_RESULT_COLUMNS.length) {
			return false;
		}
		for (int i = 0; i < columnNames.length; i++) {
			if (! columnNames[i].equals(BIDIRECTIONAL_RESULT_COLUMNS[i]))
				return false;
		}
		return true;
	}



	/**
	 * Each row yields a microRNA node (TAIL) and a gene node (HEAD). An unresolved id goes into
	 * missingIdSet once when one is given; otherwise InvalidOID is stored in the map.
	 */
	public static void findIds(ObservableGraph og, List<String[]> dataList, int[] idAttributes, List<Map<String, Long>> nodeIdMaps, Collection<String> missingIdSet) {
		for (String[] data : dataList) {
			// Pass i=0 looks up the microRNA with idAttributes[0] and stores it in
			// nodeIdMaps.get(0). Pass i=1 does the same for the gene symbol with index 1.
			for (int i = TAIL; i <= HEAD; i++) {
				String idString = getNode(data, i);
				long oid = og.findObject(idAttributes[i], new Value().setString(idString));
				if (oid == Objects.InvalidOID && missingIdSet != null) {
					if (!missingIdSet.contains(idString)) missingIdSet.add(idString);
				} else {
					// A symbol that appears in several rows is put again, replacing its earlier
					// entry.
					nodeIdMaps.get(i).put(idString, oid);
				}
			}
		}
	}



	public static String createTimeStampString() {
		// Gives the prefix mirDIP_ plus local year-month-day, a literal T, and
		// hours:minutes:seconds. Two calls within the same second return equal strings.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		return new StringBuilder("mirDIP_").append(dateFormat.format(cal.getTime())).toString();
	}

	/**
	 * Any index other than TAIL or HEAD returns null.
	 */
	public static String getNode(String[] data, int index) {
		if (index == TAIL) {
			return data[MICRORNA_INDEX];
		}
		if (index == HEAD) {
			return data[GENE_SYMBOL_INDEX];
		}
		return null;
	}
}
