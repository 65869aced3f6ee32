package org.syritro.gui.swing.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Custom component corresponding to a JPanel whose content can be changed.
 * Allows to add a header and a footer. 
 */
public class HeaderFooterPanel extends JPanel {

	protected JPanel panel;
	private JPanel headerPanel;
	private JPanel footerPanel;

	/** 
	 * Returns the footer panel part of the component. 
	 * 
	 * @return 	the footer panel
	 */
	public JPanel getFooterPanel() {
		return footerPanel;
	}

 	/**
 	 * Shared by every instance, and public and mutable. GridBagLayout copies constraints when a
 	 * component is added, so a change affects only components added afterwards.
 	 */
 	public static GridBagConstraints centerConstraints = new GridBagConstraints();
	public static GridBagConstraints headerConstraints;
	public static GridBagConstraints footerConstraints;
	
	static {
		centerConstraints.gridx = 0;
		// Rows: header 0, content 1, footer 2. Only the content has vertical weight, so it alone
		// takes extra height.
		centerConstraints.gridy = 1;
		centerConstraints.fill = GridBagConstraints.BOTH;
		centerConstraints.weighty = 1;
		centerConstraints.weightx = 1;
		headerConstraints = new GridBagConstraints();
		headerConstraints = new GridBagConstraints();
		headerConstraints.fill = GridBagConstraints.HORIZONTAL;
		headerConstraints.weightx = 1;
		headerConstraints.weighty = 0;
		headerConstraints.gridx = 0;
		headerConstraints.gridy = 0;
		footerConstraints = new GridBagConstraints();
		footerConstraints = new GridBagConstraints();
		footerConstraints.fill = GridBagConstraints.HORIZONTAL;
		footerConstraints.weightx = 1;
		footerConstraints.weighty = 0;
		footerConstraints.gridx = 0;
		footerConstraints.gridy = 2;
	}
	
	/**
	 * Constructs a header-footer panel.
	 */
	public HeaderFooterPanel() {
		this.setOpaque(true);
		headerPanel = new JPanel();
		// Header and footer items are right-aligned in reading order, with a 1px vertical gap.
		FlowLayout headLayout = new FlowLayout(FlowLayout.TRAILING);
		headLayout.setVgap(1);
		getHeaderPanel().setLayout(headLayout);
		footerPanel = new JPanel();
		FlowLayout footLayout = new FlowLayout(FlowLayout.TRAILING);
		footLayout.setVgap(1);
		footerPanel.setLayout(footLayout);
		this.setLayout(new BorderLayout());
		// The outer BorderLayout only holds this GridBag panel, which carries header, content and
		// footer.
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		add(panel, BorderLayout.CENTER);
		panel.add(getHeaderPanel(), headerConstraints);
		panel.add(footerPanel, footerConstraints);
	}
	
	/**
	 * Sets the content of the center part of this component.
	 * 
	 * @param component		the content
	 */
	public void setContent(Component component) {
		// removeAll also drops the header and footer, so both are re-added around the new content
		// to keep rows 0 and 2 filled.
		panel.removeAll();
		panel.add(getHeaderPanel(), headerConstraints);
		panel.add(component, centerConstraints);
		panel.add(footerPanel, footerConstraints);
		// Validation is required after changing the children, or the new content is not laid out.
		panel.validate();
		panel.repaint();
		getHeaderPanel().validate();
		getHeaderPanel().repaint();
		component.validate();
		component.repaint();
		footerPanel.validate();
		footerPanel.repaint();
	}
	
	/**
	 * Returns the header panel part of the component. 
	 * 
	 * @return 	the header panel
	 */
	public JPanel getHeaderPanel() {
		return headerPanel;
	}

}
