package org.syritro.gui.swing.panel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.syritro.gui.swing.SwingGUIConstants;

/**
 * The Class OrganizerPanel.
 */
public class OrganizerPanel extends JPanel implements ActionListener {

    /** The panel. */
    protected Component panel;

    /**
     * Gets the panel.
     *
     * @return the panel
     */
    public Component getPanel() {
        return panel;
    }

    /** The top panel. */
    private final JPanel topPanel;

    /**
     * Gets the top panel.
     *
     * @return the top panel
     */
    public JPanel getTopPanel() {
        return topPanel;
    }

    /** The label. */
    JLabel label;

    /**
     * Gets the label.
     *
     * @return the label
     */
    public JLabel getLabel() {
        return label;
    }

    /** The expand button. */
    private JToggleButton expandButton;

    /**
     * The Enum Size.
     */
    public enum Size {

        /** The small. */
        SMALL,
        /** The medium. */
        MEDIUM
    }

    /** The panel name. */
    protected String panelName;

    /** The menu button. */
    private JButton menuButton;

    /**
     * Gets the menu button.
     *
     * @return the menu button
     */
    public JButton getMenuButton() {
        return menuButton;
    }

    /**
     * Instantiates a new organizer panel.
     *
     * @param panelName
     *            the panel name
     * @param panel
     *            the panel
     */
    public OrganizerPanel(String panelName, Component panel) {
        // Defaults: menu button shown, content expanded, no tooltip.
        this(panelName, panel, true, true);
    }

    /**
     * Instantiates a new organizer panel.
     *
     * @param panelName
     *            the panel name
     * @param panel
     *            the panel
     * @param showMenuButton
     *            the show menu button
     * @param isExpanded
     *            the is expanded
     */
    public OrganizerPanel(String panelName, Component panel,
            boolean showMenuButton, boolean isExpanded) {
        this(panelName, panel, showMenuButton, isExpanded, null);
    }

    /**
     * Instantiates a new organizer panel.
     *
     * @param featureName
     *            the feature name
     * @param panel
     *            the panel
     * @param showMenuButton
     *            the show menu button
     * @param isExpanded
     *            the is expanded
     * @param tip
     *            the tip
     */
    public OrganizerPanel(String featureName, Component panel,
            boolean showMenuButton, boolean isExpanded, String tip) {
        super();
        // Used as the label text and returned by getName.
        this.panelName = featureName;
        ImageIcon sideIcon = SwingGUIConstants.SIDE_BULLET;
        ImageIcon downIcon = SwingGUIConstants.DOWN_BULLET;
        ImageIcon menuIcon = SwingGUIConstants.MENU;
        ImageIcon menuBulletIcon = SwingGUIConstants.MENU_BULLET;
        this.panel = panel;
        this.setLayout(new GridBagLayout());
        this.label = new JLabel(panelName, SwingConstants.LEFT);

        this.label.setToolTipText(tip);
        // Selected means expanded: the side icon shows when collapsed and the down icon when
        // expanded.
        this.expandButton = new JToggleButton(sideIcon, isExpanded);
        this.expandButton.setSelectedIcon(downIcon);
        this.expandButton.setFocusPainted(false);
        this.expandButton.addActionListener(this);
        // A 2-pixel right border separates the bullet from the label.
        this.expandButton.setBorder(new EmptyBorder(0, 0, 0, 2));
        this.expandButton.setContentAreaFilled(false);

        this.topPanel = new JPanel();
        // Caps the header at 20 pixels high while leaving its width effectively unbounded.
        this.topPanel.setMaximumSize(new Dimension(32767, 20));
        this.topPanel.setLayout(new GridBagLayout());
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0;
        c2.gridy = 0;
        c2.weightx = 0;
        c2.fill = GridBagConstraints.NONE;
        this.topPanel.setOpaque(true);
        this.topPanel.add(this.expandButton, c2);
        c2.gridx = 1;
        // Only the label takes extra width, so the menu items stay pushed to the right end.
        c2.weightx = 1;

        c2.fill = GridBagConstraints.HORIZONTAL;
        this.topPanel.add(this.label, c2);
        // When hidden, menuButton stays null, so callers of getMenuButton must check for null.
        if (showMenuButton) {
            c2.gridx = 2;
            c2.weightx = 0;
            c2.fill = GridBagConstraints.NONE;
            this.topPanel.add(new JLabel(menuIcon), c2);
            this.menuButton = new JButton(menuBulletIcon);
            this.menuButton.setBorder(new EmptyBorder(0, 2, 0, 2));
            c2.gridx = 3;
            this.topPanel.add(this.menuButton, c2);
        } else
            this.menuButton = null;
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        // Header and separator span all three columns, and the content goes in column 1 beneath
        // them.
        c.gridwidth = 3;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        this.add(this.topPanel, c);
        c.gridy = 1;
        JSeparator jSeparator = new JSeparator(SwingConstants.HORIZONTAL);

        jSeparator.setForeground(Color.LIGHT_GRAY);
        this.add(jSeparator, c);
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.ipady = 0;
        // Leaves an 8-pixel gap between the separator and the content.
        c.insets = new Insets(8, 0, 0, 0);
        if (panel != null)
            this.add(panel, c);

        // Reset so the spacer below is not offset by the content's top inset.
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0;
        // A rigid 8-pixel area in column 0 indents the content from the left edge.
        Component horizontalSpace = Box
                .createRigidArea(new Dimension(8, 1));
        this.add(horizontalSpace, c);
        // Initial visibility follows isExpanded, so a collapsed panel hides its content from the
        // start.
        if (panel != null)
            panel.setVisible(this.expandButton.isSelected());
        this.revalidate();
    }

    /**
     * Checks if is selected.
     *
     * @return true, if is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected.
     *
     * @param selected
     *            the new selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        // The name goes into HTML as given, and a selected panel shows it in bold.
        if (selected)
            this.label.setText("<html><b>" + this.panelName + "</b></html>");
        else
            this.label.setText("<html>" + this.panelName + "</html>");
        // Paints the label at once instead of waiting for a queued repaint.
        label.paint(label.getGraphics());
    }

    /** The selected. */
    private boolean selected = false;

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // With no content, the toggle only changes its icon and the layout is refreshed.
        if (e.getSource() == this.expandButton && this.panel != null) {
            this.panel.setVisible(this.expandButton.isSelected());
            this.panel.validate();
            this.panel.repaint();
        }
        // Lays the panel out again so the space the content occupied is gained or released.
        this.validate();
        this.repaint();
    }

    /**
     * Returns the panel name, so a name set through setName is not what this reports.
     */
    @Override
    public String getName() {
        return this.panelName;
    }

}
