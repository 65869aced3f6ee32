/*
 * Modal dialog that shows the statistics of one attribute of an observable graph as a two-column
 * table of label and value. The statistics are fetched once at construction, so the table is a
 * snapshot and does not follow later graph changes.
 */
package org.syritro.gui.swing.defaultbundle;

import com.sparsity.sparksee.gdb.AttributeStatistics;

import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.syritro.dex.ObservableGraph;

class StatsDialog extends JDialog {
    private static final long serialVersionUID = 1L;

	StatsDialog(final ObservableGraph og, int attribute) {
		setTitle("Attribute Statistics for " + og.getAttribute(attribute).getName());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

		AttributeStatistics stats = og.getAttributeStatistics(attribute, false);
		// Thirteen rows match the thirteen label and value pairs written below, rows 0 to 12;
		// adding a statistic means raising this count, or setValueAt fails for the new row.
		JTable table = new JTable(13, 2);
		table.getColumnModel().getColumn(0).setPreferredWidth(200);
		table.setValueAt("Total Values", 0, 0);
		table.setValueAt(stats.getTotal(), 0, 1);

		table.setValueAt("Null Values", 1, 0);
		table.setValueAt(stats.getNull(), 1, 1);

		table.setValueAt("Distict Values", 2, 0);
		table.setValueAt(stats.getDistinct(), 2, 1);

		table.setValueAt("Maximum Value", 3, 0);
		table.setValueAt(stats.getMax(), 3, 1);

		table.setValueAt("Minimum Value", 4, 0);
		table.setValueAt(stats.getMin(), 4, 1);

		table.setValueAt("Average Value", 5, 0);
		table.setValueAt(stats.getMean(), 5, 1);

		table.setValueAt("Median Value", 6, 0);
		table.setValueAt(stats.getMedian(), 6, 1);

		table.setValueAt("Mode Value", 7, 0);
		table.setValueAt(stats.getMode(), 7, 1);

		table.setValueAt("Mode Count", 8, 0);
		table.setValueAt(stats.getModeCount(), 8, 1);

		table.setValueAt("Variance", 9, 0);
		table.setValueAt(stats.getVariance(), 9, 1);
		
		table.setValueAt("Maximal Length", 10, 0);
		table.setValueAt(stats.GetMaxLengthString(), 10, 1);

		table.setValueAt("Minimal Length", 11, 0);
		table.setValueAt(stats.GetMinLengthString(), 11, 1);

		table.setValueAt("Average Length", 12, 0);
		table.setValueAt(stats.GetAvgLengthString(), 12, 1);	
		
		getContentPane().add(table);
		pack();
		setLocationRelativeTo(null);
		// With APPLICATION_MODAL set, this call blocks the constructor until the user closes the
		// dialog, which is then disposed.
		setVisible(true);
	}
}
