/*
 * The interface through which FilePreviewPanel reads preview lines, the header layout and column
 * colours, and asks its owner to reparse.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.StringList;

import java.awt.Color;
import java.awt.Component;

public interface FilePreviewPanelProvider {
    public StringList[] getPreviewLines();
    public int getNameLine();
    public int getHeaderLines();
    public Color getHeaderColor();
    public Color getColor(int column);
    public Component getHeaderComponent(int column);
    public void reparse();
}
