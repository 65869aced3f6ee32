/*
 * Draws a bar split into red, green and blue spans whose widths are proportional to the counts of
 * regulators, managers and workhorses. Moving the mouse over a span makes that category's nodes
 * the view's temporary selection, and a right click opens a menu that adds them to the view's
 * selection or replaces it. paintComponent computes the span bounds that mouseMoved reads, so hit
 * testing follows the last painted size.
 */
package org.syritro.analysis.rmw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.syritro.gui.swing.view.ObjectsSelectorView;

/**
 * Display the RMW summary results and allow the selection of each category 
 * 
 */
public class RMWPanel extends JPanel implements ActionListener, MouseListener, MouseMotionListener
{
	ObjectsSelectorView view;
	RMWResults results;
	JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem addToSelectionItem = new JMenuItem("Add to Selection");
	JMenuItem replaceSelectionItem = new JMenuItem("Replace Selection");
	
	public enum RMWType { REGULATOR, MANAGER, WORKHORSE };
	RMWType currentType = null;
	/**
	 * These are the right edges, in pixels, of the regulator and manager spans. paintComponent
	 * writes them and mouseMoved reads them.
	 */
	int regulatorBound;
	int managerBound;
	
	public RMWPanel(ObjectsSelectorView view, RMWResults results)
	{
		this.view = view;
		this.results = results;
		
		this.setLayout(new GridBagLayout());
		
		addToSelectionItem.addActionListener(this);
		replaceSelectionItem.addActionListener(this);

		popupMenu.add(addToSelectionItem);
		popupMenu.add(replaceSelectionItem);
		
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	/**
	 * Maps currentType to the matching set from results, or returns null while no category is set.
	 */
	private Collection<Long> getCurrentSelection()
	{
		if (currentType != null)
		{
			switch (currentType)
			{
				case REGULATOR:
					return results.getRegulators();
				case MANAGER:
					return results.getManagers();
				case WORKHORSE:
					return results.getWorkhorses();
			}
		}

		return null;
	}
		
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Both menu items act on the category still held in currentType, because mouseExited
		// leaves it unchanged while the popup is used.
		if (event.getSource() == addToSelectionItem)
		{
			Collection<Long> selection = getCurrentSelection();
			view.getSelectedObjects().add(selection);
		}
		else if (event.getSource() == replaceSelectionItem)
		{
			Collection<Long> selection = getCurrentSelection();
			view.getSelectedObjects().replace(selection);
		}
		
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Dimension d = this.getSize();
		
		// total is a double, so the ratios are fractional. For 2 regulators, 3 managers and 5
		// workhorses on a 200 pixel width, regulatorBound is 2/10*200 = 40 and managerBound is
		// 5/10*200 = 100. With no classified nodes the division yields NaN, and both bounds become
		// 0.
		double total = results.getRegulators().size()+results.getManagers().size()+results.getWorkhorses().size();
		regulatorBound = (int)(results.getRegulators().size()/total * d.getWidth());
		managerBound = (int)((results.getRegulators().size()+results.getManagers().size())/total * d.getWidth());

		// The bar covers the middle third of the height, and the labels sit just above its lower
		// edge.
		int min = d.height/3;
		int max = d.height*2/3;
		
		g.setColor(Color.RED);
		g.fillRect(0, min, regulatorBound, min);
		g.setColor(Color.green);
		g.fillRect(regulatorBound, min, managerBound, min);
		g.setColor(Color.blue);
		g.fillRect(managerBound, min, d.width, min);		
		
		g.setColor(Color.white);
		g.drawChars("Regulators".toCharArray(), 0, "Regulators".length(), 1, max-2);
		g.drawChars("Managers".toCharArray(), 0, "Managers".length(), regulatorBound+1, max-2);
		g.drawChars("Workhorses".toCharArray(), 0, "Workhorses".length(), managerBound+1, max-2);		

	}

	@Override
	public void mouseDragged(MouseEvent e)
	{

	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		RMWType oldType = currentType;
		
		// The spans are (0, regulatorBound], (regulatorBound, managerBound] and everything beyond.
		// An x of 0 or less keeps the previous category.
		if (e.getX() > 0 && e.getX() <= regulatorBound)
			currentType = RMWType.REGULATOR;
		else if (e.getX() > regulatorBound && e.getX() <= managerBound)
			currentType = RMWType.MANAGER;
		else if (e.getX() > managerBound)
			currentType = RMWType.WORKHORSE;
		
		// The view is updated only when the category changes.
		if (currentType != oldType)
			view.setTemporarySelection(getCurrentSelection());
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON3)
			popupMenu.show(this, e.getX(), e.getY());				
	}

	@Override
	public void mousePressed(MouseEvent e)
	{

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		// Resetting here makes the next move over a span count as a change, so the temporary
		// selection is set again.
		currentType = null;
		
		view.clearTemporarySelection();
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		view.clearTemporarySelection();
	}
	

}
