/*
 * Shows components as row and column headers and their shared nodes as buttons where rows and
 * columns cross, and links them to the view's selection. Header labels show component sizes.
 * Hovering over a label or button highlights its component or node in the view for as long as the
 * pointer stays on it. A press remembers its source, and the release opens a menu that adds that
 * object to the selection or replaces the selection with it. A combo box of the articulation
 * points' object types switches button text between OIDs and attribute strings.
 */
package org.syritro.analysis.torrafen;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.VerticalLabelUI;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyComboBoxModel;
import org.syritro.gui.swing.defaultbundle.OIDMapKeyListCellRenderer;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.mapdb.OIDMapUtils;

public class BiconnectedPanel extends JPanel implements MouseListener, ActionListener, ClipboardOwner {

	ObjectsSelectorView view;
	List<Set<Long>> components ;
	Long[][] articulationPoints;
	/**
	 * Column and row headers for component i both map to the same set, so either header selects
	 * the same component.
	 */
	Map<JLabel, Set<Long>> labelToComponents = new HashMap<JLabel, Set<Long>>();
	/**
	 * Holds only buttons for non-null matrix cells, including the disabled ones for InvalidOID.
	 */
	Map<JButton,Long> buttonToArticulationPoint = new HashMap<JButton, Long>();

	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem addToSelectionItem = new JMenuItem("Add to Selection");
	JMenuItem replaceSelectionItem = new JMenuItem("Replace Selection");
	/**
	 * At most one of lastButton and lastLabel is non-null; mousePressed sets them and
	 * addToSelection reads them.
	 */
	JButton lastButton = null;
	JLabel lastLabel = null;

	JComboBox<OIDMapKey> labelSourceBox;

	public BiconnectedPanel(ObjectsSelectorView view, List<Set<Long>> components, Long[][] articulationPoints ) {
		this.view = view;
		this.components = components;
		this.articulationPoints = articulationPoints;

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		// Component i sits in column i+2 and row i+2, since columns 0 and 1 hold the label-source
		// controls and the row headers; this caption spans every component column in row 0.
		c.gridwidth = components.size();
		c.gridx = 2;
		c.anchor = GridBagConstraints.CENTER;
		add(new JLabel("Head"), c);
		c.gridwidth = 1;
		c.gridy=1;

		for(int i=0;i<components.size();i++) {
			c.gridx = i+2;
			JLabel label = new JLabel(Integer.toString(components.get(i).size()));
			// The label text is the component's size, and VerticalLabelUI draws column headers
			// rotated.
			label.setUI(new VerticalLabelUI(true));
			labelToComponents.put(label, components.get(i));
			label.addMouseListener(this);
			add(label,c);
		}

		for(int i=0;i<components.size();i++) {
			for(int j=0;j<components.size();j++) {
				c.gridx=i+2;
				c.gridy=j+2;
				// The cell at column i, row j shows articulationPoints[j][i]; one-element
				// intersections are stored in both orientations, so every shared node still
				// appears at both of its crossings.
				if(articulationPoints[j][i] != null){
					JButton button = new JButton(Long.toString(articulationPoints[j][i]));
					// The Long is unboxed against the long constant, so this is a value
					// comparison; such a cell gets a blank, disabled button that is still mapped.
					if(articulationPoints[j][i] == Objects.InvalidOID) {
						button.setText("");
						button.setEnabled(false);
					}
					buttonToArticulationPoint.put(button, articulationPoints[j][i]);
					button.addMouseListener(this);
					add(button,c);
				} else {
					// An empty box fills each cell without a point so the grid keeps its
					// positions.
					Box box = Box.createHorizontalBox();
					add(box, c);
				}
			}
		}

		c.gridx = 0;
		c.gridy = 2;
		// The row caption spans every component row in column 0.
		c.gridheight = components.size();
		c.anchor = GridBagConstraints.CENTER;
		add(new JLabel("Head"),c);
		c.gridheight = 1;
		c.gridx = 1;
		for(int i = 0; i<components.size(); i++) {
			c.gridy=i+2;
			JLabel label = new JLabel(Integer.toString(components.get(i).size()));
			add(label,c);
			labelToComponents.put(label, components.get(i));
			label.addMouseListener(this);
		}

		addToSelectionItem.addActionListener(this);
		replaceSelectionItem.addActionListener(this);
		popupMenu.add(addToSelectionItem);
		popupMenu.add(replaceSelectionItem);

		OIDMapKeyComboBoxModel model = new OIDMapKeyComboBoxModel(view.getWorkspaceGraph(), true, true);

		Collection<Integer> types = new HashSet<Integer>();
		// The matrix is square, so its length serves for both dimensions, and the HashSet keeps
		// each object type once.
		for(int i=0;i<articulationPoints.length; i++) {
			for(int j=0;j<articulationPoints.length;j++) {
				if(articulationPoints[i][j] != null && articulationPoints[i][j] != Objects.InvalidOID) {
					types.add(view.getWorkspaceGraph().getObservableGraph().getObjectType(articulationPoints[i][j]));
				}
			}
		}
		
		labelSourceBox = new JComboBox<OIDMapKey>();

		for(Integer type : types) {
			// Type -1 is skipped and never added to the model.
			if(type == -1) {
				continue;
			}
			model.addObjectType(type);
		}

		labelSourceBox.setModel(model);
		labelSourceBox.setRenderer(new OIDMapKeyListCellRenderer(view.getWorkspaceGraph().getObservableGraph(), "OID"));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		add(new JLabel("Label source:"), c);
		labelSourceBox.addActionListener(this);
		c.gridy = 1;
		add(labelSourceBox, c);

	}

	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

		// A label highlights its whole component, while a button highlights only its own OID,
		// wrapped in a one-element list.
		Object source = arg0.getSource();

		if(source instanceof JLabel) {
			Set<Long> component = labelToComponents.get(source);
			if(component != null) {
				view.setTemporarySelection(component);
			}
		} else if(source instanceof JButton ){
			Long oid = buttonToArticulationPoint.get(source);
			if(oid != null) {
				List<Long> temporarySelection = new ArrayList<Long>();
				temporarySelection.add(oid);
				view.setTemporarySelection(temporarySelection);
			}
		}

	}

	@Override
	public void mouseExited(MouseEvent arg0) {
		// Leaving any label or button clears the highlight, whatever the source.
		view.clearTemporarySelection();
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		// Only the most recently pressed source is kept, and the other field is cleared so
		// addToSelection picks a single case.
		if(arg0.getSource() instanceof JButton) {
			lastButton = (JButton) arg0.getSource();
			lastLabel = null;
		} else if(arg0.getSource() instanceof JLabel ) {
			lastLabel = (JLabel) arg0.getSource();
			lastButton = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		// Every release opens the menu at the pointer over the pressed component, and consuming
		// the event keeps it from being handled further.
		popupMenu.show((Component) arg0.getSource(), arg0.getX(), arg0.getY());
		arg0.consume();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
	}

	/**
	 * A button yields a one-element list with its OID, and a label yields its component set; the
	 * result is added to the view's selected objects.
	 */
	private void addToSelection() {
		Collection<Long> selection = null;
		if(lastButton != null ) {
			Long value = buttonToArticulationPoint.get(lastButton); 
			selection = new ArrayList<Long>();
			selection.add(value);
		} else if(lastLabel != null) {
			selection = this.labelToComponents.get(lastLabel);
		}

		view.getSelectedObjects().add(selection);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(arg0.getSource() == addToSelectionItem) {
			addToSelection();
		} else if(arg0.getSource() == replaceSelectionItem ) {
			// Replace clears the current selection first and then adds through the same path as
			// Add.
			view.getSelectedObjects().clear();
			addToSelection();
		} else if(arg0.getSource() == this.labelSourceBox ) {
			OIDMapKey mapKey = (OIDMapKey) labelSourceBox.getSelectedItem();
			// With a valid key, each button shows the string OIDMapUtils returns for its OID under
			// that key; otherwise each button shows its OID again.
			if(mapKey.isValid() ) {
				for(Map.Entry<JButton,Long> label : buttonToArticulationPoint.entrySet()) {
					String string = OIDMapUtils.getString(
							view.getWorkspaceGraph().getObservableGraph(), 
							view.getWorkspaceGraph().getDataCollection(), 
							mapKey, label.getValue().longValue()
							); 
					label.getKey().setText(string);
				}				
			} else {
				for(Map.Entry<JButton,Long> label : buttonToArticulationPoint.entrySet()) {
					label.getKey().setText(label.getValue().toString());
				}				
			}
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
