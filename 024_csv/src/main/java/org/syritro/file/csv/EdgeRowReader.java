package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.io.CSVReader;
import com.sparsity.sparksee.io.RowReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.syritro.dex.EdgeKey;
import org.syritro.dex.ObservableGraph;

/**
 * Feeds CSV rows to the loader, skipping any row whose tail and head IDs repeat an earlier row.
 */
public class EdgeRowReader extends RowReader {
	int row;
	Set<EdgeKey> seenIds;
	protected CSVReader rr = new CSVReader( );
	ObservableGraph graph;
	ArrayList<Integer> nodeAttributeList;
	int headColumn;
	int tailColumn;
	int headIdAttribute;
	int tailIdAttribute;
	int edgeType;
	int headerLines;

	public EdgeRowReader( ObservableGraph graph2, int headIdAttribute, int tailIdAttribute, int edgeType
			, int headerLines ) {
		graph = graph2;
		seenIds = new HashSet<EdgeKey>( );
		rr = new CSVReader( );

		this.headIdAttribute = headIdAttribute;
		this.tailIdAttribute = tailIdAttribute;
		this.edgeType = edgeType;
		// Header lines are fixed here. loadFile does not change them.
		this.headerLines = headerLines;
	}

	public void loadFile( File file, int headColumn, int tailColumn, int headIdAttribute
			, int tailIdAttribute, int edgeType ) {

		this.headColumn = headColumn;
		this.tailColumn = tailColumn;
		this.headIdAttribute = headIdAttribute;
		this.tailIdAttribute = tailIdAttribute;
		this.edgeType = edgeType;

		try {
			rr.open( file.getAbsolutePath( ) );
			rr.setStartLine( headerLines );
		} catch ( IOException e1 ) {
			e1.printStackTrace( );
		}

		try {
			// Clears seen keys and the row counter so a reload starts fresh.
			reset( );
		} catch ( IOException e ) {
			e.printStackTrace( );
		}
	}

	/**
	 * Joins with tabs, e.g. {"a","b"} gives "a\tb"; an empty array gives "".
	 */
	public String arrayToString( String[] array ) {
		String output = "";
		for ( int i = 0; i < array.length; i++ ) {
			if ( i != 0 ) {
				output += "\t";
			}
			output += array[i];
		}
		return output;
	}

	public void close( ) throws IOException {
		rr.close( );
	}

	@Override public boolean read( StringList row ) throws IOException {
		row.clear( );
		StringList possibleRow = new StringList( );
		boolean rowFound = false;

		while ( rr.read( possibleRow ) ) {

			String[] columns = new String[possibleRow.count( )];
			int i = 0;
			for ( String string : possibleRow ) {
				columns[i] = string;
				i++;
			}

			String headId = columns[headColumn];
			String tailId = columns[tailColumn];

			// Key built from tail then head, the reverse of the column order above.
			EdgeKey edgeId = new EdgeKey( tailId, headId );

			// skip rows whose edge was already read
			if ( seenIds.contains( edgeId ) ) {
				// Emptied so the next read starts from an empty list.
				possibleRow.clear( );
			} else {
				rowFound = true;
				seenIds.add( edgeId );
			}

			if ( rowFound )
				break;

		}

		if ( rowFound ) {

			for ( String string : possibleRow ) {
				row.add( string );
			}
			// Counts returned rows, not file lines, so skipped duplicates are excluded.
			this.row++ ;
			return rowFound;
		} else {
			return rowFound;
		}
	}

	@Override public int getRow( ) {
		return row;
	}

	@Override public boolean reset( ) throws IOException {
		row = 0;
		// Without this, a second pass would skip every row as already seen.
		seenIds.clear( );
		rr.reset( );
		return true;
	}

}
