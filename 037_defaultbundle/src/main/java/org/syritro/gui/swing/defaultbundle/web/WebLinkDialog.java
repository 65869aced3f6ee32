/*
 * Builds and shows a modal form with three labeled text fields for name, wildcard and URL,
 * prefilled from the constructor arguments, above an OK/Cancel panel. The constructor makes the
 * dialog visible at its end, and because it is modal the constructor does not return until the
 * dialog closes. Either button disposes the dialog, and the typed text stays readable in the
 * public fields.
 */
package org.syritro.gui.swing.defaultbundle.web;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.gui.swing.panel.OkCancelPanel;

public class WebLinkDialog extends JDialog implements ActionListener {

    /**
     * The ok and cancel buttons.
     */
    public final OkCancelPanel okCancelPanel = new OkCancelPanel("OK");


    public JTextField nameField = new JTextField(20);
    public JTextField wildcardField = new JTextField(20);
    public JTextField urlField = new JTextField(20);

    /**
     * Opens the form with all three fields empty.
     */
    public WebLinkDialog(JFrame parent) {
        this(parent, "", "", "");
    }

    public WebLinkDialog(JFrame parent, String name, String wildcard, String url) {
        super(parent, "Web Link Properties", true); // modal
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        setLayout(new GridBagLayout());
        // One constraints object is reused for every cell, so only the grid position changes from
        // row to row: labels go in column 0 and fields in column 1.
        GridBagConstraints c = new GridBagConstraints();

        // Name
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("Name:"), c);
        c.gridx = 1;
        nameField.setText(name);
        add(nameField, c);

        // Wildcard
        c.gridy = 1;
        c.gridx = 0;
        add(new JLabel("Wildcard:"), c);
        c.gridx = 1;
        wildcardField.setText(wildcard);
        add(wildcardField, c);

        // URL
        c.gridy = 2;
        c.gridx = 0;
        add(new JLabel("URL:"), c);
        c.gridx = 1;
        urlField.setText(url);
        add(urlField, c);

        // The Ok and Cancel buttons.
        c.gridy = 3;
        c.gridx = 0;
        // Spanning both columns puts the buttons under the whole form; it is set last so the
        // earlier rows keep a width of one.
        c.gridwidth = 2;

        okCancelPanel.addActionListener(this);
        add(okCancelPanel, c);

        pack();
        this.setLocationRelativeTo(null);
        this.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if(evt.getSource() != okCancelPanel.okButton) {
            if(evt.getSource() == okCancelPanel.cancelButton){
            }
        }
        dispose();
    }
}
