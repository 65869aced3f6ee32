package org.syritro.gui.swing.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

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
 * The Class ListExchanger.
 *
 * @param <K> the key type
 */
public class ListExchanger<K> extends JPanel implements ActionListener,
		ListSelectionListener {
	
	/** The a list. */
	List<K> aList;
	
	/** The b list. */
	List<K> bList;
	
	/** The main list. */
	List<K> mainList;

	/** The a label. */
	JLabel aLabel;

	/** The a j list. */
	JList<K> aJList;
	
	/** The list order panel. */
	ListOrderPanel<K> listOrderPanel;

	/** The move left button. */
	JButton moveLeftButton = new JButton(SwingGUIConstants.CARET_LEFT);
	
	/** The move right button. */
	JButton moveRightButton = new JButton(SwingGUIConstants.CARET_RIGHT);
	
	/** The move up button. */
	JButton moveUpButton = new JButton(SwingGUIConstants.CARET_TOP);
	
	/** The move down button. */
	JButton moveDownButton = new JButton(SwingGUIConstants.CARET_BOTTOM);

	/**
	 * Instantiates a new list exchanger.
	 *
	 * @param list the list
	 * @param bList the b list
	 * @param aLabel the a label
	 * @param bLabel the b label
	 * @param listCellRenderer the list cell renderer
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ListExchanger(List<K> list, List<K> bList, String aLabel,
			String bLabel, ListCellRenderer<K> listCellRenderer) {
		// Holds a private copy of every offered item, so the caller's list is never modified
		// through it.
		mainList = new ArrayList<K>();
		mainList.addAll(list);
		// The left side is every offered item not already on the right. removeAll drops each
		// element equal to one in bList, duplicates included.
		this.aList = new ArrayList<K>();
		aList.addAll(list);
		// Kept by reference and handed to ListOrderPanel below, so moves here and reordering there
		// both change the caller's list.
		this.bList = bList;
		aList.removeAll(this.bList);
		aJList = new JList();
		aJList.setCellRenderer(listCellRenderer);
		listOrderPanel = new ListOrderPanel<K>(bList, bLabel, listCellRenderer);
		// Must run after listOrderPanel exists, because it refreshes that panel too.
		updateLists();
		this.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.0;
		this.aLabel = new JLabel(aLabel);

		this.add(this.aLabel, c);

		c.gridx = 3;
		c.gridwidth = 2;

		c.gridwidth = 1;
		// The left list spans rows 1 and 2 and takes half the extra space. The arrow buttons sit
		// in columns 1 and 2, and the ordered list in columns 3 and 4 takes the other half.
		c.gridheight = 2;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;

		this.add(new JScrollPane(aJList), c);

		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.gridx = 1;

		moveLeftButton.addActionListener(this);
		this.add(moveLeftButton, c);
		c.gridx = 2;

		moveRightButton.addActionListener(this);
		this.add(moveRightButton, c);
		c.gridx = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(listOrderPanel, c);
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;

	}

	/**
	 * Update lists.
	 */
	@SuppressWarnings("unchecked")
	private void updateLists() {
		// The JList shows an array snapshot, so this has to be called after every change to aList
		// or bList.
		aJList.setListData((K[]) aList.toArray());
		listOrderPanel.updateList();

	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == moveRightButton) {
			// Empty when nothing is selected, in which case the loop does nothing.
			Object objects[] = aJList.getSelectedValues();
			if (objects != null)
				for (Object item: objects) {
					aList.remove((K) item);
					// Moved items are appended, so they appear at the bottom of the ordered list.
					bList.add((K) item);
				}
			updateLists();
		} else if (e.getSource() == moveLeftButton) {
			Object objects[] = listOrderPanel.jList.getSelectedValues();
			if (objects != null)
				for (Object item: objects) {
					// Returned items are appended too, so their earlier position in the left list
					// is not restored.
					aList.add((K) item);
					bList.remove((K) item);

				}
			updateLists();
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
	}

}
