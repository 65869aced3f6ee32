/*
 * Adds a colour chooser tab that offers fixed palette colours as a grid of plain buttons, spread
 * over Sequential, Diverging and Qualitative tabs. buildChooser builds each tab through
 * getColorPanel, which records every button with its colour in the buttons map. A click reaches
 * actionPerformed, which looks the button up in that map and pushes its colour into the shared
 * selection model. getPaletteColorChooser assembles a JColorChooser with this panel in place of
 * the HSV panel.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class PaletteColorChooserPanel extends AbstractColorChooserPanel implements ActionListener {
	
	Map<JButton , Color> buttons=new HashMap<>();
	
	/**
	 * Pairs entry k of the two qualitative palettes, so getColorPanel's transpose shows palette A
	 * and palette B as two rows of twelve buttons.
	 */
	static Color[][] TWELVE_STEP_QUALITATIVE=new Color[][]{
		{Palette.TWELVE_STEP_QUALITATIVE_A[0],Palette.TWELVE_STEP_QUALITATIVE_B[0]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[1],Palette.TWELVE_STEP_QUALITATIVE_B[1]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[2],Palette.TWELVE_STEP_QUALITATIVE_B[2]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[3],Palette.TWELVE_STEP_QUALITATIVE_B[3]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[4],Palette.TWELVE_STEP_QUALITATIVE_B[4]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[5],Palette.TWELVE_STEP_QUALITATIVE_B[5]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[6],Palette.TWELVE_STEP_QUALITATIVE_B[6]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[7],Palette.TWELVE_STEP_QUALITATIVE_B[7]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[8],Palette.TWELVE_STEP_QUALITATIVE_B[8]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[9],Palette.TWELVE_STEP_QUALITATIVE_B[9]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[10],Palette.TWELVE_STEP_QUALITATIVE_B[10]},
		{Palette.TWELVE_STEP_QUALITATIVE_A[11],Palette.TWELVE_STEP_QUALITATIVE_B[11]}};
	
	/**
	 * Each of the 18 arrays becomes one column of the Sequential tab, read at entries 0 to 8.
	 */
	public Color[][] SEQUENTIAL=new Color[][]{
		Palette.SEQUENTIAL_A,
		Palette.SEQUENTIAL_B,
		Palette.SEQUENTIAL_C,
		Palette.SEQUENTIAL_D,
		Palette.SEQUENTIAL_E,
		Palette.SEQUENTIAL_F,
		Palette.SEQUENTIAL_G,
		Palette.SEQUENTIAL_H,
		Palette.SEQUENTIAL_I,
		Palette.SEQUENTIAL_J,
		Palette.SEQUENTIAL_K,
		Palette.SEQUENTIAL_L,
		Palette.SEQUENTIAL_M,
		Palette.SEQUENTIAL_N,
		Palette.SEQUENTIAL_O,
		Palette.SEQUENTIAL_P,
		Palette.SEQUENTIAL_Q,
		Palette.SEQUENTIAL_R};
	
	/**
	 * Each of the 9 arrays becomes one column of the Diverging tab, read at entries 0 to 10.
	 */
	public Color[][] DIVERGING=new Color[][]{
		Palette.DIVERGING_A,
		Palette.DIVERGING_B,
		Palette.DIVERGING_C,
		Palette.DIVERGING_D,
		Palette.DIVERGING_E,
		Palette.DIVERGING_F,
		Palette.DIVERGING_G,
		Palette.DIVERGING_H,
		Palette.DIVERGING_I};
	

	@Override
	public Dimension getMinimumSize() {
		Dimension d=super.getMinimumSize();
		// Keeps the inherited width but fixes the height at 180; getPreferredSize returns the
		// same.
		return new Dimension(d.width,180);
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	@Override
	public void updateChooser() { }

	@Override
	protected void buildChooser() {
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.weightx=1.0;
		c.weighty=1.0;
		c.gridx=0;c.gridy=0;
		JTabbedPane tabbedPane=new JTabbedPane(JTabbedPane.BOTTOM,JTabbedPane.WRAP_TAB_LAYOUT);
		
		// Arguments are rows, columns and the two gaps; columns must equal the number of palette
		// arrays, and rows must not exceed their length.
		tabbedPane.addTab("Sequential",getColorPanel(SEQUENTIAL,9, 18,8,0));
		tabbedPane.addTab("Diverging",getColorPanel(DIVERGING,11, 9,8,0));
		tabbedPane.addTab("Qualitative",getColorPanel(TWELVE_STEP_QUALITATIVE,2, 12,0,8));
		
		this.add(tabbedPane,c);
		// The label takes the second row with no vertical weight, so all spare height goes to the
		// tabs.
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridy=1;
		c.weighty=0;
		JLabel copyright=new JLabel("Colors from www.ColorBrewer.org by Cynthia A. Brewer, Geography, Pennsylvania State University.");
		copyright.setForeground(Color.GRAY);
		this.add(copyright,c);
		
	}

	/**
	 * The button at row i, column j takes colors[j][i], so each inner array runs down a column;
	 * for Qualitative, 2 rows by 12 columns put entry k of both palettes in column k.
	 */
	private JPanel getColorPanel(Color[][] colors,int rows,int columns,int hGap,int vGap) {
		JPanel output=new JPanel();
		GridLayout layout=new GridLayout(rows,columns);
		layout.setHgap(hGap);
		layout.setVgap(vGap);
		output.setLayout(layout);
		for(int i=0;i<rows;i++) {
			for(int j=0;j<columns;j++) {
				JButton button=new JButton();
				button.setBorder(BorderFactory.createEmptyBorder());
				button.setBackground(colors[j][i]);
				button.addActionListener(this);
				button.setMinimumSize(new Dimension(24,24));
				buttons.put(button,colors[j][i]);
				output.add(button);
			}
		}
		return output;
	}
	
	@Override
	public String getDisplayName() {
		return "Palettes";
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only registered buttons have entries, so the null check ignores any other event source.
		Color color=buttons.get(e.getSource());
		if(color!=null) {
			getColorSelectionModel().setSelectedColor(color);
		}
	}

	
	/**
	 * Removes any panel whose display name is HSV, then appends this panel after the remaining
	 * default panels.
	 */
	public static JColorChooser getPaletteColorChooser() {
		
		JColorChooser chooser=new JColorChooser();
		for(AbstractColorChooserPanel chooserPanel:chooser.getChooserPanels()) {
			if(chooserPanel.getDisplayName().equals("HSV")) {
				chooser.removeChooserPanel(chooserPanel);
			}
		}
		chooser.addChooserPanel(new PaletteColorChooserPanel());
		
		return chooser;
		
	}

}
