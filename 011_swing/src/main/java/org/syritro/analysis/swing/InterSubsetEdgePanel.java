/*
 * Shows a square matrix of edge counts between subsets, with each subset's label above its column
 * under "Head" and beside its row under "Tail", and a button in each cell showing the size of the
 * matching edges list. Hovering a label or button sets a temporary selection in the view, and
 * leaving clears it. Pressing records which button was hit, and releasing opens a popup menu whose
 * items read that button to add to or replace the view's selection, or copy the count matrix to
 * the system clipboard. A combo box picks a map key whose values replace the oid texts on all
 * labels.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.gdb.EdgeData;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.VerticalLabelUI;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.mapdb.OIDMapUtils;

public class InterSubsetEdgePanel extends JPanel implements MouseListener, ActionListener, ClipboardOwner {

	private static final long serialVersionUID = 1L;
	ObjectsSelectorView view;
	List<Long> subsets;
	/**
	 * Indexed [row][column] by position in subsets: the row is a tail position and the column a
	 * head position. A null cell gets no button and exports as 0.
	 */
	List<Long> []  [] edges;
	/**
	 * Holds both the column and the row label of every subset, so each oid appears twice as a
	 * value and relabelling updates both copies.
	 */
	Map<JLabel, Long> labelToOid = new HashMap<JLabel, Long> ();
	/**
	 * Lets getSelection find a cell's edge list from the button under the mouse.
	 */
	Map<JButton, List<Long>> buttonToInterSubsetEdges = new HashMap<JButton, List<Long>>();
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem addToSelectionItem = new JMenuItem ("Add to Selection");
	JMenuItem replaceSelectionItem = new JMenuItem ("Replace Selection");
	JMenuItem exportMenuItem = new JMenuItem("Export Matrix to System Clipboard");
	
	/**
	 * The button of the last mouse press, null after a press on a label; the popup menu's selection
	 * actions read it.
	 */
	JButton lastButton = null;
	/**
	 * Its action events relabel every entry of labelToOid.
	 */
	JComboBox <OIDMapKey> labelSourceBox;
	
	/**
	 * The grid reserves columns 0 and 1 and rows 0 and 1 for the headers, label-source controls
	 * and subset labels, so matrix cell edges[i][j] sits at gridx j+2, gridy i+2; with three
	 * subsets, edges[1][2] lands at column 4, row 3.
	 */
	public InterSubsetEdgePanel(ObjectsSelectorView view, List<Long> subsets, List<Long> [][] edges) {
		this.view = view;
		this.subsets = subsets;
		this.edges = edges;
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridy = 0;
		// Spanning all subset columns from column 2 centres "Head" over the matrix.
		c.gridwidth = subsets.size();
		c.gridx = 2;
		c.anchor = GridBagConstraints.CENTER;
		add (new JLabel("Head"), c);
		c.gridwidth = 1;
		c.gridy = 1;

		
		for (int i = 0; i < subsets.size(); i++) {
			c.gridx = i+2;
			JLabel label = new JLabel (subsets.get(i).toString());
			label.setUI(new VerticalLabelUI(true));
			label.setToolTipText(GUIUtils.getObjectToolTip(view.getWorkspaceGraph().getObservableGraph(), subsets.get(i)));
			labelToOid.put(label, subsets.get(i));
			label.addMouseListener(this);
			add (label, c);
		}
		
		for (int i = 0; i < subsets.size(); i++) {
			for (int j = 0; j < subsets.size(); j++) {
				// A null cell leaves a gap in the grid; an empty list still gets a button, but
				// disabled and showing 0.
				if (edges[i][j] != null) {
					JButton button = new JButton (Integer.toString(edges[i][j].size()));
					c.gridx = j+2;
					c.gridy = i+2;
					if (edges[i][j].size() == 0) {
						button.setEnabled(false);
					}
					buttonToInterSubsetEdges.put(button, edges[i][j]);
					button.addMouseListener(this);
					add (button, c);
				}
			}
		}
			
		c.gridx = 0;
		c.gridy = 2;
		// "Tail" spans every matrix row starting at row 2; gridheight is reset afterwards so each
		// row label takes one row.
		c.gridheight = subsets.size();
		c.anchor = GridBagConstraints.CENTER;
		add (new JLabel("Tail"), c);
		c.gridheight = 1;
		
		c.gridx = 1;
		for (int i =0; i < subsets.size(); i++) {
			c.gridy = i+2;
			JLabel label = new JLabel (subsets.get(i).toString());
			label.setToolTipText(GUIUtils.getObjectToolTip(view.getWorkspaceGraph().getObservableGraph(), subsets.get(i)));
			add (label, c);
			labelToOid.put(label, subsets.get(i));
			label.addMouseListener(this);
		}
		
		addToSelectionItem.addActionListener(this);
		replaceSelectionItem.addActionListener(this);
		popupMenu.add(addToSelectionItem);
		popupMenu.add(replaceSelectionItem);
		
		popupMenu.addSeparator();
		exportMenuItem.addActionListener(this);
		popupMenu.add(exportMenuItem);
		
		OIDMapKeyComboBoxModel model = new OIDMapKeyComboBoxModel (view.getWorkspaceGraph(), true, true);
		// A set, so each object type reaches the model once however many subsets share it; a type
		// of -1 is not added.
		Collection<Integer> types = new HashSet<Integer> ();
		
		for (long oid : subsets) {
			types.add(view.getWorkspaceGraph().getObservableGraph().getObjectType(oid));
		}	
		labelSourceBox = new JComboBox <OIDMapKey>();
		for (int type: types) {
			if (type != -1) {
				model.addObjectType(type);
			}
		}
		
		labelSourceBox.setModel(model);
		labelSourceBox.setRenderer (new OIDMapKeyListCellRenderer (view.getWorkspaceGraph().getObservableGraph(), "OID"));
		// Width and height are set again because the loops above left the constraints at one cell
		// each.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		add (new JLabel ("Label source:"), c);
		// The listener is attached after the model is in place, so later choices in the box
		// relabel the matrix.
		labelSourceBox.addActionListener(this);
		c.gridy = 1;
		add (labelSourceBox, c);
		
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		
	}
	
	@Override
	public void mouseEntered(MouseEvent event) {
		Object source = event.getSource();
		if (source instanceof JLabel) {
			// A label highlights just its own subset oid.
			Long oid = labelToOid.get(source);
			if (oid != null) {
				List<Long> temporarySelection = new ArrayList<Long> ();
				temporarySelection.add(oid);
				view.setTemporarySelection(temporarySelection);
			}
		} else if (source instanceof JButton) {
			Collection <Long> selection = getSelection((JButton) source);
			// An empty cell sets nothing, so the temporary selection only changes for cells with
			// edges.
			if (selection.size() > 0) {
				view.setTemporarySelection(selection);
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		view.clearTemporarySelection();		
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Every press overwrites lastButton, so the popup actions act on whatever was pressed last
		// before the menu opened.
		if (event.getSource() instanceof JButton) {
			lastButton = (JButton) event.getSource();
		} else {
			lastButton = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// The menu opens on release over labels too, where lastButton is null and the selection is
		// empty.
		popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
		// Consuming the release keeps the event from going on to other listeners after the menu is
		// shown.
		event.consume();
	}
	
	/**
	 * Collects every edge oid of the button's cell plus the head and tail oid of each edge; the
	 * set drops repeats, so two edges sharing a tail give two edges and three nodes. A null or
	 * unknown button yields an empty set.
	 */
	private Collection <Long> getSelection (JButton button) {
		Set<Long> selection = new HashSet<Long> ();
		List<Long> edges = buttonToInterSubsetEdges.get(button);
		if (edges != null) {
			for (long edge: edges) {
				EdgeData edgeData = view.getWorkspaceGraph().getObservableGraph().getEdgeData(edge);
				selection.add(edge);
				selection.add(edgeData.getHead());
				selection.add(edgeData.getTail());
			}
			return selection;
		} else {
			return selection;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Menu items and the combo box all report here and are told apart by source identity.
		if (event.getSource() == addToSelectionItem) {
			Collection<Long> selection = getSelection (lastButton);
			view.getSelectedObjects().add(selection);
		} else if (event.getSource() == replaceSelectionItem) {
			Collection<Long> selection = getSelection(lastButton);
			view.getSelectedObjects().replace(selection);
		} else if (event.getSource() == labelSourceBox) {
			OIDMapKey mapKey = (OIDMapKey) labelSourceBox.getSelectedItem();
			// A valid key sets each label to the string OIDMapUtils gives for its oid; otherwise
			// every label goes back to its plain oid.
			if (mapKey.isValid()) {
				for(Map.Entry <JLabel,Long> label : labelToOid.entrySet()) {
					String string = OIDMapUtils.getString(view.getWorkspaceGraph().getObservableGraph(), view.getWorkspaceGraph().getDataCollection(), mapKey, label.getValue());
					label.getKey().setText(string);
				}
			} else {
				for(Map.Entry <JLabel,Long> label : labelToOid.entrySet()) {
					label.getKey().setText(label.getValue().toString());
				}
			}
		} else if (event.getSource() == exportMenuItem) {
			// The header row starts with a tab so the column oids line up over the counts; for
			// subsets [7, 9] with edges[0][1] holding two edges and all other cells empty, the
			// text is "\t7\t9\n7\t0\t2\n9\t0\t0\n".
			String string = "";
			for (int i = 0; i < subsets.size(); i++) {
				string += "\t"+subsets.get(i);
			}
			string += "\n";
			for (int i = 0; i < subsets.size(); i++) {
				string += subsets.get(i);
				for (int j = 0; j < subsets.size(); j++) {
					List <Long> list = edges[i][j];
					if (list == null) {
						string+="\t"+"0";
					} else {
						string+="\t"+list.size();
					}
				}
				string+= "\n";
			}
			
			StringSelection stringSelection = new StringSelection( string );
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// The panel itself is passed as clipboard owner, and its lostOwnership does nothing.
			clipboard.setContents( stringSelection, this );
		}
		
	}	
	
	@Override
	public void removeNotify() {
		super.removeNotify();
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		
	}

}
