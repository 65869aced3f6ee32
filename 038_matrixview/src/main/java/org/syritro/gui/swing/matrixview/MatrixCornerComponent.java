/*
 * Paints the corner cell where a MatrixViewComponent's two headers meet, sized from their panel
 * sizes, with a resize icon in its bottom-right corner. The lockXY flag is toggled by
 * MatrixCornerMenu, and constrain makes both header sizes equal.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class MatrixCornerComponent extends JPanel{
	MatrixViewComponent component;
	boolean lockXY = true;
	static BufferedImage img = null;
	static{
		try {
		    img = ImageIO.read(Activator.getBundleContext().getBundle().getResource("images/resize-both.png"));
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	public MatrixCornerComponent(MatrixViewComponent component) {
		this.component = component;
	}

	/**
	 * Shrinks the larger header to match the smaller: vertical 120 and horizontal 80 set vertical
	 * to 80, and equal sizes change nothing.
	 */
	public void constrain() {
		if(component.verticalHeader.getPanelSize()>component.horizontalHeader.getPanelSize())
			component.verticalHeader.setPanelSize(component.horizontalHeader.getPanelSize());
		else if (component.verticalHeader.getPanelSize()<component.horizontalHeader.getPanelSize())
			component.horizontalHeader.setPanelSize(component.verticalHeader.getPanelSize());
	}

	/**
	 * Subtracting the icon's size puts its bottom-right corner on the cell's bottom-right corner.
	 */
	public void paint(Graphics g) {
		g.drawImage(img, component.verticalHeader.getPanelSize()-img.getWidth(),component.horizontalHeader.getPanelSize()-img.getHeight(), null);
	}

	/**
	 * Width and height come from the headers rather than from the panel's own bounds.
	 */
	public int getWidth(){
		return component.verticalHeader.getPanelSize();
	}
	
	public int getHeight(){
		return component.horizontalHeader.getPanelSize();
	}
}
