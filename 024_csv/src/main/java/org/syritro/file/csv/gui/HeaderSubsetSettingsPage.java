/*
 * Shows a wizard page where the user sets how many leading rows of the delimited file form its
 * header and which of those rows is the title row, above a live preview of the file. Both spinners
 * report to update(), which keeps the title row inside the header and then asks the dialog to
 * refresh its preview. The page also serves as its preview panel's provider, passing the dialog's
 * preview lines, name line and colours through, with no per-column header widgets.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.StringList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.file.csv.DelimitedTxtSubsetDialog;
import org.syritro.gui.swing.frame.WizardPage;

@SuppressWarnings("serial")
public class HeaderSubsetSettingsPage extends WizardPage implements ChangeListener, FilePreviewPanelProvider {
	JSpinner headerSpinner;
	JSpinner headerLineSpinner;
	DelimitedTxtSubsetDialog dialog;
	FilePreviewPanel filePreviewPanel;

	public HeaderSubsetSettingsPage(DelimitedTxtSubsetDialog dialog) {
		this.dialog = dialog;
		filePreviewPanel = new FilePreviewPanel(this);

		this.setLayout(new BorderLayout());

		JPanel tempPanel = new JPanel();

		tempPanel.add(new JLabel("Header Size (rows): "));
		// The range is 0 to dialog.lineCount, so the header can cover every line read and 0 means
		// no header; dialog.lineCount must already be set when the page is built.
		headerSpinner = new JSpinner(new SpinnerNumberModel(0, 0, dialog.lineCount, 1));
		headerSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerSpinner.addChangeListener(this);
		tempPanel.add(headerSpinner);
		tempPanel.add(new JLabel("Title Row: "));
		headerLineSpinner = new JSpinner(new SpinnerNumberModel(0, 0, dialog.lineCount, 1));
		// Capped at headerSpinner's preferred size, so both spinners share one maximum width.
		headerLineSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerLineSpinner.addChangeListener(this);

		tempPanel.add(headerLineSpinner);
		add(tempPanel, BorderLayout.NORTH);
		add(filePreviewPanel, BorderLayout.CENTER);
	}

	public void stateChanged(ChangeEvent arg0) {
		update();
	}

	/**
	 * Refreshes the preview before Swing lays the page out, so the shown rows match the current
	 * spinner values.
	 */
	public void validate() {
		filePreviewPanel.previewUpdate();
		super.validate();
	}

	public void update() {
		// The listener is detached so that the setValue calls below do not re-enter update()
		// through stateChanged; it is attached again before the dialog refreshes. Example: header
		// 3 and title row 5 clamps the title row to 2, the last row of the header; header 0 forces
		// the title row to 0 and disables it.
		headerLineSpinner.removeChangeListener(this);
		if ((Integer) headerSpinner.getValue() == 0) {
			headerLineSpinner.setValue(0);
			headerLineSpinner.setEnabled(false);
		} else {
			if ((Integer) headerLineSpinner.getValue() > (Integer) headerSpinner.getValue() - 1)
				headerLineSpinner.setValue((Integer) headerSpinner.getValue() - 1);

			headerLineSpinner.setEnabled(true);
		}
		headerLineSpinner.addChangeListener(this);
		dialog.previewUpdate();
	}

	public int getHeaderLine() {
		return (Integer) headerLineSpinner.getValue();
	}
	
	@Override
	public int getHeaderLines() {
		return (Integer) headerSpinner.getValue();
	}

	public void previewUpdate() {
		filePreviewPanel.previewUpdate();
	}

	@Override
	public StringList[] getPreviewLines() {
		// Returns the dialog's own array; this page keeps no copy of the preview.
		return dialog.previewLine;
	}

	@Override
	public int getNameLine() {
		return dialog.getNameLine();
	}

	@Override
	public Color getHeaderColor() {
		return dialog.getHeaderColor();
	}

	@Override
	public Color getColor(int column) {
		return dialog.getColor(column);
	}

	@Override
	public Component getHeaderComponent(int column) {
		// This page puts no widget above the preview columns.
		return null;
	}

	@Override
	public void reparse() {
		// Do nothing
	}

	public void validateControls() {

	}

}
