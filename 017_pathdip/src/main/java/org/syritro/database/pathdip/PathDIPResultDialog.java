/*
 * Shows the enriched pathways in a checkbox table and lets the user pick which ones to add to the
 * graph. A p-value spinner re-checks rows whose p-value is at or below its value, and the user can
 * then adjust the checks by hand. The dialog is modal, so the constructor returns only once it
 * closes; getResults then gives the checked pathways in table row order, or null when the dialog
 * was cancelled or closed.
 */
package org.syritro.database.pathdip;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.gui.swing.panel.OkCancelPanel;

public class PathDIPResultDialog extends JDialog implements ActionListener, ChangeListener {

	Map<PathwayKey, Pathway> input;
	List<Pathway> results;
	
	private PathwayResultTableModel tableModel;
	
	private OkCancelPanel okCancelPanel = new OkCancelPanel("Add to Graph");
	
	JTable table;
	
	private SpinnerModel model;
	
	public PathDIPResultDialog(JFrame frame, Map<PathwayKey, Pathway> input) {
		super(frame, "PathDIP Enrichment Results", true);			
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
		// Copied into a new map, while the Pathway objects themselves stay shared with the caller.
		this.input = new HashMap<PathwayKey, Pathway>();
		this.input.putAll(input);
		this.results = null;
		
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Add a spinner to select a filter by P-value
		
		this.getContentPane().add(new JLabel("Filter by max P-Value:"));
		
		// Starts at 0.05, never goes below 0 and steps by 0.01.
		model = new SpinnerNumberModel(.05, 0, Double.MAX_VALUE, .01);
		JSpinner spinner = new JSpinner(model);
		spinner.addChangeListener(this);
		this.getContentPane().add(spinner);

		tableModel = new PathwayResultTableModel(input.values());
		table = new JTable(tableModel);
		// P-value cells are drawn by the model's renderer for Double columns.
		table.setDefaultRenderer(Double.class, new PathwayResultTableModel.PValueCellRenderer());
		// Set the default selection based on the original default model value
        this.selectByValue();

		this.getContentPane().add(new JLabel("Select Pathways to Add"));
		this.getContentPane().add(new JScrollPane(table));
		this.okCancelPanel.addActionListener(this);
		this.getContentPane().add(this.okCancelPanel);
		this.getContentPane().setPreferredSize(new Dimension(400, 500));
		
		this.pack();
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
	}
		
	public List<Pathway> getResults() {
		return this.results;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.okCancelPanel.okButton) {
			this.results = new ArrayList<Pathway>();
			
			for (int i = 0; i < this.tableModel.getRowCount(); i++) {
				// Row i of the model's selected flags pairs with row i of its pathway list.
				if (this.tableModel.selected.get(i))
					this.results.add(this.tableModel.pathways.get(i));
			}
			System.out.println("Selected Results: " + this.results.size());
			this.dispose();
			return;
		}
		if (e.getSource() == this.okCancelPanel.cancelButton) {
			this.results = null;
			this.dispose();
		}
	}
	
	private void selectByValue() {
        Double value = (Double) model.getValue();
        for (int i = 0; i < this.tableModel.getRowCount(); i++) {
        	// The threshold is inclusive: with 0.05, a pathway at 0.05 is checked and one at 0.06
        	// is not. Every spinner change overwrites any manual checks.
        	if (this.tableModel.pathways.get(i).pValue <= value) {
        		table.setValueAt(true, i, 0);
        	} else {
        		table.setValueAt(false, i, 0);
        	}
        }
        table.invalidate();
        table.repaint();		
	}
	
	public void stateChanged(ChangeEvent e) {
        this.selectByValue();
	}
	
}
