/*
 * Lets the user build an ordered list of attribute keys to sort by. inputAttributes holds every
 * candidate key and is fixed in the constructor, while outputAttributes holds the chosen keys in
 * order. Each plus or minus click changes outputAttributes and calls update. update rebuilds the
 * whole panel: one MultiAttributeSortItem per chosen key, then a combo box of the keys not yet
 * chosen, with the plus button.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.syritro.defaultbundle.SortableOidList;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.workspace.WorkspaceGraph;

public class MultiAttributeSortPanel extends JPanel implements ActionListener {
	private JButton plusButton = new JButton("+");
	private List<OIDMapKey> inputAttributes;
	protected List<OIDMapKey> outputAttributes;
	private List<MultiAttributeSortItem> attributeSortItems = new LinkedList<MultiAttributeSortItem>();
	private JComboBox<OIDMapKey> attributeBox;
	WorkspaceGraph graph;
	
	public MultiAttributeSortPanel(WorkspaceGraph graph, SortableOidList list){
		this.graph = graph;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		attributeBox = new JComboBox<OIDMapKey>();
		attributeBox.setRenderer(new OIDMapKeyListCellRenderer(graph.getObservableGraph(), null));
		Set<Integer> foundTypes = new HashSet<Integer>();
		
		// A null list means a global sort, so candidate keys come from every type in the graph.
		// Otherwise only node types, edge types or both are gathered, to match what the list
		// contains.
		if (list == null) { //global sort
			for (Integer type : graph.getObservableGraph().findTypes()) {
				foundTypes.add(type);
			}
			inputAttributes = OIDMapKey.getAllOIDMapKeys(graph, foundTypes, true, true, true);
		} else { //list sort
			if (list.containsNodes()) {
				for (Integer type : graph.getObservableGraph().findNodeTypes()) {
					foundTypes.add(type);
				}
			}
			if (list.containsEdges()) {
				for (Integer type : graph.getObservableGraph().findEdgeTypes()) {
					foundTypes.add(type);
				}
			}
			inputAttributes = OIDMapKey.getAllOIDMapKeys(graph, foundTypes, true, list.containsNodes(), list.containsEdges());
		}
		outputAttributes = new LinkedList<OIDMapKey>();
		
		plusButton.addActionListener(this);
		
		update();
	}
	
	public void update(){
		// Rebuilding from scratch drops the old rows and their minus listeners, so
		// attributeSortItems matches the rows on screen.
		removeAll();
		attributeBox.removeAllItems();
		attributeSortItems.clear();
		
		for(OIDMapKey attribute: outputAttributes){
			try {
				MultiAttributeSortItem attributeSortItem = new MultiAttributeSortItem(attribute, graph);
				attributeSortItem.minusButton.addActionListener(this);
				attributeSortItems.add(attributeSortItem);
				add(attributeSortItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		for (OIDMapKey attribute : inputAttributes) {
			if (!outputAttributes.contains(attribute)) {
				attributeBox.addItem(attribute);
			}
		}
		
		JPanel panel = new JPanel();
		panel.add(attributeBox);
		// Once every key is chosen the combo box is empty, so plus is disabled and cannot add a
		// null selection.
		plusButton.setEnabled(attributeBox.getItemCount() > 0);
		panel.add(plusButton);
		add(panel);
		
		validate();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == plusButton){
			OIDMapKey entry = (OIDMapKey) attributeBox.getSelectedItem();
			outputAttributes.add(entry);
		} else {
			for(MultiAttributeSortItem attributeSortItem: attributeSortItems){
				if(attributeSortItem.minusButton == event.getSource()){
					// remove drops the first equal key, and update then offers that key in the
					// combo box again.
					outputAttributes.remove(attributeSortItem.oidMapKey);
				}
			}
		}
		update();
	}
}
