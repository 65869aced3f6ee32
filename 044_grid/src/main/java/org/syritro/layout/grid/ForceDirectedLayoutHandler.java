/*
 * Saves a ForceDirectedLayout as two lines of KEY=value text, holding the edge length and the
 * force scale, and reads them back into a new layout. Unknown keys are skipped, and a missing key
 * leaves that field at the value a new layout starts with.
 */
package org.syritro.layout.grid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class ForceDirectedLayoutHandler implements DataHandler<ForceDirectedLayout> {
	public static final String SERVICE_NAME = ForceDirectedLayoutHandler.class.getName();
	public static final String DELIMITER = "=";
	public static final String EDGE_LENGTH = "EDGE_LENGTH";
	public static final String FORCE_SCALE = "FORCE_SCALE";
	@Override
	public ForceDirectedLayout loadData(InputStream inputStream) 
	{
		ForceDirectedLayout output = new ForceDirectedLayout();
		
		// Uses the platform default charset, and the reader is not closed, which leaves the stream
		// to the caller.
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		
		String line;
		
		try 
		{
			line = in.readLine();
			while(line != null)
			{
				// Splits on '=', so "FORCE_SCALE=1.5" gives ["FORCE_SCALE", "1.5"]. The order of
				// lines does not matter.
				String[] column = line.split(DELIMITER);
				if(column[0].equals(EDGE_LENGTH))
				{
					// Float.valueOf throws NumberFormatException on a malformed number, and it is
					// not caught here.
					output.defaultEdgeLength = Float.valueOf(column[1]);
				}
				else if(column[0].equals(FORCE_SCALE))
				{
					output.forceScale = Float.valueOf(column[1]);
				}						
				line = in.readLine();
			}
		} 
		catch (IOException e) 
		{
			// Wrapped in an unchecked exception because loadData declares no checked exception.
			throw new RuntimeException("Could not read layout data", e);
		}
		return output;
	}

	@Override
	public void saveData(OutputStream outputStream,
			ForceDirectedLayout graphData) 
	{	
		PrintWriter out = new PrintWriter(outputStream);
		
		// Concatenating a float writes text such as 50.0, which Float.valueOf reads back.
		out.println(EDGE_LENGTH + DELIMITER + graphData.defaultEdgeLength);
		out.println(FORCE_SCALE + DELIMITER + graphData.forceScale);
		// The writer is flushed but not closed, so the caller still owns the stream.
		out.flush();
	}

	@Override
	public Version getMinimumVersion() 
	{
		return new Version(1, 0, 0);
	}

	@Override
	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
