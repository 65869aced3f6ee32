/*
 * Shows a caller-supplied list in a JList and lets the user reorder it with up and down buttons.
 * The list is kept by reference, so each move rearranges the caller's own list, while the JList
 * holds only an array snapshot that updateList rebuilds; callers that change the list must call
 * updateList. Selection events enable the buttons only for a single selected row.
 */
package org.syritro.gui.swing.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.gui.swing.SwingGUIConstants;

/**
 * The Class ListOrderPanel.
 *
 * @param <K> the key type
 */
public class ListOrderPanel<K> extends JPanel implements ListSelectionListener,
		ActionListener {
	
	/** The list. */
	private List<K> list;

	
	/**
	 * Gets the list.
	 *
	 * @return the list
	 */
	public List<K> getList() {
		return list;
	}

	/** The label. */
	JLabel label;
	
	/** The j list. */
	JList<K> jList;
	
	/** The move up button. */
	JButton moveUpButton = new JButton(SwingGUIConstants.CARET_TOP);
	
	/** The move down button. */
	JButton moveDownButton = new JButton(SwingGUIConstants.CARET_BOTTOM);

	/**
	 * Instantiates a new list order panel.
	 *
	 * @param list the list
	 * @param label the label
	 * @param listCellRenderer the list cell renderer
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ListOrderPanel(List<K> list, String label,
			ListCellRenderer<K> listCellRenderer) {
		super();
		this.setLayout(new GridBagLayout());
		this.list= list;
		jList = new JList();
		jList.setCellRenderer(listCellRenderer);
		jList.setListData((K[]) this.list.toArray());
		jList.addListSelectionListener(this);

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// Width 4 lets the label and the list span the four cells of the button row below.
		c.gridwidth = 4;
		c.weighty = 0.0;
		this.label = new JLabel(label);
		this.add(this.label, c);
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JScrollPane(jList), c);
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridx = 0;
		// The buttons sit in columns 1 and 2 between two glue cells of weight 1, which keeps them
		// centred as the panel widens.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		this.add(Box.createHorizontalGlue(), c);

		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.weightx = 0;
		moveUpButton.addActionListener(this);
		this.add(moveUpButton, c);

		c.gridx = 2;
		c.weightx = 0.0;
		moveDownButton.addActionListener(this);
		this.add(moveDownButton, c);

		c.gridx = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		this.add(Box.createHorizontalGlue(), c);

	}
	
	/**
	 * Gets the selected index.
	 *
	 * @return the selected index
	 */
	public int getSelectedIndex() {
		return jList.getSelectedIndex();
	}

	/**
	 * Update list.
	 */
	@SuppressWarnings("unchecked")
	public void updateList() {
		// Read the selection first, because setListData replaces the model and clears it; the
		// values are then reselected so a moved row stays selected.
		Object objects[] = jList.getSelectedValues();
		jList.setListData((K[]) list.toArray());
		for (Object object: objects) {
			jList.setSelectedValue(object, false);
		}
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Moving needs exactly one target row; with none or several selected, both buttons are
		// disabled.
		if (jList.getSelectedIndices().length == 1) {
			moveUpButton.setEnabled(true);
			moveDownButton.setEnabled(true);
		} else {
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == moveUpButton) {
			int index = jList.getSelectedIndex();
			// Example: [a, b, c] with c at index 2 gives remove(2) → [a, b], then add(1, c) → [a,
			// c, b]. Index 0 and -1 (no selection) leave the list unchanged.
			if (index > 0) {
				K object = list.remove(index);
				list.add(index - 1, object);
			}
		} else if (e.getSource() == moveDownButton) {
			int index = jList.getSelectedIndex();
			// The upper bound keeps the last row, at size - 1, from moving.
			if (index >= 0 && index < list.size() - 1) {
				K object = list.remove(index);
				list.add(index + 1, object);
			}

		}
		// Runs after either button, even when nothing moved.
		updateList();
	}
}
