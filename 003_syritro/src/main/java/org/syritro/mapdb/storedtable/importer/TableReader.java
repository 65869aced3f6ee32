/*
 * Reads a delimited text table line by line. The constructor opens the file in a named charset,
 * setters supply the separator, title row, header row count and cell parsers, and readIdRow reads
 * the title line to fix the column count and column names. Each readDataRow call skips any header
 * lines still unread, splits the next line, takes the key from the first column through the key
 * parser or from a running counter, and parses the remaining cells with the data parser. All reads
 * share one line counter, and readIdRow sets the column count that readDataRow compares against.
 */
package org.syritro.mapdb.storedtable.importer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.regex.Pattern;

public class TableReader extends Thread implements Closeable
{
	private String separator;
	private int idRow;
	private int columnCount;
	private StringParser keyParser;
	private StringParser dataParser;
	private int  headerRowCount;
	private Object keyHeader;
	private Vector<String> stringIdVector;
	
	private BufferedReader in = null;
	/**
	 * Counts lines read so far, so it is also the zero-based index of the next line.
	 */
	private int line = 0;
	private Object currentKey;
	private Vector<Object> currentData;
	/**
	 * Counter for generated keys; readIdRow resets it to 0 when there is no key parser, so the
	 * first data row gets key 1.
	 */
	private long entry;

	
	/**
	 * encoding is a charset name. If it is unknown or the file is missing, the error is printed and
	 * in stays null.
	 */
	TableReader(File file, String encoding) 
	{
		FileInputStream fileIn = null;
		try 
		{
			fileIn = new FileInputStream(file);
			in = new BufferedReader(new InputStreamReader(fileIn, encoding));
		}
		catch (UnsupportedEncodingException | FileNotFoundException e1) 
		{
			this.close();
			if (fileIn != null)
			{
				try
				{
					fileIn.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
			e1.printStackTrace();
		}
	}
	
	
	public void setSeparator(String separator) 
	{
		this.separator = separator;
	}

	public void setIdRow(int row) 
	{
		this.idRow = row;
	}
	public void setHeaderRowCount(int rowCount) 
	{
		this.headerRowCount = rowCount;
	}
	
	public void setKeyParser(StringParser p) 
	{
		this.keyParser = p;
	}

	public void setDataParser(StringParser p) 
	{
		this.dataParser = p;
	}
	
	public Vector<String> getStringIdVector() 
	{
		return stringIdVector;
	}
	
	public void readIdRow() 
	{
		assert line <= idRow;
		
		if (separator == null) 
		{
			System.out.println("Can't read the table: separator not set");
			return;
		}
		if (dataParser == null) 
		{
			System.out.println("Can't read the table: data parser not set");
			return;
		}
		if (keyParser == null) 
		{
			entry = 0;
		}
			
		line = 0;
		while (line < idRow)
		{
			if (this.readLine() == null)
			{
				break;
			}
		}
		
		String[] tokens = null;
		String idLine = readLine();
		if (idLine == null)
		{
			return;
		}
		// Pattern.quote makes the separator literal, so "|" or "." split on that character; split
		// also drops trailing empty tokens, so a title line ending in separators gives fewer
		// columns.
		tokens = idLine.split(Pattern.quote(separator));
		
		columnCount = tokens.length;
		
		int col = 0;
				
		if (keyParser == null) 
		{
			keyHeader = "";
		}
		else 
		{
			// With a key parser the first title cell names the key column and is left out of the
			// id vector.
			keyHeader  = tokens[0];
			col ++;
		}
		stringIdVector = new Vector<String>();
		for (int i = col; i < columnCount; i ++)
		{
			stringIdVector.add(tokens[i]);
		}		
	}

	Object getKeyHeader() 
	{
		return keyHeader;
	}

	public void run() 
	{
		
	}


	@Override
	public void close() 
	{
		if (in != null) 
		{
			try
			{
				in.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
	}


	public String readLine() 
	{
		try 
		{
			if (in == null)
			{
				return null;
			}
			String s = in.readLine(); 
			if (s != null)
			{
				line++;
			}
			return s;
		} catch (IOException e) 
		{
			e.printStackTrace();
			return null;
		}
	}


	public String readDataRow() 
	{
		// line counts from the start of the file, so headerRowCount is the total of lines before
		// data, title line included; with idRow 0 and headerRowCount 1 nothing more is skipped.
		while (line < headerRowCount)
		{
			if (readLine() == null)
			{
				return null;
			}
		}
		
		String s = readLine();
		if (s == null)
		{
			return null;			
		}
		// An empty line ends reading just as end of file does.
		if (s.isEmpty())
		{
			return null;			
		}
		
		String tokens[] = s.split(Pattern.quote(separator));
		
		int col = 0;
		// When the token count differs from the title row, no key is taken: currentKey keeps its
		// earlier value, entry does not advance and every token, the first included, is parsed as
		// data.
		if (tokens.length == columnCount) 
		{
			if (keyParser == null) 
			{
				entry ++;
				currentKey = entry; 
				
			}
			else
			{
				currentKey = keyParser.parseString(tokens[0]);
				col ++;
			}
		}
		
		Vector<Object> data = new Vector<Object>();
		for (int i = col; i < tokens.length; i++) 
		{
			// A cell that fails to parse is logged and stored as null, so each value keeps its
			// column.
			try 
			{
				data.add(dataParser.parseString(tokens[i]));
			}
			catch(NumberFormatException e)
			{
				System.err.println("String=" + s);
				System.err.println("tokens[0]=" + tokens[0]);
				System.err.println("col=" + col);
				e.printStackTrace();	
				data.add(null);
			}
		}
		currentData = data;
		// The raw line is returned; the parsed key and values are read through getCurrentKey and
		// getCurrentData.
		return s;
    }


	public Object getCurrentKey() 
	{
		return currentKey;
	}


	public Vector<Object> getCurrentData()
	{
		return currentData;
	}
}
