/*
 * Extends the inherited sort menu so that each choice applies to two sortable lists at once: the
 * list given to the superclass and a second list held here. addSort builds a check-box item,
 * records its sort in the inherited map and listens to it. actionPerformed then pushes the chosen
 * sort, a freshly generated sort, or null for the no-sort item to both lists, so the two keep the
 * same order.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSortGenerator;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.defaultbundle.menu.SortMenu;

public class MatrixSortMenu extends SortMenu
{
  /**
   * Second list that receives every sort change made through this menu; setOtherList can swap it.
   */
  SortableOidList otherList;
  
  public MatrixSortMenu(String key, SortableOidList list, SortableOidList otherList)
  {
    super(key, list);
    
    this.otherList = otherList;
  }
  
  public void setOtherList(SortableOidList otherList)
  {
    this.otherList = otherList;
  }
  
  protected void addSort(ObjectSort objectSort)
  {
    JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(objectSort.key);
    
    objectSorts.put(menuItem, objectSort);
    // An item starts checked only when both lists already hold an equal sort; if the two lists
    // differ, no sort item is pre-selected.
    if(objectSort.equals(list.getObjectSort()) && objectSort.equals(otherList.getObjectSort()))
    {
      menuItem.setSelected(true);
    }
    menuItem.addActionListener(this);
    add(menuItem);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == noSort)
    {
      // Deselecting the no-sort item changes nothing; only selecting it clears both sorts.
      if(noSort.isSelected())
      {
        list.setObjectSort(null);
        otherList.setObjectSort(null);
      }
    }
    else
    {
      ObjectSort objectSort = objectSorts.get(e.getSource());
      if(objectSort != null)
      {
        list.setObjectSort(objectSort);
        otherList.setObjectSort(objectSort);
      }
      ObjectSortGenerator objectSortGenerator = objectSortGenerators.get(e.getSource());
      if(objectSortGenerator != null)
      {
        // The generator builds its sort from the first list's graph and that list alone. A null
        // result leaves both lists as they were.
        objectSort = objectSortGenerator.getInstance(list.getGraph(), list);
        if(objectSort != null)
        {
          list.setObjectSort(objectSort);
          otherList.setObjectSort(objectSort);
        }
      }
    }
  }
}
