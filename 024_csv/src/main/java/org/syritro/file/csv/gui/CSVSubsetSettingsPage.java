/*
 * Builds the wizard page for a subset import of a delimited text file, with controls for the
 * locale, a primary field delimiter, the quote text and a secondary delimiter above a live
 * preview. Pressing Enter in a text field, or picking either delimiter, calls actionPerformed,
 * which asks the owning dialog to reparse. The page is the FilePreviewPanelProvider for its
 * preview panel and passes every preview query to the dialog. getCsvDelimiter returns the primary
 * delimiter as a one-character string, while the secondary delimiter is returned as the selected
 * AsciiChar itself.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.file.csv.DelimitedTxtSubsetDialog;
import org.syritro.gui.swing.ascii.Ascii;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.gui.swing.ascii.AsciiListCellRenderer;
import org.syritro.gui.swing.frame.WizardPage;

/**
 * Page used to control the CSV format 
 *
 */
public class CSVSubsetSettingsPage extends WizardPage implements ChangeListener, 
    ActionListener, FilePreviewPanelProvider {
        
    // CSV fields and controls
    private String csvQuotes = "";
    /**
     * Only the starting text of the locale field; getCsvLocale reads the field, so edits never
     * update this string.
     */
    private String  csvLocale   = ".utf8";
    private JTextField localeTextField;
    
    /**
     * Starting selections for the two delimiter boxes; after construction the current choices live
     * only in the combo boxes.
     */
    private AsciiChar primaryDelimiter = Ascii.specialChars[9];
    private AsciiChar secondaryDelimiter = Ascii.array[44];
    private JComboBox<AsciiChar> primaryDelimiterComboBox;
    private JComboBox<AsciiChar> secondaryDelimiterComboBox;
    
    private JTextField quoteTextField;
    
    /**
     * Typed as the provider interface, so previews and reparse requests all go to the subset
     * dialog passed to the constructor.
     */
    FilePreviewPanelProvider dialog;
    
    FilePreviewPanel filePreviewPanel ;

    
    
    /**
     * Page used to control the CSV import process.  This includes the file
     * format/delimeter, and locales.
     */
    public CSVSubsetSettingsPage(final DelimitedTxtSubsetDialog dialog) {
       this.dialog = dialog;
       // This page is the preview's provider, so the panel reads lines and colours through the
       // forwarding methods below.
       filePreviewPanel = new FilePreviewPanel(this); 
  
       setLayout(new BorderLayout());
       
       JPanel csvPanel = new JPanel(new GridBagLayout());
       GridBagConstraints c = new GridBagConstraints();
       // Labels go in grid column 0 and controls in column 1, one row per setting; horizontal fill
       // widens the controls.
       c.fill = GridBagConstraints.HORIZONTAL;

       // Locale   
       c.gridx = 0;c.gridy = 0;
       csvPanel.add(new JLabel("Locale: "), c);
       c.gridx = 1;c.gridy = 0;
       localeTextField = new JTextField(csvLocale);
       // A JTextField fires its action only on Enter, so locale changes reparse only when the user
       // confirms them.
       localeTextField.addActionListener(this);
       csvPanel.add(localeTextField, c);    
       
       // Primary Delimiter
       c.gridx = 0;c.gridy = 1;
       csvPanel.add(new JLabel("Primary Delimiter: "), c);
       c.gridx = 1;c.gridy = 1;
       primaryDelimiterComboBox = new JComboBox<>();
       // The model holds AsciiChar values, so the custom renderer decides how each delimiter is
       // labelled.
       primaryDelimiterComboBox.setRenderer(new AsciiListCellRenderer());
       primaryDelimiterComboBox.setModel(new DefaultComboBoxModel<AsciiChar>(Ascii.array));
       primaryDelimiterComboBox.setSelectedItem(primaryDelimiter);
       // Changing the primary delimiter fires actionPerformed and reparses straight away.
       primaryDelimiterComboBox.addActionListener(this);
       csvPanel.add(primaryDelimiterComboBox,c);
       
       // Quotes
       c.gridx = 0;c.gridy = 2;
       csvPanel.add(new JLabel("Quote: "), c);
       c.gridx = 1;c.gridy = 2;
       quoteTextField = new JTextField(csvQuotes);
       quoteTextField.addActionListener(this);
       csvPanel.add(quoteTextField, c);
       
       // Secondary Delimiter
       c.gridx = 0;c.gridy = 3;
       csvPanel.add(new JLabel("Secondary Delimiter: "), c);
       c.gridx = 1;c.gridy = 3;
       secondaryDelimiterComboBox = new JComboBox<>();
       secondaryDelimiterComboBox.setRenderer(new AsciiListCellRenderer());
       secondaryDelimiterComboBox.setModel(new DefaultComboBoxModel<AsciiChar>(Ascii.array));
       secondaryDelimiterComboBox.setSelectedItem(secondaryDelimiter);
       // The secondary box also reparses when its selection changes, just like the primary box.
       secondaryDelimiterComboBox.addActionListener(this);
       csvPanel.add(secondaryDelimiterComboBox,c);
       
      
       
       
       // Settings sit at the top, and the preview fills the centre.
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
        // an index of 59 gives a string holding char 59.
        return ""+(char)((AsciiChar) primaryDelimiterComboBox.getSelectedItem()).index;
    }
    
    public AsciiChar getSecondaryCsvDelimiter() {
        // Unlike the primary delimiter, this returns the selected entry itself, so callers read
        // its fields rather than a string.
        return (AsciiChar) secondaryDelimiterComboBox.getSelectedItem();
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

    public void validateControls() {
         
    }


    @Override
    public void actionPerformed(ActionEvent e) {
       
        // The source is not checked, so any control's action reparses with all current settings.
        dialog.reparse();
    }


    
    public void previewUpdate() {
        // Rebuilds the preview from the dialog's current lines; call it after reparsing so the
        // grid is current.
        filePreviewPanel.previewUpdate();
    }


  
    @Override
    public StringList[] getPreviewLines() {
        // Preview data, header counts and colours are read from the dialog on each call and not
        // stored here.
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
        // With null, the preview uses an empty label above each data column.
        return null;
    }


}
