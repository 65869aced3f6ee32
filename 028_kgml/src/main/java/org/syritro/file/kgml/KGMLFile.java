/*
 * Reads a KGML file into a DOM tree and exposes the root element's child nodes by index, wrapping
 * element nodes as KGMLElement objects. Callers loop from 0 to getKGMLNodeCount and skip the null
 * that getElement returns for non-element children such as whitespace text; main does exactly this
 * and prints each element's type.
 */
package org.syritro.file.kgml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class KGMLFile {

	List<TreeMap<String, String>> attributeMapList=new ArrayList<TreeMap<String, String>>();
	Map<String,Integer> idMap;
	boolean readGraphicsInfo;
	NodeList nodeList;

	public KGMLFile(File kgmlFile, boolean readGraphicsInfo) throws ParserConfigurationException, SAXException, IOException {
		//Step 1 - Get an XML parser factory object
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//Do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		//Step 3 - Get a document builder object
		DocumentBuilder db = dbf.newDocumentBuilder();

		//Step 4 - Parse the input file
		Document doc = db.parse(kgmlFile);
		// normalize merges adjacent text nodes, so the child list holds no split text runs.
		doc.getDocumentElement().normalize();
		nodeList = doc.getDocumentElement().getChildNodes();
		this.readGraphicsInfo=readGraphicsInfo;
	}

	/**
	 * A child element whose tag is not a KGMLElementTypes constant makes valueOf throw inside the
	 * KGMLElement constructor.
	 */
	public KGMLElement getElement(int i) {
		Node kgmlNode =  nodeList.item(i);
		if (kgmlNode.getNodeType() == Node.ELEMENT_NODE) {
			return new KGMLElement(kgmlNode, readGraphicsInfo);
		} else {
			return null;
		}
	}

	public int getKGMLNodeCount() {
		return nodeList.getLength();
	}

	/**
	 * Splits on single spaces: "a b" gives [a, b], while a doubled space yields an empty item
	 * between the names.
	 */
	public Collection<String> getSimpleNames(String compositeName) {
		return Arrays.asList(compositeName.split(" "));
	}
	
	public static void main(String[] args) throws Throwable {
		KGMLFile kf = new KGMLFile(new File("../keggdata/hsa05216.xml"),false);
	    for (int i=0; i<kf.getKGMLNodeCount(); i++) {
	    	KGMLElement e=kf.getElement(i);
	    	if (e!=null) {
	    		System.out.println(e.getElementType());
	    	} else {
	    		System.out.println(e);
	    	}
	    }
	}
}
