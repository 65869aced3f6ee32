/*
 * Shows ColumnType values in list and combo cells under capitalised display names instead of the
 * enum constant names.
 */
package org.syritro.file.csv.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ColumnTypeListCellRenderer extends DefaultListCellRenderer {
    
   @Override
   public Component getListCellRendererComponent(JList<?> list, Object value,
           int index, boolean isSelected, boolean cellHasFocus) {
       // The default renderer first sets the colours, the focus border and text taken from the
       // value; only the text is then replaced.
       JLabel output = (JLabel)super
               .getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
       
       
       
       // A value that matches none of the constants, such as null, keeps the text the default
       // renderer set.
       if (value == ColumnType.EDGE) {
           output.setText("Edge");
       } else if (value == ColumnType.NONE) {
           output.setText("None");
       } else if (value == ColumnType.NODE) {
           output.setText("Node");
       } else if (value == ColumnType.HEAD) {
           output.setText("Head");
       } else if (value == ColumnType.TAIL) {
           output.setText("Tail");
       } else if (value == ColumnType.SUBSET) {
           output.setText("Subset");
       }
       
       return output;
   }
}
