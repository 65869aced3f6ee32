/*
 * Builds a grid of checkboxes for picking directed node pairs from a list of objects. Each column
 * is a tail node, each row a head node, and each cell's checkbox maps to its {tail, head} oid pair
 * in buttonToPathEdges, which callers read. Node labels run along the top (drawn vertically) and
 * down the left side. Both sets are kept in labelToOid, so hovering a label highlights that object
 * in the view and the label-source box can rewrite the label text.
 */
package org.syritro.gui.swing.defaultbundle.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.gui.swing.VerticalLabelUI;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.mapdb.OIDMapUtils;

public class NewEdgeMatrixPanel extends JPanel implements MouseListener, ActionListener {
	// Required parameters
	ObjectsSelectorView view;
	List<Long> nodes;
	// Derived
	Map<JLabel, Long> labelToOid = new HashMap<JLabel, Long>();
	/**
	 * Value index 0 is the column (tail) node and index 1 the row (head) node; entries with equal
	 * oids are the diagonal loop cells.
	 */
	protected Map<JCheckBox, long[]> buttonToPathEdges = new HashMap<JCheckBox, long[]>(); 
	
	JButton lastButton = null;
	JComboBox<OIDMapKey> labelSourceBox;
	
	public NewEdgeMatrixPanel(ObjectsSelectorView view, List<Long> nodes) {
		super();
		this.view = view;
		this.nodes = nodes;
		
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Columns 0 and 1 hold the label-source controls and the head labels, and rows 0 and 1
		// hold the tail title and labels, so node cells start at column 2 and row 2.
		c.gridy = 0;
		c.gridwidth = nodes.size();
		c.gridx = 2;
		c.anchor = GridBagConstraints.CENTER;
		this.add(new JLabel("Tail"), c);
		
		c.gridwidth = 1;
		c.gridy = 1;
		for(int i=0; i< nodes.size(); ++i) {
			c.gridx = i+2;
			JLabel label = new JLabel(nodes.get(i).toString());
			label.setUI(new VerticalLabelUI(true));
			label.setToolTipText(GUIUtils.getObjectToolTip(view.getWorkspaceGraph().getObservableGraph(), nodes.get(i)));
			labelToOid.put(label, nodes.get(i));
			label.addMouseListener(this);
			this.add(label, c);
		}
		
		// Cell (column i+2, row j+2) stands for the edge from nodes[i] to nodes[j], diagonal
		// included, giving n*n checkboxes for n nodes.
		for(int i=0; i<nodes.size(); ++i) {
			for (int j=0; j<nodes.size(); ++j) {
				JCheckBox button = new JCheckBox();
				c.gridx = i+2;
				c.gridy = j+2;
				buttonToPathEdges.put(button, new long[] {nodes.get(i),nodes.get(j)});
				this.add(button, c);
			}
		}
		
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = nodes.size();
		c.anchor = GridBagConstraints.CENTER;
		this.add(new JLabel("Head"), c);
		c.gridheight = 1;
		
		c.gridx = 1;
		for(int i=0; i< nodes.size(); ++i) {
			c.gridy = i+2;
			JLabel label = new JLabel(nodes.get(i).toString());
			label.setToolTipText(GUIUtils.getObjectToolTip(view.getWorkspaceGraph().getObservableGraph(), nodes.get(i)));
			this.add(label, c);
			labelToOid.put(label, nodes.get(i));
			label.addMouseListener(this);
		}
		
		OIDMapKeyComboBoxModel model = new OIDMapKeyComboBoxModel(view.getWorkspaceGraph(), true, true);
		// Collects each distinct object type among the nodes so the key model gets each type once;
		// a type of -1 is not added.
		Collection<Integer> types = new HashSet<Integer>();
		for(long oid : nodes)
			types.add(view.getWorkspaceGraph().getObservableGraph().getObjectType(oid));
		
		labelSourceBox = new JComboBox<OIDMapKey>();
		for(Integer type : types)
			if(type!=-1)
				model.addObjectType(type);
		labelSourceBox.setModel(model);
		labelSourceBox.setRenderer(new OIDMapKeyListCellRenderer(view.getWorkspaceGraph().getObservableGraph(), "OID"));
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		this.add(new JLabel("Label source:"), c);
		labelSourceBox.addActionListener(this);
		
		c.gridy = 1;
		this.add(labelSourceBox, c);
	}
	
	/**
	 * Turns every cell on when fewer than half are on, otherwise turns all off; e.g. 3 of 9 on
	 * gives 0.33 < 0.5, so all nine become selected, while 5 of 9 clears them.
	 */
	public void toggleAll() {
		int totalOn = 0;
		for(JCheckBox checkBox : buttonToPathEdges.keySet())
			if(checkBox.isSelected())
				totalOn++;
		boolean on = false;
		if((double)totalOn / (double)buttonToPathEdges.size() < 0.5)
			on = true;
		for(JCheckBox checkBox : buttonToPathEdges.keySet())
			checkBox.setSelected(on);
	}
	
	/**
	 * Same majority rule over diagonal cells only, taking the square root of the cell count as the
	 * loop count (n for n distinct nodes); e.g. 4 nodes with 1 loop on gives 0.25 < 0.5 so all
	 * four turn on. Other cells are untouched.
	 */
	public void toggleLoops() {
		int totalOn = 0;
		for(Map.Entry<JCheckBox, long[]> entry : buttonToPathEdges.entrySet())
			if(entry.getKey().isSelected() && entry.getValue()[0]==entry.getValue()[1])
				totalOn++;
		boolean on = false;
		if((double)totalOn / Math.sqrt(buttonToPathEdges.size()) < 0.5)
			on = true;
		for(Map.Entry<JCheckBox, long[]> entry : buttonToPathEdges.entrySet())
			if(entry.getValue()[0]==entry.getValue()[1])
				entry.getKey().setSelected(on);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// A valid key sets every label to that object's string for the key; otherwise labels
		// revert to the plain oid.
		if (event.getSource() == labelSourceBox) {
			OIDMapKey mapKey = (OIDMapKey)labelSourceBox.getSelectedItem();
			if(mapKey.isValid()) {
				for (Map.Entry<JLabel, Long> label : labelToOid.entrySet()) {
	    			String string = OIDMapUtils.getString(view.getWorkspaceGraph().getObservableGraph(), view.getWorkspaceGraph().getDataCollection(), mapKey, label.getValue());
	    			label.getKey().setText(string);
	    		}
			}
			else {
				for (Map.Entry<JLabel, Long> label : labelToOid.entrySet()) {
					label.getKey().setText(label.getValue().toString());
	    		}
			}
			return;
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		// Hovering a node label makes that single object the view's temporary selection;
		// mouseExited clears it again.
		Object source = event.getSource();
		if (source instanceof JLabel) {
			Long oid = labelToOid.get(source);
			if(oid!=null) {
				List<Long> temporarySelection = new ArrayList<Long>();
				temporarySelection.add(oid);
				view.setTemporarySelection(temporarySelection);
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent event) {
		view.clearTemporarySelection();
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}	
}
