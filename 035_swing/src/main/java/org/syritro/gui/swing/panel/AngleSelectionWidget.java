package org.syritro.gui.swing.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A custom widget designed to select a rotation angle.
 * Draws a circle around which you drag a small circle.
 *
 */
public class AngleSelectionWidget extends Component {
	
	AngleSpinner parent;
	
	public AngleSelectionWidget(AngleSpinner parent) {
		this.parent = parent;
		this.setBackground(Color.white);
		this.setForeground(Color.black);
	}
	
	public Dimension getPreferredSize(){
		return new Dimension(51,50);
	}
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
	    RenderingHints rh
	         = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
	                              RenderingHints.VALUE_ANTIALIAS_ON);
	    g2.setRenderingHints(rh);
		g2.setColor(getForeground());
		// The ring has radius 20 and centre (25,25), the same centre AngleSpinner's mouse handlers
		// use when they turn a click into an angle.
		g2.drawOval(5,5,40,40);
	    Double angle = parent.getAngle();
	    if (!Double.isNaN(angle)) {
		    // Places the 10-pixel handle so its centre sits on the ring. Angle 0 gives x=20, y=0,
		    // a handle at (40,20) centred on (45,25). Screen y grows downward, so positive angles
		    // run clockwise.
		    int x = (int) (20*((float)Math.cos(angle)));
		    int y = (int) (20*((float)Math.sin(angle)));
		    g2.setColor(getBackground());
			g2.fillOval(x+20,y+20,10,10);
		    g2.setColor(getForeground());
			g2.drawOval(x+20,y+20,10,10);
	    }
	    else {
	    	// With no angle, as in centred mode, the handle is drawn in the middle of the ring.
	    	g.drawOval(20,20,10,10);
	    }
	}
}
