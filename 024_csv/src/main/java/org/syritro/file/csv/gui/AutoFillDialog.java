/*
 * Modal dialog that applies one column type, data type and attribute kind to many columns at once.
 * It shows a checkbox for each column header, labelled with that column's title from the dialog's
 * name line, with head ID, tail ID and node columns disabled. On OK, every checked column other
 * than those gets the chosen settings and its title as the new attribute name. Toggle All checks
 * or clears every selectable box, and both OK and Cancel dispose the dialog.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.StringListIterator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.gui.swing.AttributeKindComboBoxModel;
import org.syritro.gui.swing.AttributeKindListCellRenderer;
import org.syritro.gui.swing.DataTypeComboBoxModel;
import org.syritro.gui.swing.DataTypeListCellRenderer;
import org.syritro.gui.swing.panel.OkCancelPanel;

public class AutoFillDialog extends JDialog implements ActionListener {
	DelimitedTxtDialog parent;
	OkCancelPanel okCancelPanel;
	ColumnTypeComboBoxModel columnTypeComboBoxModel;
	JComboBox<ColumnType> columnTypeComboBox;
	JComboBox<DataType> dataTypeComboBox;
	JComboBox<AttributeKind> attributeKindComboBox;
	AttributeKindComboBoxModel attributeKindComboBoxModel;
	/**
	 * One box per column header, indexed like parent.attributeSelectionHeader.
	 */
	JCheckBox[]checkBox;
	JButton toggleSelection = new JButton("Toggle All");
	
	public AutoFillDialog(DelimitedTxtDialog parent) {
		super(parent);
		this.parent = parent;
		setTitle("Auto Fill");
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		JPanel checkBoxPane = new JPanel();
		checkBoxPane.setLayout(new BoxLayout(checkBoxPane, BoxLayout.Y_AXIS));
		// Offers the same column-type choices as the headers, for the parent's current mode.
		columnTypeComboBoxModel = new ColumnTypeComboBoxModel(parent.getMode(), false);
		columnTypeComboBox = new JComboBox<ColumnType>(columnTypeComboBoxModel);
		columnTypeComboBox.setRenderer(new ColumnTypeListCellRenderer());
		columnTypeComboBoxModel.addListDataListener(columnTypeComboBox);

		columnTypeComboBox.setToolTipText("Click here to set the Graph Object for this Column");
		columnTypeComboBox.addActionListener(this);
		
		okCancelPanel =new OkCancelPanel("OK");
		okCancelPanel.addActionListener(this);
		
		getContentPane().add(columnTypeComboBox);

		dataTypeComboBox = new JComboBox<DataType>();
		dataTypeComboBox.setModel(new DataTypeComboBoxModel());
		dataTypeComboBox.setRenderer(new DataTypeListCellRenderer());
		getContentPane().add(dataTypeComboBox);

		attributeKindComboBox = new JComboBox<AttributeKind>();
		attributeKindComboBoxModel = new AttributeKindComboBoxModel();
		attributeKindComboBox.setModel(attributeKindComboBoxModel);
		attributeKindComboBox.setRenderer(new AttributeKindListCellRenderer());
		getContentPane().add(attributeKindComboBox);
		
		// Titles come from the preview line at the name-line index. One title is consumed per
		// header column, so that line must hold at least as many entries as there are headers.
		StringList nameLine = parent.previewLine[parent.getNameLine()];
		StringListIterator iterator = nameLine.iterator();
		
		
		
		
		toggleSelection.addActionListener(this);
		getContentPane().add(toggleSelection);

		checkBox = new JCheckBox[parent.attributeSelectionHeader.length];
		for (int i = 0; i < parent.attributeSelectionHeader.length; i ++) {
			String name = iterator.next();
			checkBox[i] = new JCheckBox(name);
			checkBoxPane.add(checkBox[i]);
			// Head ID, tail ID and node columns cannot be chosen, so their boxes stay disabled.
			if (i == parent.getTailIdIndex() || i						== parent.getHeadIdIndex() | i == parent.getNodeIndex()) {
				checkBox[i].setEnabled(false);
			}
		}
		getContentPane().add(new JScrollPane(checkBoxPane));

		getContentPane().add(okCancelPanel);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setAlwaysOnTop(true);
		
		
		// Because the dialog is modal, setVisible blocks and the constructor does not return until
		// the dialog is disposed.
		setModal(true);
		// pack then replaces this size with the content's preferred size.
		setSize(100,100);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
		
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okCancelPanel.okButton) {
			// The name line is walked again from the start and next is called for every column,
			// checked or not, so each title stays aligned with its checkbox index.
			StringList nameLine = parent.previewLine[parent.getNameLine()];
			StringListIterator iterator = nameLine.iterator();
			for (int i = 0; i < parent.attributeSelectionHeader.length; i ++) {
				String name = iterator.next();
				if (checkBox[i].isSelected()) {
					// ID and node columns are never changed, whatever their box shows.
					if (i == parent.getTailIdIndex() || i == parent.getHeadIdIndex() || i == parent.getNodeIndex()) {
						continue;
					}
					
					// Setting the column type fires the header's combo listener, which rebinds its
					// attribute selector and refreshes the preview; only after that are the data
					// type, kind and name filled in.
					parent.attributeSelectionHeader[i].columnTypeComboBox.setSelectedItem(columnTypeComboBox.getSelectedItem());
					parent.attributeSelectionHeader[i].attributePanel.dataTypeComboBox.setSelectedItem(dataTypeComboBox.getSelectedItem());
					parent.attributeSelectionHeader[i].attributePanel.attributeKindComboBox.setSelectedItem(attributeKindComboBox.getSelectedItem());
					parent.attributeSelectionHeader[i].attributePanel.newAttributeNameField.setText(name);
				}
			}
			dispose();
		} else if (e.getSource() == okCancelPanel.cancelButton) {
			dispose();
		} else if (e.getSource() == toggleSelection) {
			// Counts the selectable boxes and how many are checked: more than half checked clears
			// them all, otherwise all are checked. For example, 3 of 4 gives 0.75 and clears; 2 of
			// 4 gives 0.5 and checks all. With no selectable columns, 0/0 is NaN, the test fails,
			// and there are no boxes to set.
			int valid = 0;
			int selected = 0;
			for (int i = 0; i < parent.attributeSelectionHeader.length; i ++) {
				if (i != parent.getTailIdIndex() && i != parent.getHeadIdIndex() && i != parent.getNodeIndex()) {
					valid ++;
					if (checkBox[i].isSelected()) {
						selected ++;
					}
				}
			}
			boolean allState = true;
			if ((float)selected / (float)valid > 0.5) {
				allState = false;
			}
			
			for (int i = 0; i < parent.attributeSelectionHeader.length; i ++) {
				if (i != parent.getTailIdIndex() && i != parent.getHeadIdIndex() && i != parent.getNodeIndex()) {
					checkBox[i].setSelected(allState);
				}
			}
			
		}
	}
}
