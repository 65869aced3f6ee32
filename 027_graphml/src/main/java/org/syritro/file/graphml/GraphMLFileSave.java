/*
 * Writes a workspace graph to XML with JDOM. save builds a "graph" root, adds one "node" element
 * per node and then one "edge" element per edge, and gives each of them "att" children through
 * setAttributes. It then pretty-prints the document to the file. fileName forces a ".gml" suffix,
 * and getFileOpen describes the matching open service using the bundle context that Activator
 * stores.
 */
package org.syritro.file.graphml;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgeData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.Version;

public class GraphMLFileSave implements FileSave, Filterable {
	
	/**
	 * A single static filter shared by all instances; it accepts .gml and .xml names and
	 * directories.
	 */
	static GraphMLFileFilter fileFilter = new GraphMLFileFilter();

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	/**
	 * Writes all nodes first, then all edges. Any exception is passed on to the caller.
	 */
	public void save(WorkspaceService ws, WorkspaceGraph input, File file) {
		Document doc = new Document();
		try {
			Element root = new Element("graph");
			doc.setRootElement(root);
			
			// Set Root Attributes
			root.setAttribute("id", input.toString());
			// The graph's toString result is used for both id and label.
			root.setAttribute("label", input.toString());
			root.addNamespaceDeclaration(GraphMLConstants.xsiNamespace);
			root.setNamespace(GraphMLConstants.defaultNamespace);
			
			// Add Nodes
			Iterator<Long> itNodes = input.getObservableGraph().selectNodes().iterator();
			while(itNodes.hasNext()) {
				Long oid = itNodes.next();
				Element nodeElement = new Element("node");
				// A node's OID serves as both its id and its label; edges refer to these values.
				nodeElement.setAttribute("id", oid.toString());
				nodeElement.setAttribute("label", oid.toString());
				setAttributes(nodeElement, input, oid);
				root.addContent(nodeElement);
			}
			
			// Add Edges
			Iterator<Long> itEdges = input.getObservableGraph().selectEdges().iterator();
			while(itEdges.hasNext()) {
				Long oid = itEdges.next();
				Element edgeElement = new Element("edge");
				EdgeData data = input.getObservableGraph().getEdgeData(oid);
				// Edges get a label but no id attribute. Source is the tail OID and target is the
				// head OID, so they match node ids written above.
				edgeElement.setAttribute("label", oid.toString());
				edgeElement.setAttribute("source", Long.toString(data.getTail()));
				edgeElement.setAttribute("target", Long.toString(data.getHead()));
				setAttributes(edgeElement, input, oid);
				root.addContent(edgeElement);
			}
			
			//xMLOutputter output writes document
			XMLOutputter xmlOutput = new XMLOutputter(Format.getPrettyFormat());
			// try-with-resources closes the stream even if writing fails.
			try (FileOutputStream out = new FileOutputStream(file)) {
				xmlOutput.output(doc, out);
			}
			
		} catch (Exception e) {
			// Every checked failure, including file errors, reaches the caller wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
    
    public void setAttributes(Element element, WorkspaceGraph input, long oid)throws Exception{
        Set<Integer> attributes = input.getObservableGraph().getAttributes(oid);
        Iterator<Integer> itAttributes = attributes.iterator();
        while (itAttributes.hasNext())
        {
            Integer dexAttributeid = itAttributes.next();
            Attribute attr = input.getObservableGraph().getAttribute(dexAttributeid);
            DataType datatype = attr.getDataType();
            String typestring = null;
            // Long, OID and Timestamp are written as "real" and Text as "string".
            // AttributeData.getDataType reads "real" back as Double, so Long values return as
            // Double on reload.
            if (datatype == DataType.Boolean) typestring = "boolean";
            else if (datatype == DataType.Double) typestring = "real";
            else if (datatype == DataType.Integer) typestring = "integer";
            else if (datatype == DataType.Long) typestring = "real";
            else if (datatype == DataType.OID) typestring = "real";
            else if (datatype == DataType.String) typestring = "string";
            else if (datatype == DataType.Text) typestring = "string";
            else if (datatype == DataType.Timestamp) typestring = "real";
            
            // The assert only runs when assertions are enabled; a type not listed above leaves
            // typestring null.
            assert typestring != null;
            Element attNode = new Element("att");
            attNode.setAttribute("name", attr.getName());
            Object value = ValueUtils.getObject(input.getObservableGraph(), oid, dexAttributeid);
            attNode.setAttribute("value", value.toString());
            attNode.setAttribute("type", typestring);
            element.addContent(attNode);
        }
   }
	
	public String fileName(String fileName){
		// Only one trailing dot is removed: "graph." becomes "graph.gml", "graph" becomes
		// "graph.gml", and "graph.xml" becomes "graph.xml.gml".
		if (!fileName.endsWith(".gml")){
			if (fileName.endsWith(".")){
				fileName = fileName.substring(0,fileName.length()-1);
			}
			fileName+=".gml";
		}
		return fileName;
	}
	

	public BundledService<FileOpen> getFileOpen() {		
		// Identifies the open service by class name, interface name, bundle name and version
		// 1.0.0; the context is null if Activator.start has not run.
		return new BundledService<FileOpen>(GraphMLFileOpen.class.getName(),
				FileOpen.class.getName(), "org.syritro.file.graphml", new Version(1,0,0), Activator.getBundleContext());
	}
	
}
