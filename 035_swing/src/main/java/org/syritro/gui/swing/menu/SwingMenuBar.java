/*
 * Keeps a menu bar with fixed file, edit and select menus first and the help menu last, and puts
 * any other menus between them, sorted by their text. Each menu added through add is appended and
 * then the whole bar is rebuilt in that order. View, graph view and frame settings go to every
 * menu on the bar, both through the menu's own interface and through the SwingMenu helpers.
 */
package org.syritro.gui.swing.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.syritro.graph.data.Data;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.SwingFrameBoundObject;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewAwareComponent;

public class SwingMenuBar
	extends JMenuBar
	implements ViewAwareComponent, SwingFrameBoundObject, GraphViewAwareComponent
{
	Data view = null;

	JMenu fileMenu = new FileMenu();

	JMenu editMenu = new EditMenu();

	JMenu selectMenu = new SelectMenu();

	JMenu helpMenu = new HelpMenu();

	SwingFrame swingFrame;


	public SwingMenuBar()
	{
		this.buildMenus();
	}

	private void buildMenus()
	{
		ArrayList<JMenu> menus = new ArrayList<JMenu>();

		// Other menus are collected and sorted by their text. A further menu whose text equals one of the
		// fixed four is not re-added below.
		for(int i = 0; i < this.getMenuCount(); i++)
		{
			menus.add(this.getMenu(i));
		}

		Collections.sort(menus, new Comparator<JMenu>()
		{
			@Override
			public int compare(JMenu a, JMenu b)
			{
				// String.compareTo is case-sensitive, so capitalised texts sort first: "Tools",
				// "View", "graph" stays in that order.
				return a.getText().compareTo(b.getText());
			}
		});

		// The fixed menus are already in the list from the loop above, and the text filter below
		// keeps them from being added twice.
		super.removeAll();

		// the overridden add would rebuild the menus again, so use the base implementation
		super.add(this.fileMenu);
		super.add(this.editMenu);
		super.add(this.selectMenu);

		for(JMenu menu : menus)
		{
			String key = menu.getText();
			if(!key.equals(this.fileMenu.getText()) && !key.equals(this.editMenu.getText()) &&
					!key.equals(this.selectMenu.getText()) && !key.equals(this.helpMenu.getText()))
			{
				super.add(menu);
			}
		}

		super.add(this.helpMenu);

		// The bar was emptied and refilled, so its layout has to be recomputed.
		this.validate();
	}

	@Override
	public JMenu add(JMenu menu)
	{
		int count = this.getMenuCount();

		// The menu is appended first so buildMenus collects it with the rest; adding "Tools" to
		// File, Edit, Select, Help gives File, Edit, Select, Tools, Help.
		JMenu output = super.add(menu);

		assert(this.getMenuCount() == count + 1);

		this.buildMenus();

		return output;
	}

	@Override
	public void setCurrentView(View view)
	{
		for(int i = 0; i < this.getMenuCount(); i++)
		{
			JMenu menu = this.getMenu(i);

			if(menu instanceof ViewAwareComponent)
				((ViewAwareComponent)menu).setCurrentView(view);

			// Each menu gets the view both through its own interface and through SwingMenu.
			SwingMenu.setCurrentView(this.getMenu(i), view);
		}
	}

	@Override
	public void setSwingFrame(SwingFrame guiFrame)
	{
		this.swingFrame = guiFrame;

		for(int i = 0; i < this.getMenuCount(); i++)
		{
			if(this.getMenu(i) instanceof SwingFrameBoundObject)
				((SwingFrameBoundObject)this.getMenu(i)).setSwingFrame(this.swingFrame);

			SwingMenu.setSwingFrame(this.getMenu(i), guiFrame);
		}
	}

	@Override
	public SwingFrame getSwingFrame()
	{
		return this.swingFrame;
	}

	@Override
	public void setCurrentGraphView(GraphView view)
	{
		for(int i = 0; i < this.getMenuCount(); i++)
		{
			JMenu menu =  this.getMenu(i);
			if(menu instanceof GraphViewAwareComponent)
				((GraphViewAwareComponent)menu).setCurrentGraphView(view);
			SwingMenu.setCurrentGraphView(menu, view);
		}
	}
}
