/*
 * Renders each list entry as its WebLink name, with the default selection and focus styling; a
 * value that is not a WebLink fails the cast.
 */
package org.syritro.gui.swing.defaultbundle.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class WebLinkListCellRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel output = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        output.setText(((WebLink) value).name);
        return output;
    }
}
