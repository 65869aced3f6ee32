/*
 * Holds one record of the dbxref listing. The accession is fixed when the object is built, and
 * setters fill in the other fields as DbxRefParser reads lines labelled with the prefix constants.
 */
package org.syritro.database.uniprot.dbxref;

public class DB {
	
	private String AC;
	private String Abbrev;
	private String Name;
	private String Ref;
	private String LinkTp;
	private String Server;
	private String Db_URL;
	private String Cat;
	
	/**
	 * Each label is 6 characters, then a colon and a space, so DB.trim can cut a fixed 8
	 * characters.
	 */
	public static final String AC_PREFIX	=	"AC    : ";
	public static final String Abbrev_PREFIX=	"Abbrev: ";
	public static final String Name_PREFIX	=	"Name  : ";
	public static final String Ref_PREFIX	=	"Ref   : ";
	public static final String LinkTp_PREFIX=	"LinkTp: ";
	public static final String Server_PREFIX=	"Server: ";
	public static final String Db_URL_PREFIX=	"Db_URL: ";
	public static final String Cat_PREFIX   =   "Cat   :";
	
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getRef() {
		return Ref;
	}
	public void setRef(String ref) {
		Ref = ref;
	}
	public String getLinkTp() {
		return LinkTp;
	}
	public void setLinkTp(String linkTp) {
		LinkTp = linkTp;
	}
	public String getServer() {
		return Server;
	}
	public void setServer(String server) {
		Server = server;
	}
	public String getDb_URL() {
		return Db_URL;
	}
	public void setDb_URL(String db_URL) {
		Db_URL = db_URL;
	}
	public String getCat() {
		return Cat;
	}
	public void setCat(String cat) {
		Cat = cat;
	}

	public String getAC() {
		return AC;
	}
	public String getAbbrev() {
		return Abbrev;
	}
	public void setAbbrev(String abbrev) {
		Abbrev = abbrev;
	}
	
	/**
	 * The accession can only be set here, because it has no setter.
	 */
	public DB(String AC){
		this.AC = AC;
	}
	
	
	// strips the 8-character field prefix from a dbxref line
	public static String trim(String line){
		// For example, "Name  : Foo" becomes "Foo". A line shorter than 8 characters makes
		// substring throw StringIndexOutOfBoundsException.
		return line.substring(8);
	}
	

	
}
