/*
 * Tree model showing one result set of a single XML document under a root that is the document's
 * name string. The root's children come from one of three lists, replaced wholesale by a setter
 * that empties all three first, so at most one kind of node is present. An element's children are
 * its attributes followed by its child elements; attributes and texts are leaves. After each
 * setter, listeners receive a structure change on the root, so a JTree reloads the whole tree.
 */
package org.syritro.xml.swing;

import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Text;
import org.syritro.xml.XMLGraphData;

public class XMLTreeModel implements TreeModel {
	
	List<TreeModelListener> treeModelListeners;
	List<Text> texts;
	List<Element> elements;
	List<Attribute> attributes;
	/**
	 * Root node; the methods below compare it by identity, so only this exact String object counts
	 * as the root.
	 */
	private final String parent;
	XMLGraphData parentData;
	
	public XMLTreeModel(String parent, XMLGraphData parentData){
		this.parent = parent;
		this.parentData = parentData;
		treeModelListeners = new LinkedList<>();
		texts = new LinkedList<>();
		elements = new LinkedList<>();
		attributes = new LinkedList<>();
	}
	
	/**
	 * selection must not be null; its items are copied into this model's own list.
	 */
	public void setTexts(List<Text> selection) {
		texts.clear();
		attributes.clear();
		elements.clear();
		texts.addAll(selection);
		// A path holding only the root tells listeners everything below the root changed.
		TreeModelEvent event = new TreeModelEvent(this, new Object[]{parent});
		for(TreeModelListener treeModelListener : treeModelListeners){
			treeModelListener.treeStructureChanged(event);
		}
	}
	
	public void setElements(List<Element> selection){
		texts.clear();
		attributes.clear();
		elements.clear();
		elements.addAll(selection);
		TreeModelEvent event = new TreeModelEvent(this, new Object[]{parent});
		for(TreeModelListener treeModelListener : treeModelListeners){
			treeModelListener.treeStructureChanged(event);
		}
	}
	
	public void setAttributes(List<Attribute> selection){
		texts.clear();
		attributes.clear();
		elements.clear();
		attributes.addAll(selection);
		TreeModelEvent event = new TreeModelEvent(this, new Object[]{parent});
		for(TreeModelListener treeModelListener : treeModelListeners){
			treeModelListener.treeStructureChanged(event);
		}
	}
	
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		this.treeModelListeners.add(l);
	}

	@Override
	public Object getChild(Object parent, int index) {
		// Checks the lists in the same order as getIndexOfChild so the two methods agree on
		// indices.
		if(parent == this.parent){
			if(attributes.size()>0){
				return attributes.get(index);
			}else if(elements.size()>0){
				return elements.get(index);
			}else if(texts.size()>0){
				return texts.get(index);
			}else
				return null;
		}else if(parent instanceof Element){
			Element element = (Element)parent;
			List<Attribute> attributes = element.getAttributes();
			List<Element> children = element.getChildren();
			// Attributes come first: for an element with 2 attributes and 3 child elements, index
			// 1 is the second attribute and index 3 is children.get(1).
			if(index >= 0 && index < attributes.size()){
				return attributes.get(index);
			}else if(index >= attributes.size() && index < attributes.size() + children.size()){
				return children.get(index - attributes.size());
			}else{
				assert(false);
				return null;
			}
		}else
			return null;
	}

	@Override
	public int getChildCount(Object parent) {
		if(parent == this.parent){
			return this.attributes.size()+this.elements.size()+this.texts.size();
		}else if (parent instanceof Element){
			Element element = (Element)parent;
			// Counts child elements only, matching getChild, so an element's text content never
			// appears as a separate node.
			return element.getAttributes().size() + element.getChildren().size();
		}else
			return 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if(parent == this.parent){
			if(this.attributes.size()>0){
				return this.attributes.indexOf(child);
			}else if(this.elements.size()>0){
				return this.elements.indexOf(child);
			}else if(this.texts.size()>0){
				return this.texts.indexOf(child);
			}else
				return -1;
		}else if(parent instanceof Element){
			Element element = (Element)parent;
			List<Attribute> attributes = element.getAttributes();
			List<Element> children = element.getChildren();
			// A child element's index is shifted by the attribute count, mirroring getChild; any
			// other child gives -1.
			if(child instanceof Attribute)
				return attributes.indexOf(child);
			else if(child instanceof Element)
				return children.indexOf(child)+attributes.size();
			else
				return -1;
		}else{
			return -1;
		}
	}

	@Override
	public Object getRoot() {
		return this.parent;
	}

	@Override
	public boolean isLeaf(Object node) {
		// Elements are never leaves, even without children, so they show as expandable; the root
		// String is not a leaf either.
		if(node instanceof Attribute)
			return true;
		else if(node instanceof Text)
			return true;
		else
			return false;
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		treeModelListeners.remove(l);
	}

	/**
	 * Left empty, so edits made through a tree path do not change the model.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		
	}

}
