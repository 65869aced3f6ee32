package org.syritro.gui.swing.frame;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.TransferHandler;

import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.view.View;

/**
 * The Class ButtonTabComponent.  This is the 'tab' that appears at the top of the tabbed panel.
 */
public class ButtonTabComponent extends JPanel implements MouseListener {

	/** The tab button for this tab component. */
	private JButton button;

	/** The icon for the tab component's close button. */
	private static final ImageIcon mIcon = new ImageIcon(Activator.bundleContext.getBundle().getResource("images/close.gif"));

	/** Reference to the SwingTabbedPanel that this {@link ButtonTabComponent} is bound to. */
	protected SwingTabbedPanel swingTabbedPanel;

	/** The {@link org.syritro.gui.swing.view.View} that the tab component represents. */
	private View view;

	/** The label on the tab. */
	private JLabel label = new JLabel();

	/**
	 * Gets the name of the view related to this tab component.
	 *
	 * @return the name
	 */
	@Override
	public String getName() {
		// label is still null while the JPanel super constructor runs, before field initializers,
		// so calls made then get an empty name.
		if (label == null) {
			return "";
		}
		return label.getText();
	}

    /**
     * Update the label on the tab to reflect the current panel name.
     */
	public void updateLabel() {
		label.setText(view.getPanelName());
	}

	/**
	 * Instantiates a new button tab component.
	 *
	 * @param swingTabbedPanel the swing tabbed panel to which this tab component is bound.
	 * @param view the view that this tab component is labeling
	 * @param icon the icon to put in the label, to the left of the text.
	 */
	public ButtonTabComponent(final SwingTabbedPanel swingTabbedPanel, final View view, Icon icon) {
		// Zero gaps keep the label and close button together. The only spacing is the label's
		// 5-pixel right border.
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// Not focusable, so clicking a tab does not take keyboard focus.
		setFocusable(false);
		setAlignmentX(JComponent.LEFT_ALIGNMENT);
		// These checks run only when assertions are enabled.
		assert swingTabbedPanel != null;
		assert view != null;
		assert icon != null;

		setOpaque(false);
		assert view != null;

		this.view = view;
		this.swingTabbedPanel = swingTabbedPanel;

		setOpaque(false);

		label = new JLabel(view.getPanelName(), icon, JLabel.LEADING);
		label.setOpaque(false);
		// Lets the label's text property be moved through drag or copy.
		label.setTransferHandler(new TransferHandler("text"));
		this.add(label);
		// Add some space between the label and the close button
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

		// Make the tab close button:
		button = new JButton(mIcon);
		button.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		button.setHorizontalAlignment(JButton.TRAILING);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		// The tabbed panel, not this component, handles clicks on the close button.
		button.addActionListener(swingTabbedPanel);
		add(button);

		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		addMouseListener(this);
	}

	/**
	 * Gets the close button on the tab component.
	 *
	 * @return the button
	 */
	public JButton getButton() {
		return button;
	}

	/**
	 * Gets the view associated with this tab component.
	 *
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Acts only on presses delivered to this panel itself. Selecting the tab also makes its
		// view the frame's current view.
		if (event.getSource() == this) {
			swingTabbedPanel.setSelectedComponent(getView().getComponent());
			swingTabbedPanel.swingFrame.setCurrentView(getView());
			event.getButton();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		// Any button other than the left one opens the tab popup at the release point, in the
		// source component's coordinates.
		if(event.getButton() != MouseEvent.BUTTON1) {
			this.swingTabbedPanel.showTabPopupMenu(event.getComponent(), event.getX(), event.getY());
		}
	}

}
