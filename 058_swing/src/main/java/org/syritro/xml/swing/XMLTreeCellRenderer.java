/*
 * Renders XML result tree nodes as labels: elements in HTML, with the name bold when the element
 * is a key of the document's element map and any trimmed text in italics, attributes as name=value
 * in HTML, and text nodes as plain trimmed text.
 */
package org.syritro.xml.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Text;
import org.syritro.xml.XMLGraphData;

public class XMLTreeCellRenderer extends DefaultTreeCellRenderer {
	final XMLGraphData graphData;
	
	public XMLTreeCellRenderer(XMLGraphData graphData) {
		this.graphData = graphData;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The super call sets the icon, colours and selection look; only the label text is
		// replaced afterwards.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if(value instanceof Element){
			Element element = (Element)value;
			String text = "<html>";
			if(graphData.getElementMap().containsKey(element))
				text += "<b>"+element.getName()+"</b>";
			else
				text += element.getName();
			
			if(element.getTextTrim().length()>0)
				text += ": <i>" + escapeHtml(element.getTextTrim()) + "</i>";
			
			text += "</html>";
			setText(text);
		}else if(value instanceof Attribute){
			Attribute attribute = (Attribute)value;
			String text = "<html>"+attribute.getName()+"="+escapeHtml(attribute.getValue())+"</html>";
			setText(text);
		}else if(value instanceof Text){
			Text txt = (Text)value;
			setText(txt.getTextTrim());
		}
		return this;
	}

	/**
	 * Needed because the labels are parsed as HTML. Ampersands are replaced first so the entities
	 * added by the later replacements are not escaped again; a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	
	
}
