/*
 * Builds the header and cell popup menus for a table whose model is an EdgeTableModel, putting
 * tail and head label menus and a "Match Tail and Head" toggle ahead of the column and sort menus
 * that the object-table listener also offers. setTable must run before any click or menu event,
 * because it creates the menus and registers this listener on the table and its header. Toggling
 * the match item pushes its state into both label menus, while every other action and every click
 * goes to the superclass unchanged.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.syritro.gui.swing.defaultbundle.menu.MapDBColumnMenu;
import org.syritro.gui.swing.defaultbundle.menu.MapDBEdgeLabelsMenu;
import org.syritro.gui.swing.defaultbundle.menu.SortMenu;

public class SortedEdgeTableMouseListener extends SortedObjectTableMouseListener
{
    /**
     * Stays null unless setTable was given an EdgeTableModel, and the same holds for the tail menu
     * below.
     */
    MapDBEdgeLabelsMenu headAttributeMenu;

    MapDBEdgeLabelsMenu tailAttributeMenu;

    /**
     * Starts selected, so both label menus begin in matching mode until the user clears it.
     */
    final JCheckBoxMenuItem matchHeadAndTailAttributeItem = new JCheckBoxMenuItem("Match Tail and Head", true);

    public void setTable(JTable table)
    {
        this.jTable = table;

        columnPopupMenu = new JPopupMenu();

        if(table.getModel() instanceof EdgeTableModel)
        {
            EdgeTableModel edgeTableModel = (EdgeTableModel) table.getModel();

            // Tail menu
            tailAttributeMenu = new MapDBEdgeLabelsMenu(edgeTableModel, MapDBEdgeLabelsMenu.Type.TAIL);

            // Head menu
            headAttributeMenu = new MapDBEdgeLabelsMenu(edgeTableModel, MapDBEdgeLabelsMenu.Type.HEAD);

            // Copies the checkbox's starting state into both label menus so they agree with it
            // before any toggle happens.
            tailAttributeMenu.setMatchHeadAndTail(matchHeadAndTailAttributeItem.isSelected());
            headAttributeMenu.setMatchHeadAndTail(matchHeadAndTailAttributeItem.isSelected());

            // The match item gets this listener only here, so the match branch of actionPerformed
            // can only fire once both label menus exist.
            matchHeadAndTailAttributeItem.addActionListener(this);

            columnPopupMenu.add(tailAttributeMenu);
            columnPopupMenu.add(headAttributeMenu);
            columnPopupMenu.add(matchHeadAndTailAttributeItem);

            columnPopupMenu.addSeparator();

            columnMenu = new MapDBColumnMenu(edgeTableModel);
            columnPopupMenu.add(columnMenu);

            columnPopupMenu.addSeparator();

            // Sorts over the edge model's own oidList; the ascending checkbox added next already
            // has this listener from the superclass constructor.
            sortMenu = new SortMenu("Sort", edgeTableModel.oidList);
            columnPopupMenu.add(sortMenu);
            columnPopupMenu.add(sortAscendingCheckBox);
        }

        // Built the same way as the superclass cell menu, with the export items and the web link
        // menu.
        cellPopupMenu = new JPopupMenu();

        JMenu exportMenu = new JMenu("Export");
        exportSelectionMenuItem.addActionListener(this);
        exportMenu.add(exportSelectionMenuItem);

        exportTableMenuItem.addActionListener(this);
        exportMenu.add(exportTableMenuItem);

        exportMenu.addSeparator();

        exportTableToFileMenuItem.addActionListener(this);
        exportMenu.add(exportTableToFileMenuItem);

        cellPopupMenu.add(exportMenu);

        cellPopupMenu.addSeparator();

        cellPopupMenu.add(webLinkMenu);


        // Header and body clicks reach the same mouseClicked, which tells them apart by event
        // source.
        table.getTableHeader().addMouseListener(this);
        table.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e)
    {
        super.mouseClicked(e);
    }


    public void actionPerformed(ActionEvent e)
    {
        // Compared by identity, so only this exact item toggles matching and anything else is
        // handled by the superclass.
        if(e.getSource() == matchHeadAndTailAttributeItem)
        {
            tailAttributeMenu.setMatchHeadAndTail(matchHeadAndTailAttributeItem.isSelected());
            headAttributeMenu.setMatchHeadAndTail(matchHeadAndTailAttributeItem.isSelected());
        }
        else
            super.actionPerformed(e);
    }


    /**
     * Losing clipboard ownership needs no cleanup here.
     */
    public void lostOwnership(Clipboard clip, Transferable contents)
    {
    }
}
