/*
 * A text field for entering node and edge IDs of an ObservableGraph. The constructor gathers the
 * valid IDs into the parser, which the input verifier checks against. It also attaches a listener
 * that supplies a paste popup. setText parses every text it is given, so getObjects matches text
 * that was set in code.
 */
package org.syritro.gui.swing;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.input.ObjectsStringInputVerifier;
import org.syritro.gui.swing.input.ObjectsStringParser;

/**
 * Text field for entering a set of nodes/edges
 */
public class ObjectsTextField extends JTextField {

	private static final long serialVersionUID = 1L;
	ObjectsStringParser parser;
	
	/**
	 * 
	 * @param og
	 * @param nodes
	 * @param edges
	 * @param required
	 * @param single
	 */
	public ObjectsTextField(ObservableGraph og, boolean nodes, boolean edges,  boolean required, boolean single) {	
		// Which IDs count as valid depends on the flags: node IDs, edge IDs or both, gathered here
		// when the field is built.
		List<Long> l = new LinkedList<Long>();
		if (nodes) {
			l.addAll(og.selectNodes());
		}
		if (edges) {
			l.addAll(og.selectEdges());
		}
		this.parser = new ObjectsStringParser();
		parser.setValidObjects(l);
		// The verifier shares this parser, so verification and getObjects use the same valid IDs.
		this.setInputVerifier(new ObjectsStringInputVerifier(parser ,required, single));
		ObjectsTextFieldListener listener = new ObjectsTextFieldListener(this);
		this.addActionListener(listener);
		this.addMouseListener(listener);
	}
	
	/**
	 * Returns the parser's result from its last parse, which setText triggers.
	 */
	public Set<Long> getObjects() {
		return parser.getParsedObjects();
	}
	
	@Override
	public void setText(String s) {
		// The text is shown first and parsed afterward.
		super.setText(s);
		parser.parse(s);
	}
}
