/*
 * Keeps a rotation angle in whole degrees in step between a numeric spinner and a dial drawn by
 * AngleSelectionWidget, and reports every change to its own ChangeListeners. Presses and drags on
 * the dial turn the mouse position into degrees and push them into the spinner, and spinner edits
 * flow back through stateChanged. The 'Center' check box replaces the angle with a no-angle marker
 * and detaches both inputs. Whenever code writes to the spinner, it first removes this panel as
 * the spinner's listener, so the write does not loop back through stateChanged.
 */
package org.syritro.gui.swing.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A custom widget designed to select a rotation angle.
 * Component is composed of a spinner and an angle selection widget.
 * If the 'centered' option is allowed, a center button will appear which disables angle selection.
 *
 */
public class AngleSpinner extends JPanel implements MouseListener,
		MouseMotionListener, ChangeListener, ActionListener {
	JCheckBox center = new JCheckBox("Center");
	private JSpinner spinner = new JSpinner();
	/**
	 * The range -180 to 180 matches what atan2 returns once rounded to degrees.
	 */
	private final SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(0, -180, 180, 1);
	AngleSelectionWidget angleWidget;
	/**
	 * Hides the listener list inherited from JComponent; the add, remove, get and fire methods
	 * below all use this one.
	 */
	EventListenerList listenerList = new EventListenerList();
	protected transient ChangeEvent changeEvent;
	/**
	 * Degrees. Integer.MAX_VALUE marks centred mode, which getAngle reports as NaN.
	 */
	private Integer angle;
	
	public Double getAngle() {
		if (angle == Integer.MAX_VALUE)
			return Double.NaN;
		else
			return degreesToRadians(angle);
	}

	public void setAngleDegrees(int angle) {
		// In centred mode only the spinner is updated and its listener stays detached, so
		// unchecking Center later restores this value from the spinner.
		if (!center.isSelected())
			this.angle = angle;
		spinner.removeChangeListener(this);
		spinner.setValue(angle);
		if (!center.isSelected())
			spinner.addChangeListener(this);
		fireStateChanged();
	}
	
	public void setAngle(Double angle) {
		// Math.round of NaN is 0, so a NaN argument sets 0 degrees.
		int degrees = radiansToRoundedDegrees(angle);
		if (!center.isSelected())
			this.angle = degrees;
		spinner.removeChangeListener(this);
		spinner.setValue(degrees);
		if (!center.isSelected())
			spinner.addChangeListener(this);
		fireStateChanged();
	}

	public AngleSpinner(boolean allowCenter) {
		super(new GridBagLayout());
		changeEvent = null;
		angle = 0;
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 2;
		angleWidget = new AngleSelectionWidget(this);
		spinner.setModel(spinnerNumberModel);
		spinner.addChangeListener(this);
		add(angleWidget, c);
		if (!allowCenter) {
			center.setVisible(false);
		}
		c.gridx = 1;
		c.gridheight = 1;
		center.addActionListener(this);
		add(center, c);
		c.gridy = 1;
		add(spinner, c);
		angleWidget.addMouseListener(this);
		angleWidget.addMouseMotionListener(this);
	}

	

	@Override
	public void mouseDragged(MouseEvent e) {
		// Angle of the pointer around the dial centre (25,25). A point at (25,45) gives
		// atan2(20,0) = pi/2, which is 90 degrees.
		Double angle = Math.atan2(e.getY() - 25, e.getX() - 25);
		this.angle = radiansToRoundedDegrees(angle);
		spinner.removeChangeListener(this);
		spinner.setValue(this.angle);
		spinner.addChangeListener(this);
		angleWidget.repaint();
		fireStateChanged();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getSource() != spinner && e.getSource() != center) {
			Double angle = Math.atan2(e.getY() - 25, e.getX() - 25);
			this.angle = radiansToRoundedDegrees(angle);
			spinner.removeChangeListener(this);
			spinner.setValue(this.angle);
			spinner.addChangeListener(this);
			angleWidget.repaint();
			fireStateChanged();
		}
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public ChangeListener[] getChangeListeners() {
		return listenerList
				.getListeners(ChangeListener.class);
	}

	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();

		// The list holds class-listener pairs, so stepping by two from the end reaches each
		// listener, last added first. A single ChangeEvent is created lazily and shared by all of
		// them.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		if ((Integer)spinner.getValue() == Integer.MAX_VALUE) { // TODO Why does this happen?
			System.out.println("AngleSpinner. (Double)spinner.getValue() == Integer.MAX_VALUE");
		}
		else {
			// Copying the spinner value and firing again passes keyboard or arrow edits on to this
			// panel's own listeners.
			angle = (Integer) spinner.getValue();
		}
		angleWidget.repaint();
		fireStateChanged();
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if (center.isSelected()) {
			// Both the spinner listener and the dial's mouse listeners are removed, so nothing can
			// overwrite the marker while centred.
			angle = Integer.MAX_VALUE;
			spinner.removeChangeListener(this);
			spinner.setEnabled(false);
			angleWidget.removeMouseListener(this);
			angleWidget.removeMouseMotionListener(this);
		} else {
			angle = (Integer) spinner.getValue();
			spinner.setEnabled(true);
			spinner.addChangeListener(this);
			angleWidget.addMouseListener(this);
			angleWidget.addMouseMotionListener(this);
		}
		angleWidget.repaint();
		fireStateChanged();
	}

	private static int radiansToRoundedDegrees(double radians) {
		return (int) Math.round(radians * 180.0 / Math.PI);
	}

	private static double degreesToRadians(double degrees) {
		return degrees * Math.PI / 180;
	}
}
