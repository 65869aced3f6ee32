package org.syritro.gui.swing.typedriventables;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A type driven table in a scroll pane with "+" (adds the table's default new row) and "-"
 * (removes the selected row) buttons under it.
 */
public class TablePanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;

	NodeTypeDrivenTable table;
	JButton addButton = new JButton("+");
	JButton removeButton = new JButton("-");

	public TablePanel(NodeTypeDrivenTable table) {
		this.table = table;
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		addButton.setToolTipText("Add a row");
		addButton.addActionListener(this);
		buttonPanel.add(addButton);
		removeButton.setToolTipText("Remove the selected row");
		removeButton.addActionListener(this);
		buttonPanel.add(removeButton);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {
			table.newRow();
		} else if (e.getSource() == removeButton && table.getSelectedRow() >= 0) {
			// an edit in progress would write into the removed row
			if (table.isEditing()) {
				table.getCellEditor().cancelCellEditing();
			}
			table.removeRow(table.getSelectedRow());
		}
	}
}
