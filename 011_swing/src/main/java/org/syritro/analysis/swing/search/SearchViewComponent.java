/*
 * Shows graph search results in a table and lets the user copy them into the current view's
 * selection or into a new subset. A search starts either from the text field, as a quick text
 * search, or from a popup of search services that setCurrentGraphView loads from OSGi bundles and
 * maps to their menu items. Each search runs in a SearchWorker through a LongTaskMediator, and the
 * worker passes its results back through setSearchResults, which rebuilds the table model. The
 * component observes the results' graph, so a close event on that graph empties the table and the
 * counts label.
 */
package org.syritro.analysis.swing.search;

import com.sparsity.sparksee.gdb.Objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.syritro.analysis.QuickSearch;
import org.syritro.analysis.Search;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.Activator;
import org.syritro.gui.swing.defaultbundle.CollectionObjectsList;
import org.syritro.gui.swing.defaultbundle.table.ObjectsTableModel;
import org.syritro.gui.swing.defaultbundle.table.SortedObjectTableMouseListener;
import org.syritro.gui.swing.dialog.NewSubsetDialog;
import org.syritro.gui.swing.input.StringInputValidator;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.util.LongTaskMediator;
import org.syritro.gui.swing.view.GUIFrameworkObserverView;
import org.syritro.gui.swing.view.GUIFrameworkObserverViewComponent;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class SearchViewComponent extends GUIFrameworkObserverViewComponent<GraphView>
        implements ActionListener, Observer {
    JTextField searchText = new JTextField(25);
    JButton searchButton = new JButton(SwingGUIConstants.SEARCH);
    JLabel stats = new JLabel("");
    JTable objectTable = new JTable();
    /**
     * Null until the first non-null result set arrives; the transfer and subset actions check for
     * this before they read the result list.
     */
    ObjectsTableModel objectTableModel = null;
    JPopupMenu searchMenu = new JPopupMenu();
    JPopupMenu transferMenu = new JPopupMenu();
    JMenuItem addToSelectionButton = new JMenuItem("Add to Selection");
    JMenuItem replaceSelectionButton = new JMenuItem("Replace Selection");
    JMenuItem createSubsetButton = new JMenuItem("Copy to New Subset");
    /**
     * Maps each service menu item to the search it runs. actionPerformed looks up the event source
     * here when it matches none of the fixed buttons, so the map is refilled whenever the menu is
     * rebuilt.
     */
    Map<JMenuItem, Search<?>> search = new HashMap<JMenuItem, Search<?>>();

    /**
     * Registers this one listener on the search button, the text field and the transfer items, and
     * later on each service menu item, so actionPerformed tells them apart by event source. The
     * search button and the service popup share one MenuButton in the header, followed by the
     * transfer menu button. The type counts sit in the footer and the table fills the content
     * area.
     */
    public SearchViewComponent() {
        super();
        searchButton.addActionListener(this);
        // actionPerformed calls this validator explicitly before a quick search runs; an invalid
        // entry shows an error dialog instead of searching.
        searchText.setInputVerifier(new StringInputValidator());
        searchText.addActionListener(this);
        MenuButton searchMenuButton = new MenuButton(searchButton, searchMenu);

        getHeaderPanel().add(searchText);
        getHeaderPanel().add(searchMenuButton);

        addToSelectionButton.addActionListener(this);
        replaceSelectionButton.addActionListener(this);
        createSubsetButton.addActionListener(this);

        transferMenu.add(addToSelectionButton);
        transferMenu.add(replaceSelectionButton);
        transferMenu.addSeparator();
        transferMenu.add(createSubsetButton);

        MenuButton transferMenuButton = new MenuButton(
                SwingGUIConstants.TRANSFER, "Copy Results", transferMenu);
        getHeaderPanel().add(transferMenuButton);
        getFooterPanel().add(stats);
        setContent(new JScrollPane(objectTable));
    }

    /**
     * Rebuilds the service popup from scratch. The old items and map entries are dropped first, so
     * items from an earlier call never point at old services. Each registered Search service
     * becomes an item labelled with its display name followed by an ellipsis. If the service
     * lookup throws, the stack trace is printed and the menu keeps only the items added before the
     * failure.
     */
    public void setCurrentGraphView(GraphView graphView) {
        searchMenu.removeAll();
        this.search.clear();

        try {
            List<BundledService<Search>> searchServices = BundledService
                    .getBundledServices(Activator.bundleContext, Search.class, null);

            for (BundledService<Search> search : searchServices) {
                JMenuItem menuItem = new JMenuItem(new StringBuilder()
                        .append(search.getDisplayName()).append("...")
                        .toString());
                this.search.put(menuItem, (Search<?>) search.getServiceFromBundle());
                searchMenu.add(menuItem);
                menuItem.addActionListener(this);
            }

        } catch (InvalidSyntaxException e) {
            e.printStackTrace();
        } catch (BundleException e) {
            e.printStackTrace();
        }
    }

    public void selectionChanged() {
    }

    @Override
    protected void setParent(GUIFrameworkObserverView<GraphView> parent) {
        super.setParent(parent);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Pressing Enter in the text field and clicking the search button both take this path.
        if (event.getSource() == searchButton || event.getSource() == searchText) {
            searchButton.requestFocus();

            if (searchText.getInputVerifier().verify(searchText)) {
                // With no current graph view there is no graph to search, so nothing happens.
                if (parent.getGraphView() != null) {
                    // The quick search takes the raw field text as its argument. Its results
                    // arrive later through setSearchResults, once the worker finishes.
                    QuickSearch search = new QuickSearch();
                    SearchWorker<String> searchWorker
                            = new SearchWorker<String>(this, search, searchText.getText(),
                            parent.getGraphView().getWorkspaceGraph());
                    LongTaskMediator mediator = new LongTaskMediator();
                    mediator.run(searchWorker, "Searching", true, parent.getSwingFrame());
                }
            } else {
                JOptionPane.showMessageDialog(this, "One or more text inputs were invalid.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
            }
        } else if (event.getSource() == addToSelectionButton
                || event.getSource() == replaceSelectionButton) {
            // Copying needs a view that can hold a selection and at least one result; otherwise
            // the click does nothing.
            if (parent.getGraphView() != null
                    && (parent.getGraphView() instanceof ObjectsSelectorView)
                    && objectTableModel != null
                    && objectTableModel.getSortableOidList().size() > 0) {

                ObjectsSelectorView objectsSelectorView
                        = (ObjectsSelectorView) parent.getGraphView();

                // This is a reference comparison. Results are transferred only while the graph
                // they were found on is still the current view's graph object, so results left
                // over after a switch to another graph are ignored.
                if (objectTableModel.getSortableOidList().getGraph()
                        == parent.getGraphView().getWorkspaceGraph()) {
                    // Replace swaps the whole selection for the results; Add merges the results
                    // into the existing selection.
                    if (event.getSource() == replaceSelectionButton) {
                        objectsSelectorView.getSelectedObjects().replace(
                                objectTableModel.getSortableOidList());
                    } else {
                        objectsSelectorView.getSelectedObjects().add(
                                objectTableModel.getSortableOidList());
                    }

                }
            }
        } else if (event.getSource() == createSubsetButton) {
            if (parent.getGraphView() != null
                    && objectTableModel != null
                    && objectTableModel.getSortableOidList().size() > 0
                    && objectTableModel.getSortableOidList().getGraph()
                    == parent.getGraphView().getWorkspaceGraph()) {

                // Copying the results into a set means the subset dialog gets each oid once, and
                // the logged size is the count after duplicates collapse.
                Set<Long> oids = new HashSet<Long>();
                oids.addAll(objectTableModel.getSortableOidList());

                long oid = NewSubsetDialog.newDialog(parent.getSwingFrame(),
                        parent.getGraphView(), oids);

                // The dialog returns InvalidOID when no subset was created, and only a real oid is
                // logged.
                if (oid != Objects.InvalidOID) {
                    parent.getGraphView().getWorkspaceGraph()
                            .getLogger().info("Search Tab created a new subset from"
                                    + " a search with oid:" + oid + " and "
                                    + oids.size() + " objects");
                }
            }
        } else {
            // Any other source is looked up as a service menu item; sources that are not in the
            // map are ignored.
            Object object = search.get(event.getSource());

            if (object != null) {
                @SuppressWarnings("unchecked")
                Search<Object> search = (Search<Object>) object;
                if (parent.getGraphView() == null) {
                    return;
                }
                // The service gathers its own arguments from the graph; a null result starts no
                // search.
                Object searchArguments
                        = search.getArguments(parent.getGraphView().getWorkspaceGraph());

                if (searchArguments != null) {
                    SearchWorker<Object> searchWorker
                            = new SearchWorker<Object>(this, search, searchArguments,
                            parent.getGraphView().getWorkspaceGraph());
                    LongTaskMediator mediator = new LongTaskMediator();
                    mediator.run(searchWorker, "Searching", true, parent.getSwingFrame());
                }
            }
        }
    }

    /**
     * SearchWorker.done calls this with the finished search's results; a null collection leaves
     * the table and counts unchanged. The observer moves from the old model's graph to the current
     * one, so only one graph's close event clears the table. The results are copied into a new
     * list before being wrapped. Old sort listeners are stripped from the header and the table
     * first, so repeated searches do not stack sort handlers.
     */
    protected void setSearchResults(Collection<Long> searchResults) {
        if (searchResults != null) {
            if (objectTableModel != null) {
                objectTableModel.getGraph().getObservableGraph().deleteObserver(this);
            }

            objectTableModel = new ObjectsTableModel(
                    parent.getGraphView().getWorkspaceGraph(),
                    new CollectionObjectsList(
                    parent.getGraphView().getWorkspaceGraph(),
                    null, new ArrayList<Long>(searchResults)));

            objectTable.setModel(objectTableModel);
            for (java.awt.event.MouseListener old : objectTable.getTableHeader().getMouseListeners()) {
                if (old instanceof SortedObjectTableMouseListener) {
                    objectTable.getTableHeader().removeMouseListener(old);
                    objectTable.removeMouseListener(old);
                }
            }
            // setTable registers the new listener on both the header and the table.
            SortedObjectTableMouseListener mouseListener
                    = new SortedObjectTableMouseListener();
            mouseListener.setTable(objectTable);

            objectTableModel.getGraph().getObservableGraph().addObserver(this);
            // The footer shows the per-type counts that the new model reports for the results.
            stats.setText(objectTableModel.getTypeCounts());
        }
    }

    @Override
    public void update(Observable subject, Object event) {
        // Only a CLOSE graph event has an effect: the table gets an empty model and the counts
        // label is blanked. Any other event leaves the results on screen.
        if (event instanceof ObservableGraphEvent) {
            ObservableGraphEvent obsGraphEvent = (ObservableGraphEvent) event;
            if (obsGraphEvent.getType()
                    == ObservableGraphEvent.Type.CLOSE) {
                objectTable.setModel(new DefaultTableModel(new Object[]{}, 0));
                stats.setText("");
            }
        }
    }
}
