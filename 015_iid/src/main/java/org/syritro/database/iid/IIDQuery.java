/*
 * Builds a protein search URL for the IID service from a list of IDs and optional species and
 * tissue filters. It then downloads the response and copies it line by line into a local file. A
 * caller constructs the object and calls runQuery; on false it reads getErrors, and on true it
 * reaches the saved copy through getFile. runQuery goes through createURL, opening the stream and
 * saveContentInFile in that order, and updates the public progressString before each stage.
 */
package org.syritro.database.iid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class IIDQuery
{
	private String interactorList, species, tissues;
	private boolean conservedInSpecies, conservedInTissues;
	
	private URL url;
	private String urlString, errors;
	private BufferedReader in;
	private InputStreamReader ins;
	private InputStream instream;	
	private File file;

	public String progressString;
	
	public IIDQuery (String interactorList, boolean conservedInSpecies, String species, boolean conservedInTissues, String tissues)
	{
		// Every whitespace character becomes a comma, so "P1 P2\nP3" is sent as ids=P1,P2,P3. Two
		// adjacent spaces leave an empty entry between commas.
		this.interactorList  = interactorList.replaceAll("\\s", ",");
		this.conservedInSpecies = conservedInSpecies;
		this.species = species;
		this.conservedInTissues = conservedInTissues;
		this.tissues = tissues;
	}
	
	public boolean runQuery()
	{		
		// Each failure path below stores the exception message (or this text) in errors before
		// returning false, and stops at the first failing stage.
		if (interactorList == null || interactorList.length() < 1)
		 {
			errors = "Input not correct";
			return false;
		 }
		
		progressString = "checking url"; 
		url = createURL(interactorList, conservedInSpecies, species, conservedInTissues, tissues);
		
		if (url == null) return false;
		
		progressString = "getting content";
		
		try
		{
			instream = url.openStream();
			ins = new InputStreamReader(instream);
			in = new BufferedReader(ins);			
		} catch (IOException e)
		{
			this.errors = e.getMessage();
			e.printStackTrace();
			return false;
		} 
		
		progressString = "saving data on local drive";
		
		try
		{
			saveContentInFile(instream);	
		} catch (IOException ioe)
		{
			errors = ioe.getMessage();
			return false;
		}
				
		return true;
	}
	
	private URL createURL (String interactorList, boolean conservedInSpecies, String species
			, boolean conservedInTissues, String tissues)
	{
		// Parameters are appended as key=value pairs, each closed by a semicolon, with no
		// escaping. For ids P1,P2, species conservation on and species "human" this gives
		// ...Search_By_Proteins/args:ids=P1,P2;conservedInSpecies=true;species=human;. A null
		// species or tissues string leaves that pair out.
		urlString = Activator.iidPreferences.getUrl() + Activator.iidPreferences.getApplication() 
			+ "Search_By_Proteins/args:ids=" + interactorList + ";";
		if (conservedInSpecies) urlString += "conservedInSpecies=true;";
		if (species != null) urlString += "species=" + species + ";";
		if (conservedInTissues) urlString += "conservedInTissues=true;";
		if (tissues != null) urlString += "tissues=" + tissues + ";";
		System.out.println(urlString);
		URL u;
		try
		{
			u = new URL(urlString);
			
		} catch (MalformedURLException e)
		{
			errors = e.getMessage();
			e.printStackTrace();
			return null;
		}
		
		return u;
	}
	
	private boolean saveContentInFile(InputStream in) throws IOException
	{
		// The name is relative, so the file lands in the process working directory and each query
		// overwrites the previous one (the writer is opened with append false).
		file = new File("navigator.temp.file");
		BufferedWriter buf_out = null;
		FileWriter out = null;
		BufferedReader buf_in = new BufferedReader(new InputStreamReader(in));
		
		try
		{
			out = new FileWriter(file, false);
			buf_out = new BufferedWriter(out);
			
			String input = null;
			// Lines are rewritten with the platform line separator, so the copy's line endings may
			// differ from the server's.
			while ((input = buf_in.readLine()) != null)
			{
		    	buf_out.write(input);
		      	buf_out.newLine();
			}
			buf_out.close();
			out.close();
			in.close();
		    return true;	
		}
		finally
		{
			// The finally block closes the streams when the copy throws partway; on success they
			// are closed a second time here.
			if (in != null) {
				buf_in.close();
				in.close();
			}
			if (buf_out != null) {
			     buf_out.close();
			}
		}
	}
	
	// return possible errors
	public String getErrors()
	{
		 return errors;
	}
	
	// return the URL readable object
	public BufferedReader getIn()
	{
		return this.in;
	}
	
	//return the file
	public File getFile(){
		
		return file;
	}
	
}
