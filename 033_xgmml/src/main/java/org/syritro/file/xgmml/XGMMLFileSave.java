/*
 * Writes a workspace graph to an XGMML file by building a JDOM document in memory and then
 * serializing it. save emits a graph root with the XGMML namespaces, one node element per node and
 * one edge element per edge. It calls setAttributes on each to add typed att children. fileName
 * normalizes the extension, and getFileOpen returns a service reference to the matching reader.
 */
package org.syritro.file.xgmml;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;
import org.osgi.framework.Version;

/**
 * Exports a workspace graph to an XGMML-compliant file.
 * 
 */
public class XGMMLFileSave implements FileSave, Filterable {

	static XGMMLFileFilter fileFilter = new XGMMLFileFilter();

	public XGMMLFileSave() {

	}

	@Override
	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public void save(WorkspaceService workspace, WorkspaceGraph workspaceGraph, File file) {

		ObservableGraph og = workspaceGraph.getObservableGraph();
		Document doc = new Document();
		// The whole document is built before the file is opened, so an error while reading the
		// graph leaves an existing file untouched; every exception is passed on to the caller.
		try {

			Element graphElement = new Element("graph",XGMMLConstants.defaultNamespace);
			doc.setRootElement(graphElement);

			// Both the id and the label of the root come from the workspace graph's toString.
			graphElement.setAttribute("id", workspaceGraph.toString());
			graphElement.setAttribute("label", workspaceGraph.toString());

			graphElement.addNamespaceDeclaration(XGMMLConstants.dcNamespace);
			graphElement.addNamespaceDeclaration(XGMMLConstants.xlinkNamespace);
			graphElement.addNamespaceDeclaration(XGMMLConstants.rdfNamespace);
			graphElement.addNamespaceDeclaration(XGMMLConstants.cyNamespace);

			// Nodes are written before edges; the reader in this package resolves an edge's source
			// and target through the ids of nodes it has already imported.
			for (Long oid : workspaceGraph.getObservableGraph().selectNodes()) {

				int typeId = og.getObjectType(oid);

				// findAttribute works per type, so each object is checked against its own type;
				// InvalidAttribute means that type has no label attribute.
				int labelAttribute = og.findAttribute(typeId, "label");

				// The fallback label is the object id: a node with oid 1024 and no label, or a
				// null label value, is written with label 1024.
				String label = oid.toString();
				if (labelAttribute != Attribute.InvalidAttribute) {
					Value v = og.getAttribute(oid, labelAttribute);
					if (!v.isNull()) {
						label = v.toString();
					}
				}
				Element node = new Element("node", XGMMLConstants.defaultNamespace);
				node.setAttribute("id", oid.toString());
				node.setAttribute("label", label);

				// Set the Node xgmml attributes
				setAttributes(node, workspaceGraph, oid);

				graphElement.addContent(node);
			}

			for (Long oid : workspaceGraph.getObservableGraph().selectEdges()) {

				int typeId = og.getObjectType(oid);

				int labelAttribute = og.findAttribute(typeId, "label");

				String label = oid.toString();
				if (labelAttribute != Attribute.InvalidAttribute) {
					Value v = og.getAttribute(oid, labelAttribute);
					if (!v.isNull()) {
						label = v.toString();
					}
				}

				Type type = og.getType(typeId);

				Element edge = new Element("edge", XGMMLConstants.defaultNamespace);
				// Directedness is a property of the edge's type, not of the single edge, and is
				// written as 1 or 0.
				if (type.getIsDirected()) {
					edge.setAttribute("directed", "1");
				} else {
					edge.setAttribute("directed", "0");
				}

				EdgeData edgeData = workspaceGraph.getObservableGraph().getEdgeData(oid);
				edge.setAttribute("label", label);
				// The edge tail becomes the source and the head the target, both as object ids
				// that match the node id attributes written above.
				edge.setAttribute("source", Long.toString(edgeData.getTail()));
				edge.setAttribute("target", Long.toString(edgeData.getHead()));

				// Set the Edge XGMML attributes
				setAttributes(edge, workspaceGraph, oid);

				graphElement.addContent(edge);
			}

			XMLOutputter xmlOutput = new XMLOutputter(Format.getPrettyFormat());
			try (FileOutputStream out = new FileOutputStream(file)) {
				xmlOutput.output(doc, out);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds one att child per attribute the object has, skipping id, label, source and target,
	 * which are already XML attributes of the element. Data types map as Boolean to boolean,
	 * Double and Long to real, Integer, OID and Timestamp to integer, and String and Text to
	 * string. The value is the toString of what ValueUtils.getObject returns.
	 */
	public void setAttributes(Element element, WorkspaceGraph workspaceGraph, long oid)
			throws Exception {

		Set<Integer> dexAttributes = workspaceGraph.getObservableGraph().getAttributes(oid);

		for (Integer dexAttribute : dexAttributes) {

			Attribute attributeInfo = workspaceGraph.getObservableGraph()
					.getAttribute(dexAttribute);

			String name = attributeInfo.getName();

			if (!name.equals("id") && !name.equals("label") && !name.equals("source")
					&& !name.equals("target")) {

				DataType dataType = attributeInfo.getDataType();

				String type = null;
				if (dataType == DataType.Boolean) {
					type = "boolean";
				} else if (dataType == DataType.Double) {
					type = "real";
				} else if (dataType == DataType.Integer) {
					type = "integer";
				} else if (dataType == DataType.Long) {
					type = "real";
				} else if (dataType == DataType.OID) {
					type = "integer";
				} else if (dataType == DataType.String) {
					type = "string";
				} else if (dataType == DataType.Text) {
					type = "string";
				} else if (dataType == DataType.Timestamp) {
					type = "integer";
				}

				// Checked only when assertions are enabled with -ea.
				assert type != null;

				Element att = new Element("att",XGMMLConstants.defaultNamespace);
				att.setAttribute("name", attributeInfo.getName());
				att.setAttribute("value", ValueUtils.getObject(workspaceGraph.getObservableGraph(), oid, dexAttribute).toString());
				att.setAttribute("type", type);
				element.addContent(att);
			}
		}
	}
	
	/**
	 * Appends .xgmml unless the name already ends with it, dropping one trailing dot first: graph
	 * and graph. both become graph.xgmml, while graph.xml becomes graph.xml.xgmml.
	 */
	@Override
	public String fileName(String fileName) {
		if (!fileName.endsWith(".xgmml")) {
			if (fileName.endsWith(".")) {
				fileName = fileName.substring(0, fileName.length() - 1);
			}
			fileName = fileName + ".xgmml";
		}
		return fileName;
	}
	
	/**
	 * Describes the XGMMLFileOpen service in bundle org.syritro.file.xgmml version 1.0.0. The
	 * context is the static one set in Activator.start, so this needs the bundle to be started.
	 */
	public BundledService<FileOpen> getFileOpen () {
		return new BundledService<FileOpen>(XGMMLFileOpen.class.getName(),
				FileOpen.class.getName(), "org.syritro.file.xgmml", new Version(1,0,0),
				Activator.getBundleContext());
	}
}
