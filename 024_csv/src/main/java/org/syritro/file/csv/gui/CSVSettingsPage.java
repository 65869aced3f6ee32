/*
 * Builds the wizard page where the user sets the locale, field delimiter, quote text and import
 * mode for a delimited text file, with a live preview of the parsed lines below. Pressing Enter in
 * the locale or quote field, or choosing a delimiter, calls actionPerformed, which asks the owning
 * dialog to reparse. The getters read the current control values, not the initial fields. The page
 * is also the FilePreviewPanelProvider for its own FilePreviewPanel and forwards every preview
 * query to the dialog, so the preview shows what the dialog last parsed once previewUpdate is
 * called.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.StringList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.file.csv.DelimitedTxtDialog;
import org.syritro.file.csv.DelimitedTxtMode;
import org.syritro.gui.swing.ascii.Ascii;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.gui.swing.ascii.AsciiListCellRenderer;
import org.syritro.gui.swing.frame.WizardPage;

/**
 * Page used to control the CSV format 
 *
 */
public class CSVSettingsPage extends WizardPage implements ChangeListener, 
    ActionListener, FilePreviewPanelProvider {
        
    // CSV fields and controls
    private String csvQuotes = "";
    /**
     * Only the starting text of the locale field; getCsvLocale reads the field, so edits never
     * come back into this string.
     */
    private String  csvLocale   = ".utf8";
    private JTextField localeTextField;
    
    /**
     * Starting delimiter selection; after construction the chosen delimiter lives only in
     * delimiterComboBox.
     */
    private AsciiChar csvDelimiter = Ascii.specialChars[9];
    private JComboBox<AsciiChar> delimiterComboBox;
    
    private JTextField quoteTextField;
    
    /**
     * Held as the provider interface, so every preview query and reparse request on this page goes
     * to the dialog passed to the constructor.
     */
    FilePreviewPanelProvider dialog;
    
    FilePreviewPanel filePreviewPanel ;
    
    
    /**
     * Source of the mode, search depth and incoming/outgoing choices that the pass-through getters
     * below return.
     */
    ModePanel modePanel;
    
    /**
     * Unchecked by default; createSubset reports its current state.
     */
    private JCheckBox createSubsetCheckBox = new JCheckBox("Create Subset from Loaded Objects", false);
    
    public boolean createSubset() {
        return createSubsetCheckBox.isSelected();
    }
    
    
    /**
     * Page used to control the CSV import process.  This includes the file
     * format/delimeter, and locales.
     */
    public CSVSettingsPage(final DelimitedTxtDialog dialog) {
       this.dialog = dialog;
       // The preview panel gets this page as its provider, so it calls back into the getters
       // below, which read from the dialog.
       filePreviewPanel = new FilePreviewPanel(this); 
  
       setLayout(new BorderLayout());
       
       JPanel csvPanel = new JPanel(new GridBagLayout());
       GridBagConstraints c = new GridBagConstraints();
       // Each row puts a label in grid column 0 and its control in column 1; horizontal fill
       // stretches the controls across their cell.
       c.fill = GridBagConstraints.HORIZONTAL;

       // Locale   
       c.gridx = 0;c.gridy = 0;
       csvPanel.add(new JLabel("Locale: "), c);
       c.gridx = 1;c.gridy = 0;
       localeTextField = new JTextField(csvLocale);
       // A JTextField fires its action on Enter, so a locale edit is reparsed only once the user
       // confirms it.
       localeTextField.addActionListener(this);
       csvPanel.add(localeTextField, c);    
       
       // Delimiter
       c.gridx = 0;c.gridy = 1;
       csvPanel.add(new JLabel("Delimiter: "), c);
       c.gridx = 1;c.gridy = 1;
       delimiterComboBox = new JComboBox<>();
       // The model holds AsciiChar values, so the custom renderer decides how each entry is
       // labelled.
       delimiterComboBox.setRenderer(new AsciiListCellRenderer());
       delimiterComboBox.setModel(new DefaultComboBoxModel<AsciiChar>(Ascii.array));
       delimiterComboBox.setSelectedItem(csvDelimiter);
       // A new delimiter selection fires actionPerformed and reparses at once.
       delimiterComboBox.addActionListener(this);
       csvPanel.add(delimiterComboBox,c);
       
       // Quotes
       c.gridx = 0;c.gridy = 2;
       csvPanel.add(new JLabel("Quote: "), c);
       c.gridx = 1;c.gridy = 2;
       quoteTextField = new JTextField(csvQuotes);
       quoteTextField.addActionListener(this);
       csvPanel.add(quoteTextField, c);
       
       // Mode
       modePanel = new ModePanel(dialog);
       // The mode panel spans both grid columns beneath the three label and control rows.
       c.gridwidth = 2;
       c.gridx = 0;c.gridy = 3;
       csvPanel.add(modePanel, c);
       
       c.gridy = 4;
       
       
       // Settings sit at the top, and the preview takes the remaining space in the centre.
       add(csvPanel, BorderLayout.NORTH);
       add(filePreviewPanel, BorderLayout.CENTER);
       
       
    }

    
    @Override
    public void stateChanged(ChangeEvent e) {
    }


    /**
     * @return the csvDelimiter
     */
    public String getCsvDelimiter() {
        // Casts the selected AsciiChar's index to a char and returns it as a one-character string;
        // an index of 59, for example, gives a string holding char 59.
        return ""+(char)((AsciiChar) delimiterComboBox.getSelectedItem()).index;
    }

    /**
     * @return the csvLocale
     */
    public String getCsvLocale() {
        return localeTextField.getText();
    }

    /**
     * @return the csvQuotes
     */
    public String getCsvQuotes() {
        return quoteTextField.getText();
    }

  

    public DelimitedTxtMode getMode() {
        return modePanel.getMode();
    }
    

    public void validateControls() {
         
    }


    @Override
    public void actionPerformed(ActionEvent e) {
       
        // The event source is not checked, so an action from any of the three controls reparses
        // with all current settings.
        dialog.reparse();
    }


    
    public void previewUpdate() {
        // Rebuilds the preview grid from the dialog's current lines; call it after a reparse so
        // the view matches the new parse.
        filePreviewPanel.previewUpdate();
    }


    public int getSearchDepth() {
        return modePanel.getSearchDepth();
    }


    public boolean includeIncoming() {
        return modePanel.includeIncoming();
    }
    
    public boolean includeOutgoing() {
        return modePanel.includeOutgoing();
    }

    @Override
    public StringList[] getPreviewLines() {
        // Preview data, header counts and colours all come from the dialog; this page stores none
        // of them.
        return dialog.getPreviewLines();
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
        return  dialog.getHeaderColor();
    }


    public Color getColor(int column) {
         return dialog.getColor(column);
    }


    public void reparse() {
        dialog.reparse();
    }


    @Override
    public Component getHeaderComponent(int column) {
        // With null, FilePreviewPanel.addColumn puts an empty label above each data column.
        return null;
    }


}
