package org.syritro.gui.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label UI that paints the text (and icon) turned by a quarter: clockwise reads top to bottom,
 * otherwise bottom to top. Preferred, minimum and maximum sizes swap width and height.
 */
public class VerticalLabelUI extends BasicLabelUI {

	protected boolean clockwise;

	public VerticalLabelUI(boolean clockwise) {
		this.clockwise = clockwise;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return swap(super.getPreferredSize(c));
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return swap(super.getMinimumSize(c));
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return swap(super.getMaximumSize(c));
	}

	private static Dimension swap(Dimension d) {
		return d == null ? null : new Dimension(d.height, d.width);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		JLabel label = (JLabel) c;
		String text = label.getText();
		Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
		if (icon == null && text == null) {
			return;
		}
		FontMetrics fm = label.getFontMetrics(g.getFont());
		Insets insets = c.getInsets();
		// the view is laid out as if the label were horizontal: width and height swapped
		Rectangle viewR = new Rectangle(insets.top, insets.left, c.getHeight() - insets.top - insets.bottom,
				c.getWidth() - insets.left - insets.right);
		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		String clippedText = layoutCL(label, fm, text, icon, viewR, iconR, textR);

		Graphics2D g2 = (Graphics2D) g.create();
		if (clockwise) {
			g2.rotate(Math.PI / 2);
			g2.translate(0, -c.getWidth());
		} else {
			g2.rotate(-Math.PI / 2);
			g2.translate(-c.getHeight(), 0);
		}
		if (icon != null) {
			icon.paintIcon(c, g2, iconR.x, iconR.y);
		}
		if (text != null) {
			int textX = textR.x;
			int textY = textR.y + fm.getAscent();
			if (label.isEnabled()) {
				paintEnabledText(label, g2, clippedText, textX, textY);
			} else {
				paintDisabledText(label, g2, clippedText, textX, textY);
			}
		}
		g2.dispose();
	}
}
