/*
 * A toggle button without a painted background or focus ring that marks its selected state with a
 * one-pixel dark gray line border, and uses an empty border of the same width when deselected.
 * Each constructor calls init, which registers the button as its own change listener so the border
 * follows every state change.
 */
package org.syritro.gui.swing;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BorderToggleButton extends JToggleButton implements ChangeListener {

	private void init() {
		setOpaque(false);
		setFocusPainted(false);
		addChangeListener(this);
		updateBorder();
	}

	public BorderToggleButton() {
		super();
		init();
	}

	public BorderToggleButton(Action action) {
		super(action);
		init();
	}

	public BorderToggleButton(Icon icon) {
		super(icon);
		init();
	}

	public BorderToggleButton(Icon icon, boolean selected) {
		super(icon, selected);
		init();
	}

	public BorderToggleButton(String text) {
		super(text);
		init();
	}

	public BorderToggleButton(String text, boolean selected) {
		super(text, selected);
		init();
	}

	public BorderToggleButton(String text, Icon icon) {
		super(text, icon);
		init();
	}

	public BorderToggleButton(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
		init();
	}

	/**
	 * Both borders are one pixel wide on every side, so toggling does not change the button's
	 * size.
	 */
	private void updateBorder() {
		if (isSelected())
			setBorder(new LineBorder(Color.DARK_GRAY, 1));
		else
			setBorder(new EmptyBorder(1, 1, 1, 1));
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		updateBorder();
	}

}
