/*
 * Builds a Swing panel with an editable table in which each row describes one requested solution:
 * a base variable, a simple and a multi aggregation, tail and head entries, and a source type and
 * value. Columns 0, 1, 2 and 5 are edited through combo boxes filled with the text of every
 * constant of the matching enum, and three hashtables map that text back to the constants. An
 * adapter adds a paste menu to the tail and head cells, and Add and Delete buttons append or
 * remove rows. The table starts with no rows.
 */
package org.syritro.analysis.flow;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import torrafen.AggregationTypes;
import torrafen.ResultID;
import torrafen.SimpleVariables;
import torrafen.SourceTypes;

import org.syritro.workspace.WorkspaceGraph;

/**
 * Panel for listing and selecting variables to solve for the Network Navigator.
 */
public class VariableSelectorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	JTable table;
	JButton addButton, deleteButton;
	
	Hashtable<String, SimpleVariables> simpleVariableTable;
	Hashtable<String, AggregationTypes> aggregationTypeTable;
	Hashtable<String, SourceTypes> sourceTypeTable;

	String[] headers;
	
	public VariableSelectorPanel( WorkspaceGraph wg ) {
		super();

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBorder(BorderFactory.createTitledBorder("Solution variables"));
		
		// This column order fixes the indices used below and by the adapter, which treats columns
		// 3 and 4 as tail and head.
		String[] head = { "Base Variable", "Simple Aggregation", "Multi Aggregation", "Tail", "Head", "Source Type", "Source Value"};
		headers = head;
		
		table = new JTable(new DefaultTableModel( createTableData(), headers));
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.putClientProperty("terminateEditOnFocusLost", true );
		
		add( new JScrollPane(table) );
		
		// Keys are each constant's text, the same strings placed in the cells, so a cell value
		// maps back to its constant.
		simpleVariableTable = new Hashtable<String, SimpleVariables>();
		for( SimpleVariables var : SimpleVariables.values() ) 
			simpleVariableTable.put( var.text(), var);

		aggregationTypeTable = new Hashtable<String, AggregationTypes>();
		for( AggregationTypes var : AggregationTypes.values() ) 
			aggregationTypeTable.put( var.text(), var);
		
		sourceTypeTable = new Hashtable<String, SourceTypes>();
		for( SourceTypes var : SourceTypes.values() ) 
			sourceTypeTable.put( var.text(), var);
		
		// The combo box order follows the Hashtable key set, which has no defined order, so
		// choices need not appear in declaration order.
		table.getColumnModel().getColumn(0).setCellEditor(
			new DefaultCellEditor(new JComboBox(
				simpleVariableTable.keySet().toArray( new String[ simpleVariableTable.keySet().size() ] ) ) ) );
		table.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(new JComboBox(
						aggregationTypeTable.keySet().toArray( new String[ aggregationTypeTable.keySet().size() ]))));
		
		// The multi aggregation column offers the same choices as the simple one.
		table.getColumnModel().getColumn(2).setCellEditor(
				new DefaultCellEditor(new JComboBox(
						aggregationTypeTable.keySet().toArray( new String[ aggregationTypeTable.keySet().size() ] ) ) ) );
		
		table.getColumnModel().getColumn(5).setCellEditor(
				new DefaultCellEditor(new JComboBox(
						sourceTypeTable.keySet().
							toArray( new String[ sourceTypeTable.keySet().size() ] ) ) ) );

		table.getColumnModel().addColumnModelListener( table );
		// The adapter registers itself on the table in its constructor, so no reference to it has
		// to be kept.
		@SuppressWarnings("unused")
		VariableSelectorTableAdapter vstAdapter = new VariableSelectorTableAdapter( table );		

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2));
		buttonPanel.setSize(new Dimension(120, 10));
		// A fixed maximum size keeps the BoxLayout from stretching the button row to the panel's
		// width.
		buttonPanel.setMaximumSize( new Dimension(120, 10));

		addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				addVariable();
			}
		});
		buttonPanel.add(addButton);

		deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				deleteVariable();
			}
		});
		buttonPanel.add(deleteButton);
		
		add(buttonPanel);

	}


	void addVariable() {
		try {			
			Object[] rowData = new Object[headers.length];
			
			// A new row copies every cell of the last row, so each Add duplicates the latest
			// request for editing.
			if( table.getRowCount() != 0 ) {
				// copy the last row
				for (int i = 0; i < headers.length; i++) {
					rowData[i] = table.getValueAt( table.getRowCount() - 1, i);
				} 
			}
			else {
				// With an empty table the defaults are POTENTIAL, no aggregation at either level,
				// a blank tail and head, and ResultID's default source type and value.
				rowData[0] = SimpleVariables.POTENTIAL.text();
				rowData[1] = AggregationTypes.NON.text();
				rowData[2] = AggregationTypes.NON.text(); 
				rowData[3] = ""; 
				rowData[4] = "";
				rowData[5] = ResultID.DEFAULT_SOURCE_TYPE.text();
				rowData[6] = ResultID.DEFAULT_SOURCE_VALUE;
			}
			
			((DefaultTableModel) table.getModel()).addRow( rowData );
			
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	void deleteVariable() {
		int i = table.getSelectedRow();
		// With no selection getSelectedRow returns -1 and nothing is removed; single selection
		// means at most one row goes.
		if (i >= 0) {
			((DefaultTableModel) table.getModel()).removeRow(table.getSelectedRow());
		}
	}

	/**
	 * Returns a zero-row array, so rows come only from Add.
	 */
	Object[][] createTableData() {
		
		List<Object[]> results = new ArrayList<Object[]>();
		
		return results.toArray( new Object[][]{ } );
	}

}
