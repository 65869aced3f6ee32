/*
 * Wraps one KGML DOM element as its tag type, a copy of its attributes and, for group entries, the
 * ids of its component children; graphics info is read only when requested.
 */
package org.syritro.file.kgml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class KGMLElement {
	KGMLElementTypes type;
	Map<String,String> attributeMap;
	KGMLGraphicsInfo graphicsInfo;
	Set<String> childSet=null;
	
	boolean isGroup=false;
	
	public KGMLElement(Node kgmlNode, boolean readGraphicsInfo) {
		// The tag name must match a KGMLElementTypes constant, or valueOf throws
		// IllegalArgumentException.
		type = KGMLElementTypes.valueOf(kgmlNode.getNodeName());
		attributeMap=new HashMap<String, String>();
		if (kgmlNode.hasAttributes()) {
			for (int i = 0 ; i < kgmlNode.getAttributes().getLength(); i++) {
				Node node = kgmlNode.getAttributes().item(i);
				attributeMap.put(node.getNodeName(), node.getNodeValue());
			}
		}
		// Only elements whose type attribute is group get a child set; other elements keep
		// childSet null and isGroup false.
		if (attributeMap.get("type").equals("group")) {
			childSet=findChildren(kgmlNode.getChildNodes());
			isGroup=true;
		}
		if (readGraphicsInfo) {
			graphicsInfo=new KGMLGraphicsInfo(kgmlNode);
		}
	}
	
	public Map<String,String> getAttributeMap() {
		return attributeMap;
	}
	
	public KGMLGraphicsInfo getGraphicsInfo() {
		return graphicsInfo;
	}
	
	public KGMLElementTypes getElementType() {
		return type;
	}

	public boolean isGroup() {
		return isGroup;
	}
	
	/**
	 * Collects the id attribute of each component child; duplicate ids collapse into one.
	 */
	Set<String> findChildren(NodeList components) {
		Set<String> childList = new HashSet<String>();
		for (int l=0; l<components.getLength(); l++) {
			Node childNode = components.item(l);
			if (childNode.getNodeName().equals(KGMLFileParser.COMPONENT)) {
				childList.add(childNode.getAttributes().getNamedItem(KGMLFileParser.ID).getNodeValue());
			}
		}
		return childList;
	}
	
    public Set<String> getChildren(){
    	return childSet;
    } 
}
