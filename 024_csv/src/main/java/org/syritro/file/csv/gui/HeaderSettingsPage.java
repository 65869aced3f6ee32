/*
 * Builds the wizard page where the user picks how many leading lines form the header and which of
 * them holds the field names, with a preview below. Both spinners notify stateChanged, which runs
 * update. update keeps the title row inside the header range and then asks the dialog to refresh
 * the preview. The page is the FilePreviewPanelProvider for its preview panel and reads preview
 * lines straight from the dialog's previewLine field.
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

import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.gui.swing.frame.WizardPage;

public class HeaderSettingsPage extends WizardPage implements ChangeListener, FilePreviewPanelProvider {
    JSpinner headerSpinner;
    JSpinner headerLineSpinner;
    DelimitedTxtDialog dialog;
    FilePreviewPanel filePreviewPanel;

    /**
     * A page that allows the user to select how many lines in the file are part
     * of the header, and which header contains the field names.
     * 
     * @param dialog the DelimitedTxtDialog
     */
    public HeaderSettingsPage(final DelimitedTxtDialog dialog) {
        super();

        this.dialog = dialog;
        filePreviewPanel = new FilePreviewPanel(this);

        this.setLayout(new BorderLayout());

        JPanel tempPanel = new JPanel();
        tempPanel.add(new JLabel("Header Size (rows): "));
        // The header size can range from 0 to the dialog's lineCount, which is read once here; the
        // bounds do not follow later changes to lineCount.
        headerSpinner = new JSpinner(new SpinnerNumberModel(0, 0,dialog.lineCount, 1));
        headerSpinner.setMaximumSize(headerSpinner.getPreferredSize());
        
        headerSpinner.addChangeListener(this);
        tempPanel.add(headerSpinner);
        
        tempPanel.add(new JLabel("Title Row: "));
        headerLineSpinner = new JSpinner(new SpinnerNumberModel(0, 0, dialog.lineCount, 1));
        // Capped at the header spinner's preferred size, so both spinners share that maximum
        // width.
        headerLineSpinner.setMaximumSize(headerSpinner.getPreferredSize());
        
        headerLineSpinner.addChangeListener(this);
        tempPanel.add(headerLineSpinner);
        
        this.add(tempPanel, BorderLayout.NORTH);
        this.add(filePreviewPanel, BorderLayout.CENTER);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        update();
    }

    @Override
    public void validate() {
        filePreviewPanel.previewUpdate();
        super.validate();
    }

    public void update() {
        // The listener is detached while the title spinner is adjusted, so the setValue calls
        // below don't re-enter update.
        headerLineSpinner.removeChangeListener(this);
        // With no header there is no title row, so it is forced to 0 and disabled. Otherwise the
        // title is clamped to the last header line: a header size of 3 with a title of 5 becomes
        // 2.
        if ((Integer) headerSpinner.getValue() == 0 ){
            headerLineSpinner.setValue(0);
            headerLineSpinner.setEnabled(false);
        } else {
            if ((Integer) headerLineSpinner.getValue() > ((Integer) headerSpinner.getValue()-1)) {
                headerLineSpinner.setValue((Integer) headerSpinner.getValue()-1);
            }
            headerLineSpinner.setEnabled(true);
        }
        
        headerLineSpinner.addChangeListener(this);
        // The refresh is requested through the dialog rather than the local preview panel.
        dialog.previewUpdate();
    }
    
    
    public void validateControls() {
        
    }
    


    /**
     * @return the title row index
     */
    public int getHeaderLine() {
        // A raw spinner value; the dialog's getNameLine, not this method, feeds the preview.
        return (Integer) headerLineSpinner.getValue();
    }
    /**
     * @return the headerLines
     */
    public int getHeaderLines() {
        return (Integer) headerSpinner.getValue();
    }
    public void previewUpdate() {
        filePreviewPanel.previewUpdate();
    }

    @Override
    public StringList[] getPreviewLines() {
        return dialog.previewLine;
    }

    @Override
    public int getNameLine() {
        // The name line comes from the dialog, while getHeaderLines reads this page's spinner
        // directly.
        return dialog.getNameLine();
    }

    @Override
    public void reparse() {
        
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
        // With null, the preview puts an empty label above each data column.
        return null;
    }


}
