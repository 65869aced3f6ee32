/*
 * A text field that renames its content when it collides with existing graph data. After every
 * insert, replace or remove, the document filter checks the whole text against the graph's data
 * collection. If an entry with that exact name exists, fix rewrites the text with a numbered
 * suffix chosen by replaceNumber.
 */
package org.syritro.gui.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.syritro.workspace.WorkspaceGraph;

public class GraphDataTextField extends JTextField {

	private WorkspaceGraph graph;

	public GraphDataTextField(WorkspaceGraph graph) {
		super(20);
		((AbstractDocument) this.getDocument())
				.setDocumentFilter(new GraphDataDocumentFilter());
		this.graph = graph;
	}

	class GraphDataDocumentFilter extends DocumentFilter {

		public void insertString(FilterBypass fb, int offset, String key,
				AttributeSet attr) throws BadLocationException {
			// The edit is applied first through the bypass, so the check sees the text as it will
			// be.
			fb.insertString(offset, key, attr);
			if (exists(fb.getDocument().getText(0, fb.getDocument().getLength())))
				fix(fb,fb.getDocument().getText(0, fb.getDocument().getLength()));
		}

		public void replace(FilterBypass fb, int offset, int length,
				String key, AttributeSet attrs) throws BadLocationException {
			fb.replace(offset, length, key, attrs);
			if (exists(fb.getDocument().getText(0, fb.getDocument().getLength())))
				fix(fb,fb.getDocument().getText(0, fb.getDocument().getLength()));
		}

		public void remove(FilterBypass fb, int offset, int length)
				throws BadLocationException {
			fb.remove(offset, length);
			if (exists(fb.getDocument().getText(0, fb.getDocument().getLength())))
				fix(fb,fb.getDocument().getText(0, fb.getDocument().getLength()));
		}
	}

	/**
	 * Edits the document itself rather than the bypass, so both calls pass back through the
	 * filter. The inserted replacement is therefore checked again; for example, "Red" becomes
	 * "Red(1)", and if that exists too, the suffix is renumbered.
	 */
	public void fix(DocumentFilter.FilterBypass fb, String key) {
		try {
			fb.getDocument().remove(0, fb.getDocument().getLength());
			fb.getDocument().insertString(0, replaceNumber(key), null);
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Matches the exact full text; any non-null result from getData counts as taken.
	 */
	private boolean exists(String key) {
		if (graph.getDataCollection().getData(key) != null)
			return true;
		return false;
		
	}

	/**
	 * For example, 3 gives "(3)".
	 */
	public String numberSuffix(int i) {
		return "(" + i + ")";
	}

	public String replaceNumber(String text) {
		// Text ending in ")" with a "(" somewhere keeps everything before the last "(" as the root
		// and takes the lowest free number from 0 upward. For example, "Red(5)" with "Red(0)"
		// taken and "Red(1)" free gives "Red(1)". Any other text gets "(1)" appended.
		int lastIndex = text.lastIndexOf("(");
		if ((text.endsWith(")")) && (lastIndex != -1)) {
			String root = text.substring(0, lastIndex);
			try {
				int suffix = -1;
				int i = 0;
				for (; (i < Integer.MAX_VALUE) && (suffix == -1); i++) {
					if (graph.getDataCollection().getData(root + numberSuffix(i)) == null)
						suffix = i;
				}
				// The loop increment runs once more after suffix is set, so i-1 equals suffix.
				return ((suffix != -1) ? root + numberSuffix(i-1) : null);
			} catch (NumberFormatException e) {
				return text + "(1)";
			}
		} else {
			return text + "(1)";
		}
	}
}
