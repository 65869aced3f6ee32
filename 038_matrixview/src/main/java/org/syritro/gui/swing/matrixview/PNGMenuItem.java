/*
 * A menu entry labelled with a pixel size; when it is clicked, it asks its MatrixMenu to export a
 * PNG at that size.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class PNGMenuItem extends JMenuItem implements ActionListener {

    private MatrixMenu menu;
    private int size;

	public PNGMenuItem(MatrixMenu menu, int size) {
		super(Integer.toString(size));

        this.menu = menu;
        this.size = size;

		addActionListener(this);

	}
	
	@Override
	public void actionPerformed(ActionEvent event) {

	    // The item is its own listener, so this check only guards against events from other
	    // sources.
	    if (event.getSource() == this) {
            menu.exportPNG(size);
        }
	}

}
