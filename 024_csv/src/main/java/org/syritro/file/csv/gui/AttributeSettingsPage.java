/*
 * Wizard page where each column of the parsed file gets its graph role and attribute. It feeds a
 * FilePreviewPanel with preview lines, colours and per-column header components, all read from the
 * owning DelimitedTxtDialog. It also listens to every column header, so any header change fires
 * the page's state-changed event. Buttons copy the title line into the headers or open the
 * auto-fill dialog, and validateControls sets errorMessage for the wizard.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.StringListIterator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.gui.swing.frame.WizardPage;

public class AttributeSettingsPage extends WizardPage implements ActionListener, FilePreviewPanelProvider {
	JButton loadHeaderButton = new JButton("Copy Title Line");
	JButton autoFillButton = new JButton("Auto Fill...");
	DelimitedTxtDialog dialog;
	FilePreviewPanel filePreviewPanel;

	public AttributeSettingsPage(final DelimitedTxtDialog dialog) {
		super();
		this.dialog = dialog;
		
		
		filePreviewPanel = new FilePreviewPanel(this);
		filePreviewPanel.previewUpdate();
		

		setLayout(new BorderLayout());
		
		loadHeaderButton.addActionListener(this);
		System.err.println("Nameline " + dialog.getNameLine());
		// Auto fill needs a name line that lies inside the header lines; previewUpdate re-checks
		// this whenever the preview changes.
		autoFillButton.setEnabled(dialog.getNameLine() < dialog.getHeaderLines());
		autoFillButton.addActionListener(this);
		
		JPanel topPanel = new JPanel();
		topPanel.add(loadHeaderButton);
		topPanel.add(autoFillButton);
		add(topPanel, BorderLayout.NORTH);
		add(filePreviewPanel, BorderLayout.CENTER);
		
		// validate runs previewUpdate, which is what first hooks this page onto the column
		// headers.
		validate();
	}

	
	public void previewUpdate(){
		autoFillButton.setEnabled(dialog.getNameLine() < dialog.getHeaderLines());
		// Removing before adding keeps this page registered exactly once per header, however often
		// the preview is refreshed.
		for (int i = 0; i < dialog.attributeSelectionHeader.length ; i ++) {
			dialog.attributeSelectionHeader[i].removeActionListener(this);
			dialog.attributeSelectionHeader[i].addActionListener(this);
		}
		filePreviewPanel.previewUpdate();
	}
	
	public void validate() {
		previewUpdate();


		super.validate();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == loadHeaderButton) {
			// Copies title cells in order and stops at whichever is shorter, the title line or the
			// header array; for example, 5 titles over 3 headers sets only the first 3.
			StringListIterator iterator = filePreviewPanel.headerLine.iterator();
			for (int i = 0 ; i < filePreviewPanel.headerLine.count() && i < dialog.attributeSelectionHeader.length; i ++) {
				dialog.attributeSelectionHeader[i].setFeatureName(iterator.next());
			}
			
		} else if (e.getSource() == autoFillButton) {
			// The auto-fill dialog is modal and shows itself in its constructor, so this call
			// returns only after it closes.
			new AutoFillDialog(dialog);
		} else {
			// Any event from a column header means the page's settings changed.
			for (int i = 0; i < dialog.attributeSelectionHeader.length; i ++) {
				if (e.getSource() == dialog.attributeSelectionHeader[i]) {
					fireStateChanged();
				}
			}
		}
	}

	@Override
	public StringList[] getPreviewLines() {
		return dialog.previewLine;
	}

	@Override
	public int getNameLine() {
		return dialog.getNameLine();
	}

	@Override
	public int getHeaderLines() {
		return dialog.getHeaderLines();
	}

	@Override
	public Color getHeaderColor() {
		return dialog.getHeaderColor();
	}
	
	@Override
	public Color getColor(int column) {
		return dialog.getColor(column);
	}

	/**
	 * Head ID, tail ID and node columns get an empty label instead of a header, so their role and
	 * attribute cannot be changed here.
	 */
	@Override
	public Component getHeaderComponent(int column) {
		if (column == dialog.getHeadIdIndex()
				|| column == dialog.getTailIdIndex()
				|| column == dialog.getNodeIndex()) {
			return new JLabel();
		}
		return dialog.attributeSelectionHeader[column].panel;
	}	
	

	@Override
	public void reparse() {
		dialog.reparse();
	}

	/**
	 * Leaves errorMessage null when every column is fine; otherwise it holds the message from the
	 * last failing column, because later columns overwrite earlier ones.
	 */
	public void validateControls() {
		errorMessage = null;
		for (AttributeSettingsHeader header:dialog.attributeSelectionHeader){
			if (header.columnTypeComboBox.getSelectedItem() == ColumnType.NONE) {
				continue;
			}
			// A blank name with no existing attribute selected is an error, and the duplicate
			// check is skipped for that column.
			if (header.attributePanel.getAttributeName().length() == 0 && header.attributePanel.select() == Attribute.InvalidAttribute) {
				errorMessage = "No name for new attribute";
				continue;
		    } else if (dialog.getGraph() != null) {
				ObservableGraph graph = dialog.getGraph().getObservableGraph();
				// Collects every attribute name in the graph and flags the column if its entered
				// name is among them.
				Set<String> names = new HashSet<String>();
				for (Integer i:graph.getAttributes()){
					Attribute attribute = graph.getAttribute(i);
					names.add(attribute.getName());
		        }
				if (names.contains(header.attributePanel.getAttributeName())){
		            errorMessage = "Attribute already exists";
		        }
			}		
		}
	}

}
