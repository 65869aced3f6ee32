/*
 * Serves rows for a node import in which each row carries a node id not seen before. loadFile
 * reads the input file, keeps only the first row for each id found in the chosen column, writes
 * those rows to a temporary file and reopens a reader on it; read, getRow, reset and close then
 * delegate to that reader. Ids already stored on existing nodes of the given type are added to the
 * seen set first, and the set persists across loadFile calls on the same instance.
 */
package org.syritro.file.sif;

import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.StringListIterator;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.io.CSVReader;
import com.sparsity.sparksee.io.RowReader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SifNodeReader extends RowReader {

	int row;
	/**
	 * loadFile adds to this set but does not clear it, so an id kept in one pass is skipped in the
	 * next.
	 */
	Set<String> seenIds;
	protected CSVReader rr = null;
	GraphBaker settings;

	ArrayList<Integer> nodeAttributeList;
	int indexColumn;
	
	File tempFile;
	
	public SifNodeReader(GraphBaker sifGraphBaker){
		settings = sifGraphBaker;
		 seenIds = new HashSet<String>();

	}
	
	
	public void loadFile(File file, int nodeType, int nodeAttribute, 
			int indexColumn, String csvLocale, String csvDelimiter ){
		
		this.indexColumn = indexColumn;
		
		// Remember ids of nodes already in the graph so they are not written again
		if (settings.getGraph() != null) {
			Set<Long> existingNodes = settings.getGraph().getObservableGraph().select(nodeType);
			for (Long oid : existingNodes) {
				Value value = settings.getGraph().getObservableGraph().getAttribute(oid.longValue(), nodeAttribute);
				seenIds.add(value.toString());
			}
		}
		
		
		try {
			rr = new CSVReader();
			rr.setLocale(csvLocale);
			rr.setSeparator(csvDelimiter);
			rr.setNumLines(0);
			rr.setStartLine(settings.getHeaderLines());
			rr.open(file.getAbsolutePath());
			this.tempFile = File.createTempFile("nodeRowReader", ".csv");
			tempFile.deleteOnExit();
			PrintWriter out = new PrintWriter(new FileWriter(tempFile));
			StringList stringList = new StringList();
			while (rr.read(stringList)) {
                StringListIterator i = stringList.iterator();
                String line, next, id = null;
                int index;
                index = 0;
                // A row with no fields is skipped; a row with fewer than indexColumn + 1 fields
                // leaves id null and is also dropped.
                if (i.hasNext()) {
                	next = i.next();
    				if (index == this.indexColumn) {
    					id = next;
    				}
                	line = next;
                	while (i.hasNext()) {
    					index++;
    					next = i.next();
    					if (index == this.indexColumn) {
    						id = next;
    					}
                		// Rebuilds the row with the same delimiter so the temp file splits into
                		// the same columns.
                		line = line + csvDelimiter + next;
                	}
                	if (id != null && !seenIds.contains(id)) {
                		seenIds.add(id);
                		out.println(line);
                		
                	}
                }
				stringList = new StringList();
			}
			out.close();
			rr.close();
			rr = new CSVReader();
			rr.setLocale(csvLocale);
			rr.setSeparator(csvDelimiter);
			rr.setNumLines(0);
			// The temp file is reopened without a start line, because header lines were already
			// skipped when it was written.
			rr.open(tempFile.getAbsolutePath());
			System.out.println("Node File " + tempFile.getPath() + " " + tempFile.getName());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}	
	}

	
	public void close() throws IOException {
		rr.close();
		
	}

	
	public boolean read(StringList row) throws IOException {
		return rr.read(row);
	}

	
	public int getRow() throws IOException {
		return rr.getRow();
	}

	
	public boolean reset() throws IOException {
		return rr.reset();
	}
}
