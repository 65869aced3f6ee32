/*
 * Row source that drops a row whose id repeats, or whose id is already on a node of the given type
 * in the workspace graph. loadFile must run before reading. It scans the file once, writes each
 * kept row to a temporary file, then opens a second CSV reader on that file, and read, getRow,
 * reset and close all pass through to that reader.
 */
package org.syritro.file.csv;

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

/**
 * Removes rows with duplicate ids from input files
 */
public class NodeRowReader extends RowReader {
	int row;
	
    /**
     * Ids are compared as strings, so values of existing nodes are added in their toString form.
     */
    Set<String> seenIds;
	protected CSVReader rr = null;
	DelimitedTxtDialog settings;
	ArrayList<Integer> nodeAttributeList;
	int indexColumn;
	
	File tempFile;
	
	public NodeRowReader( DelimitedTxtDialog settings) {
		seenIds = new HashSet<String>();
		this.settings = settings;
	}
	
	public void loadFile( File inputFile, int nodeType, int nodeAttribute,  int indexColumn, String locale, String delim )  {
		this.indexColumn = indexColumn;
		
		
		//Deal with nodes that already exist
		// Only add this preselect if we are doing the extended functions
		
		if( (settings.getGraph() != null) && ((settings.getMode() == DelimitedTxtMode.IMPORT_ALL_NODES)  || (settings.getMode() == DelimitedTxtMode.IMPORT_ALL_EDGES) || (settings.getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH)) ){
			Set<Long> existingNodes = settings.getGraph().getObservableGraph().select(nodeType);
			for (Long oid : existingNodes)  {
				Value v = settings.getGraph().getObservableGraph().getAttribute(oid, nodeAttribute);
				seenIds.add(v.toString());
			}
		}
		
		try {
			rr = new CSVReader();
			rr.setLocale(locale);
			rr.setSeparator(delim);
			rr.setNumLines(0);
			// Header lines are skipped only here; the temporary file holds data rows alone, so the
			// second reader sets no start line.
			rr.setStartLine(settings.getHeaderLines());
			rr.open(inputFile.getAbsolutePath());
			
			tempFile = File.createTempFile("nodeRowReader", ".csv");
			tempFile.deleteOnExit();
			PrintWriter out = new PrintWriter(new FileWriter(tempFile));
			
			StringList stringList = new StringList();
			int index;
			while( rr.read(stringList) ) {
				StringListIterator i = stringList.iterator();
				index = 0;
				if( i.hasNext()) {
					String line = i.next();
					String id = null;
					// id stays null when the row has fewer than indexColumn + 1 cells, and such a
					// row is dropped below.
					if( index == indexColumn )
						id = line;
					// Each cell is wrapped in double quotes with inner quotes doubled, so a cell
					// a"b is written as "a""b".
					line = "\"" + line.replace("\"", "\"\"") + "\"";
					while(i.hasNext()) {
						index++;
						String next = i.next();
						if( index == indexColumn )
							id = next;
						// Cells are rejoined quoted, with the same separator that the second reader
						// is configured with, so a cell holding the separator stays one cell.
						line += delim + "\"" + next.replace("\"", "\"\"") + "\"";
					}
					//If there is no id, then ignore this node
					if( (id != null) && !seenIds.contains(id) ){
						// Recording the id here keeps only its first row, and later rows with the
						// same id are skipped.
						seenIds.add(id);
						out.println(line);
					}
				}
				stringList = new StringList();
			}
			out.close();
			rr.close();
			
			rr = new CSVReader();
			rr.setLocale(locale);
			rr.setSeparator(delim);
			rr.setNumLines(0);
			rr.open(tempFile.getAbsolutePath());
			
			System.out.println("Node File "+tempFile.getPath()+" "+tempFile.getName());
			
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
