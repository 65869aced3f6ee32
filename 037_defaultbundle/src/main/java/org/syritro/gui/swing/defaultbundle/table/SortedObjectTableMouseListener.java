/*
 * Handles mouse clicks and menu actions for a JTable backed by a MapDBTableModel. After setTable,
 * a left click on a header column sorts the model's OID list by that column's attribute through an
 * AttributeSorter service, run as a long task in the current Swing frame. A right click on the
 * header shows the column and sort menu, and a right click on a cell shows an export menu and a
 * web link menu seeded with the cell value. Menu actions re-sort or reverse the list, or export
 * tab-separated text to the clipboard or a file.
 */
package org.syritro.gui.swing.defaultbundle.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.syritro.defaultbundle.AttributeSorter;
import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.defaultbundle.SortableOidList;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.defaultbundle.Activator;
import org.syritro.gui.swing.defaultbundle.SortWorker;
import org.syritro.gui.swing.defaultbundle.menu.MapDBColumnMenu;
import org.syritro.gui.swing.defaultbundle.menu.SortMenu;
import org.syritro.gui.swing.defaultbundle.web.WebLinkMenu;
import org.syritro.gui.swing.util.LongTaskMediator;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.GUIFramework;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

public class SortedObjectTableMouseListener extends MouseAdapter implements ActionListener, ClipboardOwner
{
    /**
     * Both popups are replaced on each setTable call; the header popup stays empty when the model
     * is not a MapDBTableModel.
     */
    protected JPopupMenu columnPopupMenu;
    protected JPopupMenu cellPopupMenu;

    /**
     * One instance is reused, and each right click on a cell replaces the value it shows.
     */
    protected WebLinkMenu webLinkMenu = new WebLinkMenu();

    protected JTable jTable;

    protected MapDBColumnMenu columnMenu;

    protected SortMenu sortMenu;

    /**
     * Starts selected, meaning the sorted order is kept as is rather than reversed.
     */
    protected JCheckBoxMenuItem sortAscendingCheckBox = new JCheckBoxMenuItem("Ascending", true);

    protected JMenuItem exportSelectionMenuItem = new JMenuItem("Selection to Clipboard");

    protected JMenuItem exportTableMenuItem = new JMenuItem("Table to Clipboard");

    protected JMenuItem exportTableToFileMenuItem = new JMenuItem("Table to File...");

    /**
     * Only the ascending checkbox is registered here; the export items get this listener in
     * setTable.
     */
    public SortedObjectTableMouseListener()
    {
        sortAscendingCheckBox.addActionListener(this);
    }

    public void setTable(JTable table)
    {
        this.jTable = table;

        columnPopupMenu = new JPopupMenu();

        // For any other model, columnMenu and sortMenu stay null and the header popup has no
        // entries.
        if(table.getModel() instanceof MapDBTableModel)
        {
            MapDBTableModel tableModel = (MapDBTableModel) table.getModel();
            columnMenu = new MapDBColumnMenu(tableModel);
            columnPopupMenu.add(columnMenu);

            columnPopupMenu.addSeparator();

            sortMenu = new SortMenu("Sort", tableModel.oidList);
            columnPopupMenu.add(sortMenu);
            columnPopupMenu.add(sortAscendingCheckBox);

        }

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


        // Both the header and the table body report to this one listener, and mouseClicked sorts
        // them out by source.
        table.getTableHeader().addMouseListener(this);
        table.addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e)
    {
        // Identity with the header component decides between the header branch and the cell
        // branch.
        if(e.getSource() == jTable.getTableHeader())
        {
            if(e.getButton() == MouseEvent.BUTTON1)
            {
                // columnAtPoint gives -1 when the click lies past the last column, and that case
                // is skipped.
                int col = jTable.columnAtPoint(e.getPoint());

                if(col != -1 && jTable.getModel() instanceof MapDBTableModel)
                {
                    List<OIDMapEntry> attributeList = new ArrayList<OIDMapEntry>();
                    MapDBTableModel tableModel = (MapDBTableModel) jTable.getModel();

                    OIDMapEntry attribute = tableModel.getOIDMapEntry(col);

                    // Columns with no OIDMapEntry do nothing on a left click.
                    if(attribute != null)
                    {
                        attributeList.add(tableModel.getOIDMapEntry(col));

                        SortableOidList sortableOidList = tableModel.getSortableOidList();
                        // The sorter is looked up as an AttributeSorter service from the
                        // "org.syritro.defaultbundle" bundle at version 1.0.0.
                        BundledService<AttributeSorter> bundledService = new BundledService<AttributeSorter>(AttributeSorter.class.getName(), ObjectSorter.class.getName(),
                                "org.syritro.defaultbundle", new Version(1, 0, 0), Activator.bundleContext);
                        // The comparator orders objects by the clicked attribute's name and the
                        // string array of its map key, using the looked-up sorter service.
                        ObjectSort dexComparator = new ObjectSort(bundledService, attribute.getName(), attribute.getOIDMapKey().getStringArray());

                        // The framework reference is released at the end of this block whether or
                        // not the framework turns out to be Swing.
                        ServiceReference srf = Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
                        assert srf != null;
                        GUIFramework guiFramework = (GUIFramework) Activator.getBundleContext().getService(srf);
                        // Only a SwingFramework runs the sort; otherwise the list is left as it
                        // was but the table is still revalidated and repainted.
                        if(guiFramework instanceof SwingFramework)
                        {
                            SwingFramework framework = (SwingFramework) guiFramework;
                            SwingFrame swingFrame = framework.getCurrentSwingFrame();
                            SortWorker worker = new SortWorker(sortableOidList, dexComparator);

                            LongTaskMediator mediator = new LongTaskMediator();
                            // The worker sorts sortableOidList, and the mediator runs it under the
                            // title "Sorting Table" against the current frame.
                            mediator.run(worker, "Sorting Table", true, swingFrame);
                        }
                        Activator.getBundleContext().ungetService(srf);
                        // Revalidating and repainting make the table redraw its rows from the
                        // reordered list.
                        jTable.validate();
                        jTable.repaint();
                    }

                }
            }
            else if(e.getButton() == MouseEvent.BUTTON3)
            {
                // Show popup dialog
                columnPopupMenu.show(jTable.getTableHeader(), e.getX(), e.getY());
            }


        }
        else
        {
            // Show popup dialog

            // Get column
            if(e.getButton() == MouseEvent.BUTTON3)
            {
                int column = jTable.columnAtPoint(e.getPoint());
                int row = jTable.rowAtPoint(e.getPoint());

                Object object = jTable.getValueAt(row, column);
                System.out.println("Object: " + object);
                // A null cell clears the web link menu's value instead of passing the text "null".
                if(object != null) webLinkMenu.setValue(object.toString());
                else webLinkMenu.setValue(null);

                // The popup appears at the click point, given in table coordinates.
                cellPopupMenu.show(jTable, e.getX(), e.getY());
            }
        }
    }


    public void actionPerformed(ActionEvent e)
    {
        // Every action is ignored unless the model is a MapDBTableModel, because each branch below
        // casts to it.
        if(!(jTable.getModel() instanceof MapDBTableModel)) return;
        if(e.getSource() == sortAscendingCheckBox)
        {
            MapDBTableModel tableModel = (MapDBTableModel) jTable.getModel();
            // Descending order comes from sorting and then reversing; for example, if sort()
            // yields A, B, C, a cleared checkbox leaves C, B, A.
            tableModel.oidList.sort();
            if(!sortAscendingCheckBox.isSelected()) tableModel.oidList.reverse();
            jTable.validate();
            jTable.repaint();
        }
        else if(e.getSource() == exportSelectionMenuItem)
        {
            MapDBTableModel mapTableModel = (MapDBTableModel) jTable.getModel();
            System.out.println("Selected rows: " + jTable.getSelectedRows().length);
            // Builds text from only the selected row indices, with cells separated by tabs.
            String selection = mapTableModel.selectionToString("\t", jTable.getSelectedRows());
            StringSelection stringSelection = new StringSelection(selection);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // Passing this as owner makes lostOwnership the callback when another program takes
            // the clipboard, and that callback does nothing.
            clipboard.setContents(stringSelection, this);
        }
        else if(e.getSource() == exportTableMenuItem)
        {
            MapDBTableModel mapTableModel = (MapDBTableModel) jTable.getModel();
            String table = mapTableModel.tableToString("\t");
            StringSelection stringSelection = new StringSelection(table);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(stringSelection, this);
        }
        else if(e.getSource() == exportTableToFileMenuItem)
        {
            MapDBTableModel mapTableModel = (MapDBTableModel) jTable.getModel();
            // The model's export method writes the whole table with tab separators, and any choice
            // of file happens there.
            mapTableModel.export("\t");
        }
    }

    public void lostOwnership(Clipboard clip, Transferable contents)
    {
    }
}
