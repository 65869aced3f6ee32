/*
 * Shows the XML document of one graph data in a JTree that fills the panel, using an XMLTreeModel
 * for structure and an XMLTreeCellRenderer for display. The protected setters pass a selection of
 * texts, elements or attributes on to the tree model, showing a wait cursor while the model
 * handles it. A mouse-motion listener switches to a hand cursor over element nodes.
 */
package org.syritro.xml.swing;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Text;
import org.syritro.xml.XMLGraphData;

/**
 * The XML panel displays an XML tree view. 
 *
 */
public class XMLPanel extends JPanel
{
	private JTree xmlTree;

	protected XMLTreeModel ftm;
	private XMLTreeCellRenderer cellRenderer;

	public XMLPanel(String graphDataURI, XMLGraphData graphData) {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// With the weights of 1.0 and fill BOTH, the tree takes the whole panel.
		c.gridheight = GridBagConstraints.REMAINDER;
		// REMAINDER in both directions makes the tree the last and only cell of its row and
		// column.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;

		// Create a tree that allows one selection at a time.
		xmlTree = new JTree();
		cellRenderer = new XMLTreeCellRenderer(graphData);
		xmlTree.setCellRenderer(cellRenderer);

		ftm = new XMLTreeModel(graphDataURI, graphData);
		xmlTree.setModel(ftm);

		xmlTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		add(xmlTree, c);

		// Only paths ending in an Element get the hand cursor; text or attribute nodes and empty
		// space reset it to the default.
		xmlTree.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				TreePath selPath = xmlTree.getPathForLocation(e.getX(),
						e.getY());
				if (selPath != null) {
					if (selPath.getLastPathComponent() instanceof Element)
						setCursor(Cursor
								.getPredefinedCursor(Cursor.HAND_CURSOR));
					else
						setCursor(Cursor.getDefaultCursor());
				} else {
					setCursor(Cursor.getDefaultCursor());
				}

			}
		});

	}

	public void update() {

	}

	protected void setText(List<Text> selection) {
		// The wait cursor stays for as long as the model call runs on this thread, and then the
		// default cursor is restored.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((XMLTreeModel) xmlTree.getModel()).setTexts(selection);
		setCursor(Cursor.getDefaultCursor());
	}

	protected void setElements(List<Element> selection) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((XMLTreeModel) xmlTree.getModel()).setElements(selection);
		setCursor(Cursor.getDefaultCursor());
	}

	protected void setAttributes(List<Attribute> selection) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		((XMLTreeModel) xmlTree.getModel()).setAttributes(selection);
		setCursor(Cursor.getDefaultCursor());
	}
}
