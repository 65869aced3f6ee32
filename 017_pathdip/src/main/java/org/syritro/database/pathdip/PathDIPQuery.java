package org.syritro.database.pathdip;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Query thread. It posts the request, copies the response into a temp file and reports through
 * parent.endQuery, with true only after a full save.
 */
public class PathDIPQuery extends Thread {

	private String ids;	/* node IDs string comma (,) separated e.g. "BDNF,HMBOX1" */
	private String idType; /* ID type e.g. "Gene Symbol" */
	private String table; /* Pathway table name e.g. KEGG10 */
	private String dataSets; /* list of required datasets comma (,) separated e.g. "KEGG,NCI-Nature PID,Reactome" */
	private URL url; /* url query */
	private String urlString; /*url query as string*/
	private String errors;/* error string */
	private BufferedReader in;/* reader of pathway table */
	private InputStreamReader ins;
	private InputStream instream;
	private File file;/* local resource of pathway table */
	public String progressString;/* progress string */
	public PathDIPQueryDialog parent; /* parent panel to be notified in sync */
	
	
	/*	Getters */
	
	public String getIdType(){
		return idType;
	}
	
	/* Constructor 
	 * init required fields*/
	public PathDIPQuery(PathDIPQueryDialog parent,String ids,String idType,String table,String dataSets){
		super();
		this.parent = parent;
		this.ids=ids;
		this.idType=idType;
		this.table=table;
		this.dataSets=dataSets;
	}
	/*
	 * main function 
	 * for each of required information calls corresponding time consuming functions.  
	 */
	public void run(){
		
		long time = System.currentTimeMillis();
		
		// Empty ids or a missing ID type fail before any network call, and errors explains why.
		if(ids.length()<1||idType==null||idType.length()<1){
			errors="Input not correct";
			parent.endQuery(false);
			return;
		}
		this.progressString="getting content";
		
		
		/*TODO: make sure all the connections are closed.*/
		try{
			
			// The same server as the GET requests: the preferences' URL and application.
			String path = Activator.pathdipPreferences.getUrl() + Activator.pathdipPreferences.getApplication() + "ServletPwNavigator";
			// Values go into the body exactly as passed; nothing is URL-encoded here.
			String bodyString = createParametersString(ids,idType,table,dataSets);
			
			URL url = new URL (path);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod( "POST" );

			//Parameters go here
			String USER_AGENT = "Mozilla/5.0";
			urlConn.setRequestProperty("User-Agent", USER_AGENT);
			urlConn.setRequestProperty("Accept-Language","en-US,en;q=0.5");
			// Must be set before getOutputStream, which otherwise throws a ProtocolException.
			urlConn.setDoOutput(true);
			
			// Send post request
			DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
			// writeBytes keeps only the low eight bits of each char, so the body is right only for
			// ASCII text.
			wr.writeBytes(bodyString);
			wr.flush();
			wr.close();
			
			// Only status 200 counts as success. Any other code, including other 2xx codes, fails
			// with errors naming the response code.
			int responseCode = urlConn.getResponseCode();
			if (responseCode == 200) {
				// The reader returned by getIn wraps the same stream that saveContentInFile
				// drains, so once the save finishes it has nothing left to read.
				instream = urlConn.getInputStream();
				ins=new InputStreamReader(instream);
				in=new BufferedReader(ins);
			}
			else {
				System.err.println("HttpURLConnection response code=" + responseCode);
				errors="HttpURLConnection response code=" + responseCode;
				System.err.println("URL=" + url);
				parent.endQuery(false);
				return;
			}
		}catch(IOException e){
			errors=e.getMessage();
			
			System.out.println("urlString="+urlString);
			e.printStackTrace();
			parent.endQuery(false);
			return;
		}
		
		System.out.println("before saving time " + (System.currentTimeMillis() - time));
		this.progressString="saving data on local drive";
		try{
			saveContentInFile(instream);
		}catch(IOException ioe){
			errors=ioe.getMessage();
			ioe.printStackTrace();
			parent.endQuery(false);
			return;
		}
		System.out.println("after saving time " + (System.currentTimeMillis() - time));
		parent.endQuery(true);
	}

	
	
/**
 * GET variant with the same endQuery contract. It builds the URL from the preferences instead of
 * posting a body.
 */
public void runGet(){
		
		if(ids.length()<1||idType==null||idType.length()<1){
			errors="Input not correct";
			parent.endQuery(false);
			return;
		}

		this.progressString="checking url";
		// createURL returns null after recording the message in errors.
		this.url=createURL(ids,idType,table,dataSets);
		if(url==null) {
			parent.endQuery(false);
			return;
		}
			
		
		/*save the http content*/
		this.progressString="getting content";
		try{
			instream = url.openStream();
			ins=new InputStreamReader(instream);
			in=new BufferedReader(ins);
		}catch(IOException e){
			errors=e.getMessage();
			
			System.out.println("urlString="+urlString);
			e.printStackTrace();
			parent.endQuery(false);
			return;
		}
		
		
		
		this.progressString="saving data on local drive";
		try{
			saveContentInFile(instream);
		}catch(IOException ioe){
			errors=ioe.getMessage();
			ioe.printStackTrace();
			parent.endQuery(false);
			return;
		}

		parent.endQuery(true);
	}
	
	private String createParametersString(String ids, String idType, String table, String dataSets) {
		// e.g. ids "BDNF,HMBOX1", idType "Gene%20Symbol", table "KEGG10", dataSets "KEGG,Reactome"
		// give
		// "who=navigator_2&typeChoice=Gene%20Symbol&IDs=BDNF,HMBOX1&TableName=KEGG10&DataSet=KEGG,Reactome".
		return "who=navigator_2&typeChoice=" + idType + "&IDs=" + ids + "&TableName=" + table + "&DataSet=" + dataSets;
	}
	
	/*
	 * @taking node IDs string comma separated e.g. "BDNF,HMBOX1", ID type e.g. "Gene Symbol", Pathway table name e.g. KEGG10
	 * @return required URL
	 */
	
	private URL createURL(String ids,String idType,String table,String dataSets){
			// Also stores urlString, which the error paths print.
			urlString=Activator.pathdipPreferences.getUrl()
					+Activator.pathdipPreferences.getApplication()+"ServletPwNavigator?who=navigator_2&typeChoice="+idType+"&IDs="
					+ids+"&TableName="+table+"&DataSet="+dataSets;
			
			System.out.println("pathDIP urlString="+urlString);
			URL u=null;
			try {
				u = new URL(urlString);
			} catch (MalformedURLException e) {
				
				errors=e.getMessage();
		
				e.printStackTrace();
				return null;
			}
		
			return u;
	}
	

	//TODO: this function cannot be accessed from other classes since it is private. 
	/*
	 * Save returned http content locally
	 * @taking reader of the pathway table
	 * @return true if save happened successfully, false otherwise
	 */
	
	private boolean saveContentInFile(InputStream in ) throws IOException{
		
		
		// Makes a new file on each call. The suffix has no dot, so names end directly in "tmp".
		file=File.createTempFile("n3e","tmp");
		BufferedWriter buf_out=null;
		FileWriter out=null;
		String input;
		
		BufferedReader buf_in=new BufferedReader(new InputStreamReader(in));
		
		try{
			
			out=new FileWriter(file,false);
			buf_out=new BufferedWriter(out);
			input=null;
			// Copies line by line in the default charset. Line endings become the platform
			// separator and the last line is always terminated.
			while((input=buf_in.readLine())!=null){
				buf_out.write(input);
				buf_out.newLine();
			}
			
			buf_out.close();
			out.close();
			in.close();
			
		
		}finally{		
			// Repeats the closes for the exception path. Closing an already closed stream has no
			// effect.
			if(in!=null){
				buf_in.close();
				in.close();
			}
			if(buf_out!=null){
				buf_out.close();
			}
		}
		
		// Returns true or throws; it never returns false.
		return true;
	}
	
	/**
	 * Kill this thread
	 */
	public void interrupt() {
		// Reports failure at once. run may still reach its own endQuery afterwards, so the parent
		// can be called twice.
		super.interrupt();
		parent.endQuery(false);
	}
	
	/* Getters */
	public String getErrors() {
		return errors;
	}
	public BufferedReader getIn() {
		return in;
	}
	public File getFile() {
		return file;
	}
	
}
