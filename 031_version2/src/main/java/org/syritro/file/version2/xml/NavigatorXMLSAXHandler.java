package org.syritro.file.version2.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Element;
import org.jdom2.input.sax.SAXHandler;
import org.syritro.dex.EdgeKey;
import org.syritro.xml.XMLUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 *  This class subclasses the JDOM2 SAXHandler, the SAXHandler handles the
 *  majority of the parsing of the XML file by generating a JDOM XML tag tree.
 *  This subclass collects the JDOM2 Elements of individual nodes, edges and
 *  subsets and associates them with node and edge IDs, so that they can be
 *  used later to build the graph.
 */

public class NavigatorXMLSAXHandler extends SAXHandler implements ContentHandler
{
  /**
   * Node ID to that node's Elements. The LinkedHashMap built in the constructor keeps keys in
   * document order.
   */
  protected HashMap<String, Set<Element>> nodeElementMap;
  protected HashMap<EdgeKey, Set<Element>> edgeElementMap;

  /**
   * Subset parent node ID to the IDs of its member nodes. subsetEdgeMap holds that subset's edge
   * keys.
   */
  protected HashMap<String, Set<String>> subsetNodeMap;
  protected HashMap<String, Set<EdgeKey>> subsetEdgeMap;
  // ElementMaps for subsets
  protected HashMap<String, Set<Element>> subsetElementMap;

  protected HashMap<EdgeKey, Set<Element>> subsetToSubsetEdgeElementMap;
  /**
   * Keys always put the subset ID first and the plain node ID second, whatever order the file
   * lists them in.
   */
  protected HashMap<EdgeKey, Set<Element>> subsetToNodeEdgeElementMap;

  protected String graphName;

  public String fileVersion = null;

  // Position/Zoom
  public float xPos = 0;

  public float yPos = 0;

  public float zoom = 1.0f;

  /**
   *  Constructor for SAXHandler. Constructs the Data Structures used by the handler. 
   */
  protected NavigatorXMLSAXHandler() 
  {
    super();

    // DataStructures
    nodeElementMap = new LinkedHashMap<String, Set<Element>>();
    subsetElementMap = new LinkedHashMap<String, Set<Element>>();
    edgeElementMap = new LinkedHashMap<EdgeKey, Set<Element>>();

    subsetNodeMap = new LinkedHashMap<String, Set<String>>();
    subsetEdgeMap = new LinkedHashMap<String, Set<EdgeKey>>();

    subsetToSubsetEdgeElementMap = new LinkedHashMap<EdgeKey, Set<Element>>();
    subsetToNodeEdgeElementMap = new LinkedHashMap<EdgeKey, Set<Element>>();

  }

  public void startDocument() 
  {
    super.startDocument();
  }


  public void processingInstruction(String target, String data) throws SAXException
  {
    super.processingInstruction(target, data);
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    super.startPrefixMapping(prefix, uri);
  }

  public void endPrefixMapping(String prefix) throws SAXException
  {
    super.endPrefixMapping(prefix);
  }

  /**
   * Effects: Inspects the tags opened by the parser to look for tags which have
   * information specific to this file format (the Navigator 2.x XML file format):
   * the network name, the file version, and the value tags whose character
   * content should be kept.
   */
  public void startElement(String namespaceURI, String localName,
      String rawName, Attributes atts) throws SAXException 
      {
    // The superclass call comes first, so the JDOM element for this tag is built before anything
    // here relies on it.
    super.startElement(namespaceURI, localName, rawName, atts);

    // Handle Node/Edge Structure of file
    if (rawName.equalsIgnoreCase("filterNodeList") || rawName.equalsIgnoreCase("filterEdgeList") ||
        rawName.equalsIgnoreCase("networkNodeList") || rawName.equalsIgnoreCase("networkEdgeList") ||
        rawName.equalsIgnoreCase("compositeEdgeList") || rawName.equalsIgnoreCase("parentNode") ||
        rawName.equalsIgnoreCase("subsetNodeList") || rawName.equalsIgnoreCase("subsetEdgeList"))
    {
      // handled in endElement(...)
    } else if (rawName.equalsIgnoreCase("networkInfo"))
    {
      String name = atts.getValue("name");
      if (name != null)
      {
        graphName = name;
      }
    } else if (rawName.equalsIgnoreCase("fileVersion"))
    {
      String name = atts.getValue("value");
      if (name != null)
      {
        fileVersion = name;
      }
    } else if (rawName.equalsIgnoreCase("paused") || rawName.equalsIgnoreCase("blended"))
    {
      // ignored
    } else if (rawName.equalsIgnoreCase("node") || rawName.equalsIgnoreCase("edge"))
    {
      // node/edge info read in endElement(...) method
    } else if (rawName.equalsIgnoreCase("label"))
    {
      // ignored
    } else if (rawName.equalsIgnoreCase("value") || rawName.equalsIgnoreCase("description") || 
        rawName.equalsIgnoreCase("evidence") || rawName.equalsIgnoreCase("goCategory")) 
    {
      // Outside these tags characters() drops text, so only their content reaches the JDOM tree.
      readChars = true;
    }
  }

  boolean readChars = false;

  /**
   *  Effects: Collects the node, edge and subset Elements of the closed lists
   *  and reads the position and zoom of the network.
   */
  public void endElement(String uri, String localName, String rawName) throws SAXException 
  {
    // Lists are read when they close, once all their child elements are complete.
    if (rawName.equalsIgnoreCase("networkNodeList")) 
    {
      List<Element> nodes = getCurrentElement().getChildren("node");
      for (Element e : nodes) 
      {
        String nodeID = e.getAttributeValue("id");
        addElement(nodeElementMap, nodeID, e);
      }
    } else if (rawName.equalsIgnoreCase("networkEdgeList")) 
    {
      List<Element> edgeElements = getCurrentElement().getChildren("edge");
      for (Element edgeElement : edgeElements) 
      {
        // Only the first two nodes of edgeNodeList form the key, in the order the file gives them.
        List<Element> nodes = edgeElement.getChild("edgeNodeList").getChildren("node");

        String node1Name = nodes.get(0).getAttributeValue("id");
        String node2Name = nodes.get(1).getAttributeValue("id");

        EdgeKey edge = new EdgeKey(node1Name, node2Name);

        addElement(edgeElementMap, edge, edgeElement);
      }
    } else if (rawName.equalsIgnoreCase("subsetList")) 
    {
      List<Element> subsetElements = getCurrentElement().getChildren("subset");
      for (Element subsetElement : subsetElements) 
      {
        Element parentElement = subsetElement.getChild("parentNode");
        String parentID = parentElement.getChild("node").getAttributeValue("id");
        // The parentNode element is stored, not the whole subset element. Its presence in this map
        // is what marks an ID as a subset in compositeEdgeList.
        addElement(subsetElementMap, parentID, parentElement);

        Element nodeListElement = subsetElement.getChild("subsetNodeList");
        Element edgeListElement = subsetElement.getChild("subsetEdgeList");

        Set<String> nodeSet = new HashSet<String>();
        List<Element> nodeElements = nodeListElement.getChildren("node");
        for (Element e : nodeElements) 
        {
          String nodeID = e.getAttributeValue("id");
          nodeSet.add(nodeID);
        }
        // put replaces the member set of an earlier subset with the same parent ID.
        subsetNodeMap.put(parentID, nodeSet);

        Set<EdgeKey> edgeSet = new HashSet<EdgeKey>();
        List<Element> edgeElements = edgeListElement.getChildren("edge");
        for (Element e : edgeElements) 
        {
          String edgeID = e.getAttributeValue("id");
          // For hyphenated IDs getEdgeKey looks the parts up in nodeElementMap, so networkNodeList
          // must have closed first. An unmatched ID adds a null key.
          edgeSet.add(getEdgeKey(edgeID));
        }
        subsetEdgeMap.put(parentID, edgeSet);
      }

    } else if (rawName.equalsIgnoreCase("compositeEdgeList")) 
    {
      List<Element> edges = getCurrentElement().getChildren("edge");
      for (Element edgeElement : edges) 
      {
        List<Element> nodes = edgeElement.getChild("edgeNodeList").getChildren("node");

        String node1Name = nodes.get(0).getAttributeValue("id");
        String node2Name = nodes.get(1).getAttributeValue("id");

        // This relies on subsetList having closed before compositeEdgeList. Otherwise every ID
        // looks like a plain node.
        boolean node1Subset = subsetElementMap.containsKey(node1Name);
        boolean node2Subset = subsetElementMap.containsKey(node2Name);

        if (node1Subset && node2Subset) 
        {
          EdgeKey edge = new EdgeKey(node1Name, node2Name);
          addElement(subsetToSubsetEdgeElementMap, edge, edgeElement);
        } else if ((!node1Subset) && (!node2Subset)) 
        {
          assert (false) : node1Name + " " + node2Name;
        } else if ((!node1Subset) && node2Subset) 
        {
          // the subset is always the first node of the key
          EdgeKey edge = new EdgeKey(node2Name, node1Name);
          addElement(subsetToNodeEdgeElementMap, edge, edgeElement);
        } else if (node1Subset && (!node2Subset)) 
        {
          EdgeKey edge = new EdgeKey(node1Name, node2Name);
          addElement(subsetToNodeEdgeElementMap, edge, edgeElement);
        }
      }
    } else if (rawName.equalsIgnoreCase("networkInfo"))
    {
      // Position
      Element positionElement = getCurrentElement().getChild("position");
      // Zoom is read only when a position element is present.
      if (positionElement != null) 
      {
        Attribute xPosAtt = positionElement.getAttribute("xPos");
        Attribute yPosAtt = positionElement.getAttribute("yPos");

        // A malformed value is printed and skipped, so the field keeps its earlier value (0 for
        // positions, 1.0 for zoom).
        try {
          xPos = xPosAtt.getFloatValue();
        } catch (DataConversionException e) {
          e.printStackTrace();
        }
        try 
        {
          yPos = yPosAtt.getFloatValue();
        } catch (DataConversionException e) 
        {
          e.printStackTrace();
        }

        Element zoomElement = getCurrentElement().getChild("zoom");
        Attribute valueAtt = zoomElement.getAttribute("value");

        try {
          zoom = valueAtt.getFloatValue();
        } catch (DataConversionException e) {
          e.printStackTrace();
        }
      }
    } else if (rawName.equalsIgnoreCase("value") ||
        rawName.equalsIgnoreCase("description") ||
        rawName.equalsIgnoreCase("evidence") ||
        rawName.equalsIgnoreCase("goCategory"))
    {
      readChars = false;
    }

    // The superclass call comes last, so getCurrentElement() above still returns the element being
    // closed.
    super.endElement(uri, localName, rawName);
  }

  /**
   *  Splits an edge ID of the form "nodeA-nodeB" into an EdgeKey. When the node
   *  IDs themselves contain '-', every split point is tried until both parts are
   *  known node IDs; returns null if none matches.
   */
  public EdgeKey getEdgeKey(String edgeID) {
    // A two-part split is accepted without checking that the nodes exist. For "a-b-c" the loop
    // tries "a" with "b-c", then "a-b" with "c", and returns the first pair whose parts are both
    // known node IDs.
    String[] edgeSplit = edgeID.split("-");
    if (edgeSplit.length == 2)
      return new EdgeKey(edgeSplit[0], edgeSplit[1]);

    for (int i = 1; i < edgeSplit.length; i++) 
    {
      String firstNodeID = "";
      String secondNodeID = "";

      for (int j = 0; j < i; j++) 
      {
        firstNodeID = firstNodeID + "-" + edgeSplit[j];
      }

      for (int k = i; k < edgeSplit.length; k++) 
      {
        secondNodeID = secondNodeID + "-" + edgeSplit[k];
      }

      // Each part was built with a leading "-", which is stripped here.
      if (firstNodeID.length() > 0) 
      {
        firstNodeID = firstNodeID.substring(1);
      }

      if (secondNodeID.length() > 0) 
      {
        secondNodeID = secondNodeID.substring(1);
      }

      if (nodeElementMap.containsKey(firstNodeID) && nodeElementMap.containsKey(secondNodeID)) 
      {
        return new EdgeKey(firstNodeID, secondNodeID);
      }
    }
    return null;
  }


  boolean loadXML = true;

  /**
   * With loadXML set, Elements accumulate in a set per key. Otherwise only the key is recorded,
   * with an empty set that replaces any earlier one.
   */
  private <K> void addElement(Map<K, Set<Element>> map, K nodeID, Element e) {
    if (loadXML) 
    {
      XMLUtils.addElement(map, nodeID, e);
    } else 
    {
      map.put(nodeID, new TreeSet<Element>());
    }
  }

  /**
   *  Passes character content on only inside value, description, evidence
   *  and goCategory tags.
   */
  public void characters(char[] chars, int start, int len) throws SAXException
  {
    // readChars is set only between the start and end of value, description, evidence and
    // goCategory tags.
    if (readChars) 
    {
      super.characters(chars, start, len);
    }
  }

  public void skippedEntity(String name) throws SAXException 
  {
    super.skippedEntity(name);
  }
}
