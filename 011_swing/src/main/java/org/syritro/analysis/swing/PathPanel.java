/*
 * Lays out a matrix of path lengths in a GridBagLayout. Row 0 holds the label-source caption and
 * the Head caption, row 1 the label-source combo and the vertical target labels, and from row 2 on
 * each source row has a Tail caption, a source label and one button per target, each showing a
 * count of path edges. Hovering over a label or button shows the matching node or path as the
 * view's temporary selection. Releasing the mouse over one opens a popup menu whose items act on
 * the last pressed button, on all paths, or export the matrix. The combo relabels every source and
 * target label from a chosen OIDMap key.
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

public class PathPanel extends JPanel implements MouseListener, ActionListener, ClipboardOwner {

	ObjectsSelectorView view;
	List<Long> sources;
	List<Long> targets;
	List<Long>[][] paths;
	/**
	 * Holds both target column labels and source row labels, so hover lookups and relabelling
	 * treat them the same way.
	 */
	Map<JLabel, Long> labelToOid = new HashMap<JLabel, Long>();
	/**
	 * Maps each matrix button to the edge OIDs of its path. getSelection looks up the edge list
	 * here.
	 */
	Map<JButton, List<Long>> buttonToPathEdges = new HashMap<JButton, List<Long>>();
	
	JPopupMenu popupMenu= new JPopupMenu();
	JMenuItem addToSelectionItem = new JMenuItem("Add to Selection");
	JMenuItem replaceSelectionItem = new JMenuItem("Replace Selection");
	JMenuItem addAllToSelectionButton = new JMenuItem("Add All to Selection");
	JMenuItem exportMenuItem = new JMenuItem("Export Matrix to System Clipboard");
	
	/**
	 * Set in mousePressed and read by the add and replace menu items. While it is null,
	 * getSelection finds no entry and returns an empty set.
	 */
	JButton lastButton = null;
	
	JComboBox<OIDMapKey> labelSourceBox;
	
	public PathPanel(ObjectsSelectorView view, List<Long> sources, List<Long> targets, List<Long>[][] paths) {
		this.view = view;
		this.sources = sources;
		this.targets = targets;
		this.paths = paths;
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// Header labels
		c.gridy = 0;
		// The Head caption starts at column 2, above the target columns, and spans sources.size()
		// columns. That equals the number of target columns when both lists have the same size, as
		// PathFeatureFinder gives them.
		c.gridwidth = sources.size();
		c.gridx = 2; c.anchor = GridBagConstraints.CENTER;
		add(new JLabel("Head"), c); 
		
		// Target labels
		c.gridwidth = 1;
		c.gridy = 1;
		for(int i=0; i<targets.size(); i++) {
			c.gridx = i+2;	
			JLabel label = new JLabel(targets.get(i).toString());
			label.setUI(new VerticalLabelUI(true));
			label.setToolTipText(GUIUtils.getObjectToolTip(view.getWorkspaceGraph().getObservableGraph(), targets.get(i)));
			labelToOid.put(label, targets.get(i));
			label.addMouseListener(this);
			add(label, c);
		}
				
		for(int i=0; i<sources.size(); i++) {
			for(int j=0; j<targets.size(); j++) {
				// Null cells get no button. A list of size 0 gives a disabled button labelled 0.
				if(paths[i][j] != null) {
					JButton button = new JButton(Integer.toString(paths[i][j].size()));
					c.gridx = j+2;
					c.gridy = i+2;
					if(paths[i][j].size()==0) button.setEnabled(false);					
					buttonToPathEdges.put(button, paths[i][j]);
					button.addMouseListener(this);
					add(button, c);
				}
			}
		}
		
		// Tail header label
		c.gridx = 0;
		c.gridy = 2;
		// The Tail caption spans all source rows, starting at row 2 next to the first source
		// label.
		c.gridheight = sources.size();
		c.anchor = GridBagConstraints.CENTER;
		add(new JLabel("Tail"), c);
		// Source labels
		c.gridheight = 1;
		c.gridx = 1;
		for(int i=0; i<sources.size(); i++) {
			c.gridy = i+2;
			JLabel label = new JLabel(sources.get(i).toString());
			label.setToolTipText(GUIUtils.getObjectToolTip(view.getWorkspaceGraph().getObservableGraph(), sources.get(i)));
			add(label, c);
			labelToOid.put(label, sources.get(i));
			label.addMouseListener(this);
		}	
		
		addToSelectionItem.addActionListener(this);
		replaceSelectionItem.addActionListener(this);
		addAllToSelectionButton.addActionListener(this);
		popupMenu.add(addToSelectionItem);
		popupMenu.add(replaceSelectionItem);
		popupMenu.add(addAllToSelectionButton);
		popupMenu.addSeparator();
		exportMenuItem.addActionListener(this);
		popupMenu.add(exportMenuItem);
		
		// Combobox to set labels of sources
		OIDMapKeyComboBoxModel model =
			new OIDMapKeyComboBoxModel(view.getWorkspaceGraph(), true, true);
		Collection<Integer> types = new HashSet<Integer>();
		// Collects the distinct object types of the sources, so the model offers keys for each
		// type once. Types equal to -1 are not added.
		for(long oid : sources) { // Find all source types
			types.add(view.getWorkspaceGraph().getObservableGraph().getObjectType(oid));
		}
		labelSourceBox = new JComboBox<OIDMapKey>();
		for(int type : types) {
			if(type == -1) continue;
			model.addObjectType(type);
		}
		labelSourceBox.setModel(model);
		labelSourceBox.setRenderer(new OIDMapKeyListCellRenderer(view.getWorkspaceGraph().getObservableGraph(), "OID"));

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		add(new JLabel("Label source:"), c);
		
		// Until the user picks an entry, the labels keep showing the raw OIDs set when they were
		// created.
		labelSourceBox.addActionListener(this);
		c.gridy = 1;
		add(labelSourceBox, c);
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
		
	}

	/**
	 * For a label, the temporary selection is that single OID. For a button, it is the path's
	 * edges plus their endpoints, set only when that collection is not empty.
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
		Object source = arg0.getSource();
		if(source instanceof JLabel) {
			Long oid = labelToOid.get(source);
			if(oid!=null) {
				List<Long> temporarySelection = new ArrayList<Long>();
				temporarySelection.add(oid);
				view.setTemporarySelection(temporarySelection);
			}
		} else if(source instanceof JButton) {
			Collection<Long> selection = getSelection((JButton)source);
			if(selection.size()>0) {
				view.setTemporarySelection(selection);
			}
		}
		
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		// Clears the temporary selection on leaving any listened component, whatever it was.
		view.clearTemporarySelection();
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		if(arg0.getSource() instanceof JButton) {
			lastButton = (JButton)arg0.getSource();
		}
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		// Opens the popup on every mouse release over a label or button, whichever mouse button it
		// was, then consumes the event.
		popupMenu.show((Component) arg0.getSource(), arg0.getX(), arg0.getY());
		arg0.consume();
	}

	/**
	 * Gathers each edge OID of the button's path plus the head and tail of each edge into one set,
	 * so shared nodes appear once. For example, edges e1 (n1 to n2) and e2 (n2 to n3) give {e1,
	 * e2, n1, n2, n3}. An unknown button gives an empty set.
	 */
	private Collection<Long> getSelection(JButton button) {
		Set<Long> selection = new HashSet<Long>();
		List<Long> edges = buttonToPathEdges.get(button);
		if(edges!=null) {
			for(long edge : edges) {
				EdgeData edgeData = view.getWorkspaceGraph().getObservableGraph().getEdgeData(edge);
				selection.add(edge);
				selection.add(edgeData.getHead());
				selection.add(edgeData.getTail());
			}
		} else return selection;
		return selection;
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0){
		if(arg0.getSource() == addToSelectionItem) {
			Collection<Long> selection = this.getSelection(lastButton);
			view.getSelectedObjects().add(selection);				
		} else if(arg0.getSource() == replaceSelectionItem) {
			Collection<Long> selection = this.getSelection(lastButton);
			view.getSelectedObjects().replace(selection);				
		} else if(arg0.getSource() == addAllToSelectionButton) {
			Set<Long> selection = new HashSet<Long>();
			// Joins the edge OIDs of every cell, without their endpoint nodes, and replaces the
			// current selection with them rather than adding to it.
			for(int i=0; i<paths.length; i++) {
				for(int j=0; j<paths[i].length; j++) {
					selection.addAll(paths[i][j]);
				}
			}
			view.getSelectedObjects().replace(selection);	
		} else if(arg0.getSource() == labelSourceBox) {
			OIDMapKey mapKey = (OIDMapKey)labelSourceBox.getSelectedItem();
			// A valid key turns each label's text into the string OIDMapUtils gives for that OID.
			// Otherwise each label goes back to showing the plain OID.
			if(mapKey.isValid()) {
				for(Map.Entry<JLabel, Long> label : labelToOid.entrySet()) {
					String string = OIDMapUtils.getString(
							view.getWorkspaceGraph().getObservableGraph(), 
							view.getWorkspaceGraph().getDataCollection(), 
							mapKey, 
							label.getValue());					
					label.getKey().setText(string);
				}
			} else {
				for(Map.Entry<JLabel, Long> label : labelToOid.entrySet()) {
					label.getKey().setText(label.getValue().toString());
				}				
			}
		} else if(arg0.getSource() == exportMenuItem) {
			// Builds tab-separated text: a header row of target OIDs after a leading tab, then one
			// row per source with its edge counts. For example, sources and targets [5, 7] with
			// counts 0, 2 / 1, 0 give "\t5\t7\n5\t0\t2\n7\t1\t0\n".
			String string = "";
			for(int i=0; i<targets.size(); i++) {
				string += "\t"+targets.get(i);
			}
			string = string + "\n";
			for(int i=0; i<sources.size(); i++) {
				string = string + sources.get(i);
				for(int j=0; j<targets.size(); j++) {
					string = string + "\t" + paths[i][j].size();
				}
				string = string + "\n";
			}
			
			StringSelection stringSelection = new StringSelection(string);

			Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			// This panel is registered as clipboard owner. lostOwnership does nothing when another
			// program replaces the contents.
			clpbrd.setContents(stringSelection, this);
		}
	}

	@Override
	public void lostOwnership(Clipboard arg0, Transferable arg1) {
		// Nothing to do
	}
	
	/**
	 * Runs JPanel's removeNotify when this panel is removed.
	 */
	@Override
	public void removeNotify() {
		super.removeNotify();
	}
}
