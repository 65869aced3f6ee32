/*
 * Edits one subset's attractor settings with an Active checkbox and width and height spinners,
 * laid out in a two-column grid. The checkbox goes through the layout's setActive, which creates
 * settings when needed. The spinners write their values straight into the stored settings. update
 * pulls the stored values back into the spinners and enables them only while the subset is active.
 */
package org.syritro.layout.attractor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SubsetSettingsPanel extends JPanel implements ActionListener, ChangeListener {

    JCheckBox activeCheckBox;
    JSpinner widthSpinner;
    JSpinner heightSpinner;
    AttractorLayout layout;
    long oid;

    public SubsetSettingsPanel(AttractorLayout layout, long oid) {

        this.layout = layout;
        this.oid = oid;

        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;

        activeCheckBox = new JCheckBox("Active", layout.isActive(oid));
        activeCheckBox.addActionListener(this);

        add(activeCheckBox, c);

        // Float models from 1 up to Integer.MAX_VALUE in steps of 1, starting at 1 until update
        // loads the stored values.
        widthSpinner = new JSpinner(new SpinnerNumberModel(Float.valueOf(1), Float.valueOf(1), Float.valueOf(Integer.MAX_VALUE), Float.valueOf(1)));
        heightSpinner = new JSpinner(new SpinnerNumberModel(Float.valueOf(1), Float.valueOf(1), Float.valueOf(Integer.MAX_VALUE), Float.valueOf(1)));

        c.gridy = 1;
        add(new JLabel("Width: "), c);
        c.gridy = 2;
        add(new JLabel("Height: "), c);

        c.gridx = 1;
        c.gridy = 1;
        add(widthSpinner, c);
        c.gridy = 2;
        add(heightSpinner, c);

        c.gridy = 3;
        // An empty filler that takes all the vertical weight, pushing the controls to the top.
        c.weighty = 1;
        add(new JPanel(), c);

        update();
    }

    private void update() {
        // Listeners come off while values are set from the stored settings, so loading does not
        // fire stateChanged and write the same values back.
        widthSpinner.removeChangeListener(this);
        heightSpinner.removeChangeListener(this);

        if (layout.isActive(oid)) {

            SubsetSettings settings = layout.getSettings(oid);

            widthSpinner.setValue(settings.maxWidth);
            heightSpinner.setValue(settings.maxHeight);

            widthSpinner.setEnabled(true);
            heightSpinner.setEnabled(true);

        } else {
            // An inactive subset leaves the spinners showing their last values, but disabled
            // spinners accept no edits.
            widthSpinner.setEnabled(false);
            heightSpinner.setEnabled(false);
        }

        widthSpinner.addChangeListener(this);
        heightSpinner.addChangeListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        layout.setActive(oid, activeCheckBox.isSelected());

        update();
    }

    public void stateChanged(ChangeEvent event) {
        // Edits arrive only from enabled spinners, and update enables them only for an active
        // subset, which has settings.
        if (event.getSource() == widthSpinner) {
            SubsetSettings settings = layout.getSettings(oid);
            settings.setMaxWidth(((Number) widthSpinner.getValue()).floatValue());
            layout.setSettings(oid, settings);
        }
        if (event.getSource() == heightSpinner) {
            SubsetSettings settings = layout.getSettings(oid);
            settings.setMaxHeight(((Number) heightSpinner.getValue()).floatValue());
            layout.setSettings(oid, settings);
        }
    }

}
