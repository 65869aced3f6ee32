/*
 * Reads per-node string attributes from a delimited file whose first line holds column headers.
 * Each attribute name registered with addParser gets a StringParser. parse first maps every
 * registered name to its header column, then for each data line looks up the node ID of the first
 * field in nodeMap and passes that line's value for the column to each parser. getAttributeMap
 * returns what one named parser collected.
 */
package torrafen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NodeAttributeParser 
{
	HashMap<String, StringParser> stringParserMap = new HashMap<String, StringParser>();
	Map<String, Long> nodeMap;
	
	public NodeAttributeParser(Map<String, Long> nodeMap)
	{
		this.nodeMap = nodeMap;
	}
	
	public void addParser(String name)
	{
		// Registering a name twice keeps the existing parser and the values it already holds.
		if(stringParserMap.containsKey(name)) return;
		stringParserMap.put(name, new StringParser(name));
	}
	
	public void removeParser(String name)
	{
		stringParserMap.keySet().remove(name);
	}
	
	public void parse(File file, String separator) throws IOException, ParseException
	{	
		BufferedReader bReader = new BufferedReader(new FileReader(file));
		try {
		System.out.println(new Date() + ". Reading " + file.getCanonicalPath());

		// The first line must be the header row; separator is used as a regular expression.
		String[] headers = bReader.readLine().split(separator);
		for(String name : stringParserMap.keySet())
		{
			int column = -1;
			for(int i = 0; i < headers.length; i++)
			{
				System.out.println(headers[i]);
				if(headers[i].equals(name))
				{
					column = i;
					break;
				}
			}
			// A registered name missing from the header stops the parse before any data line is
			// read.
			if(column == -1) throw new ParseException("Column name not found " + name, 1);
			stringParserMap.get(name).column = column;
		}
		
		String line;
		while ((line = bReader.readLine()) != null) 
		{
			String[] strings = line.split(separator);
			
			// A first field that is not in nodeMap gives a null id, which is still passed to every
			// parser.
			Long id = nodeMap.get(strings[0]);
			
			for(StringParser parser:stringParserMap.values()) 
			{
				parser.parse(id, strings[parser.column]);
			}
		}
		} finally { bReader.close(); }
		System.out.println("Done parsing " + file.getCanonicalPath());
	}
	
	public Map<Long, String> getAttributeMap(String name)
	{
		return stringParserMap.get(name).getValueMap();
	}
}
