package org.syritro.obo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.obo.dataadapter.DefaultOBOParser;
import org.obo.dataadapter.OBOParseEngine;
import org.obo.dataadapter.OBOParseException;
import org.obo.datamodel.IdentifiedObject;
import org.obo.datamodel.Link;
import org.obo.datamodel.LinkDatabase;
import org.obo.datamodel.LinkedObject;
import org.obo.datamodel.OBOSession;

/**
 * A concrete implementation of the OBOService interface.
 * Parses the OBO ontology at the given URL, building a LinkDatabase.
 */
public class OBOServiceImpl implements OBOService {
	
	protected String url;
	protected String name;
	protected String prefix;
	protected OBOSession oboSession;
	
	/**
	 * Null means the ontology has not been parsed yet. getLinkDatabase builds it on demand, and
	 * setURL resets it.
	 */
	protected LinkDatabase linkDatabase = null;
	
	public OBOServiceImpl(String url, String name, String prefix) {
		this.url = url;
		this.name = name;
		this.prefix = prefix;
		
	}
	
	private void buildLinkDatabase() {
		DefaultOBOParser parser = new DefaultOBOParser();
		OBOParseEngine engine = new OBOParseEngine(parser);
		
		String path = url;
		//the Gene Ontology is read from the copy bundled with the plugin, written to a temporary file
		if (url.equals("http://purl.obolibrary.org/obo/go.obo")) {
			try {
				// The parser takes a path, so the bundled /data/go.obo resource is first copied to
				// a temporary file.
				InputStream inStream = Activator.bundleContext.getBundle().getResource("/data/go.obo").openStream();
				File targetFile = File.createTempFile("obo.go", ".txt");
				PrintWriter pw = new PrintWriter(targetFile);
				
				path = targetFile.getAbsolutePath();
				
				Scanner s = new Scanner(inStream);
				// The "\\A" delimiter makes the Scanner return the whole stream as one token, so
				// the loop normally runs once.
				s.useDelimiter("\\A");
				while (s.hasNext()) {
					pw.println(s.next());
				}
				pw.close();
				s.close();
				inStream.close();
				
			} catch (IOException e) {
				e.printStackTrace();
				// A null path skips parsing, but the session is still taken from the parser below.
				path = null;
			}
			engine.setPath(path);
		}
		else {
			engine.setPath(url);
		}
		
		try {
			if (path != null) {
				engine.parse();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OBOParseException e) {
			e.printStackTrace();
		} finally {
			if (path != null && !path.equals(url)) {
				new File(path).delete();
			}
		}
		// Reached even after an I/O or parse error, since those are only printed.
		oboSession = parser.getSession();
		this.linkDatabase = oboSession.getLinkDatabase();
	}

	@Override
	public LinkDatabase getLinkDatabase() {
		if (linkDatabase == null) {
			buildLinkDatabase();
		}
		return linkDatabase;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public void setURL(String URL) {
		this.url = URL;
		this.linkDatabase = null;
	}

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * Get a Set of the object with the given ID and all of its descendants.
	 * @param parent ID of parent
	 * @return Set of the parent and all descendants. Empty if no object has the ID
	 */
	@Override
	public Set<LinkedObject> getDescendants(String parent) {
		IdentifiedObject parentObject = getLinkDatabase().getObject(parent);
		Set<LinkedObject> results = new HashSet<LinkedObject>();
		if (parentObject != null && parentObject instanceof LinkedObject) {
			getChildren((LinkedObject)parentObject, results);
			results.add((LinkedObject)parentObject);
		}
		return results;
	}
	
	/**
	 * Adds every descendant of parent to found. found also serves as the visited set.
	 */
	public void getChildren(LinkedObject parent, Set<LinkedObject> found) {
		LinkDatabase linkDatabase = getLinkDatabase();
		if (linkDatabase.hasChildren(parent)) {
			Collection<Link> children = linkDatabase.getChildren(parent);
			for (Link child : children) {
				// Skipping objects already found means shared descendants and cycles are visited
				// only once.
				if (!found.contains(child.getChild())) {
					found.add(child.getChild());
					if (linkDatabase.hasChildren(child.getChild())) {
						getChildren(child.getChild(), found);
					}
				}
			}
		}
	}

	
	@Override
	public String getPrefix() {
		return this.prefix;
		
	}

	@Override
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
