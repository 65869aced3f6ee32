package org.syritro.gui.swing.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.TransferHandler;

import org.syritro.gui.swing.SwingGUIConstants;

/**
 * Organiser panel collection that can be used to organise arbitary swignets.
 * the pannels that should appear in the organiser are listed from top to bottom by the getKeys() method.
 * getKeys() is used internally to manage how the components should be displayed
 * Insertion and removal of children have been made abstract to allow a simpler mechanism though overriding addChildInternal and removeChildInternal
 *
 * getSelectedKey() is used to get the selected item and deleteSelected() provides a mechanism for collectionOnzer to be updated via the GUI
 *
 * getComponent() provides a mechanism to implement a delegate for accessing components based on the selected key.
 *
 * removeChildInternal is passed the right key so this method does not need to keep track of the panels that have been created.
 *
 * It is recommended that the getKeys method is implemented in such a way that the user is able to rearrange the children in the pane.
 */
public abstract class OrganizerPanelCollection extends JPanel implements ActionListener, MouseListener, Transferable, DragSourceListener, DragGestureListener, DropTargetListener {
    /**
     * Single-column GridBag: a thin drop strip sits above the first child, between children and
     * below the last.
     */
    JPanel panel;
    private ButtonGroup buttonGroup;
    private String selectedKey;

    protected Map<String, OrganizerPanel> organizerPanels;
    Map<String, JToggleButton> selectionButtons;

    /**
     * Each key gets its own DragSource, so the source of a drag gesture identifies which child is
     * being moved.
     */
    Map<DragSource,  String> dragSourceToKey;
    Map<String, DragSource> keyToDragSource;

    /**
     * Maps each drop strip to the insertion slot it stands for. It is rebuilt on every
     * updateOrder, so indices always match the current key order.
     */
    Map<DropTarget, Integer> dropTargets;
    Map<DropTarget, JPanel> dropComponents;
    /**
     * Set when a drag starts and cleared after a drop on a current key; the drop-side handlers
     * read it to find the dragged child.
     */
    DragSource dragSource = null;



    private TransferHandler t;

    JPopupMenu jMenu;

    /**
     * Creates a new organiser panel collection
     * @param scrollPane true if the panel should be scrollable
     * @param jMenu a menu that can be used.
     */
    public OrganizerPanelCollection(boolean scrollPane, JPopupMenu jMenu) {
        this.jMenu = jMenu;
        // Imports are accepted only onto JPanel components and always as a move. The transferable
        // payload is a constant and is never read; the dragged child is found through dragSource
        // instead.
        t = new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport ts) {
                if (ts.getComponent() instanceof JPanel) {
                    System.out.println("Transfer from: "+ ts.getComponent().getClass());
                    return true;
                }
                return false;
            }
            @Override
            public int getSourceActions(JComponent c) {
                return MOVE;
            }
            @Override
            public Transferable createTransferable(JComponent c) {
                return new StringSelection("Hodor.");
            }
        };


        setLayout(new BorderLayout());

        organizerPanels = new HashMap<String, OrganizerPanel>();
        selectionButtons = new HashMap<String, JToggleButton>();

        dragSourceToKey = new HashMap<DragSource, String>();
        keyToDragSource = new HashMap<String, DragSource>();

        dropTargets = new HashMap<DropTarget, Integer>();
        dropComponents = new HashMap<DropTarget, JPanel>();

        panel = new JPanel();

        panel.setLayout(new GridBagLayout());  //Put the layout onto the panel

        if (scrollPane) {
            JScrollPane jScrollPane = new JScrollPane(panel);
            jScrollPane.setBorder(SwingGUIConstants.invisibleScrollPaneBorder);
            add(jScrollPane, BorderLayout.CENTER);
        } else {
            add(panel, BorderLayout.CENTER);
        }

        // Runs during super construction, before any subclass fields are initialised. getKeys must
        // already return a non-null list here, because updateContent calls contains on it.
        updateContent();
        updateOrder();
    }

    /**
     * Validates and repaints each ancestor up to the top-level container, so size changes
     * propagate outward.
     */
    private void updateParents(Container c) {
        if(c != null){
            c.validate();
            c.repaint();
            updateParents(c.getParent());
        }
    }

    private void updateParents() {
        updateParents(this.getParent());
    }

    /**
     * Get the keys from the implementing class
     * @return a currently ordered list of keys.
     */
    public abstract List<String> getKeys();


    /**
     * Update the GUI order, removes all components from the panel and readds the components in the correct order with softeners
     */
    protected void updateOrder() {
        // Old drop targets are dropped with their strips; the maps are cleared so no stale index
        // outlives the components.
        panel.removeAll();
        dropTargets.clear();
        dropComponents.clear();
        List<String> names = getKeys();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        int index = 0;
        // For keys [a, b] the rows are drop0, a, drop1, b, drop2 (gridy 0 to 4); dropping on drop1
        // passes index 1 to setChildIndex.
        if (names != null && names.size() > 0) {
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            panel.add(createDropPanel(index), c);
            c.gridy++;
            for (String name : names) {
                index++;
                // Needs a panel for every key, so updateContent must run after any change to the
                // keys and before this.
                panel.add(organizerPanels.get(name), c);
                c.gridy++;
                panel.add(createDropPanel(index), c);
                c.gridy++;
            }
        }else if(blankPanelHint != null){
            c.fill = GridBagConstraints.BOTH;
            c.weightx = 1.0;
            c.weighty = 1.0;
            JLabel hint = new JLabel(blankPanelHint, JLabel.CENTER);
            hint.setForeground(Color.LIGHT_GRAY);
            panel.add(hint, c);
        }

        panel.validate();
        panel.repaint();

    }


    /**
     * A new hint only shows on the next updateOrder call.
     */
    private String blankPanelHint = null;

    /**
     * Set the hint shown when there are no panels to display
     * @param blankPanelHint the hint text
     */
    public void setBlankPanelHint(String blankPanelHint) {
        this.blankPanelHint = blankPanelHint;
    }

    private JPanel createDropPanel(int index){
        JPanel tempPanel = new JPanel();
        tempPanel.setBackground(Color.gray);
        tempPanel.setOpaque(false);
        // An 8 pixel high strip, transparent until dragOver makes it opaque to show the gray drop
        // marker.
        tempPanel.setMaximumSize(new Dimension(32767,8));

        java.awt.dnd.DropTarget dt = new java.awt.dnd.DropTarget(tempPanel, this);
        dropTargets.put(dt, index);
        dropComponents.put(dt, tempPanel);
        return tempPanel;
    }


    /**
     * Get the component represented
     * @param key the key of the child
     * @return the component shown for the key
     */
    protected abstract Component getComponent(String key);


    /**
     * Update the content, calls getKeys and getComponent to create the appropriate organiser panels and the toggle buttons
     */
    protected void updateContent() {
        buttonGroup = new ButtonGroup();
        List<String> names = getKeys();



        // A selection whose key has gone is cleared, so deleteSelected never acts on a removed
        // key.
        if (!names.contains(selectedKey)) {
            selectedKey = null;
        }

        selectionButtons.clear();

        List<String> toRemove = new LinkedList<String>();

        // Keys are collected first and removed afterwards, because removing while iterating keySet
        // would throw ConcurrentModificationException.
        for (String name : organizerPanels.keySet()) {
            if (!names.contains(name)) {
                toRemove.add(name);
            }
        }

        for (Object aToRemove : toRemove) {
            organizerPanels.remove(aToRemove);
            if(keyToDragSource.containsKey(aToRemove)){
                DragSource d = keyToDragSource.remove(aToRemove);
                dragSourceToKey.remove(d);
            }
        }

        for (int i = names.size() - 1; i >= 0; --i) {
            String key = names.get(i);
            OrganizerPanel organizerPanel = organizerPanels.get(key);
            if (organizerPanel == null) {
                Component comp = getComponent(key);
                // Checked only when assertions are enabled; otherwise a null component reaches
                // OrganizerPanel.
                assert comp != null;

                organizerPanel = new OrganizerPanel(key, comp, jMenu != null,true,"Left click and drag to change order, Right click to access menu");

                organizerPanels.put(key, organizerPanel);
                organizerPanel.getLabel().addMouseListener(this);
                organizerPanel.getTopPanel().addMouseListener(this);
                if(organizerPanel.getMenuButton() != null){
                    organizerPanel.getMenuButton().addMouseListener(this);
                }

                // The same handler is shared by every label and top panel.
                organizerPanel.getLabel().setTransferHandler(t);
                organizerPanel.getTopPanel().setTransferHandler(t);



                java.awt.dnd.DragSource ds = new java.awt.dnd.DragSource();
                ds.createDefaultDragGestureRecognizer(organizerPanel.getLabel(), java.awt.dnd.DnDConstants.ACTION_MOVE, this);
                ds.createDefaultDragGestureRecognizer(organizerPanel.getTopPanel(), java.awt.dnd.DnDConstants.ACTION_MOVE, this);

                dragSourceToKey.put(ds, key);
                keyToDragSource.put(key, ds);

            }
            // Buttons are rebuilt on every call, even for existing panels, and the current
            // selection is restored onto the new button.
            JToggleButton selectionButton = new JToggleButton(key, false);
            selectionButtons.put(key, selectionButton);
            if (key.equals(selectedKey)) {
                selectionButton.setSelected(true);
            }
            buttonGroup.add(selectionButton);
            selectionButton.addActionListener(this);
        }

    }

    /**
     * Add a child
     */
    protected abstract void addChildInternal();

    /**
     * Does the work of removing a child
     *
     * @param key the key to remove, it is expected that the implementor will be able to reconstitute the missing keys
     */
    public abstract void removeChildInternal(String key);


    /**
     * Adds the child in the models space and updates the GUI to reflect this
     */
    public void addChild() {
        // updateContent must come before updateOrder, which reads the panels it creates.
        addChildInternal();
        updateContent();
        updateOrder();
        invalidate();
        repaint();
        updateParents();

    }

    /**
     * Deletes the child that is currently associated with the selected key
     */
    public void deleteSelected() {
        // With assertions off, a missing selection reaches removeChildInternal as null.
        assert (selectedKey != null);

        removeChildInternal(selectedKey);
        // Cleared before updateContent, so no button is reselected for the removed key.
        selectedKey = null;

        updateContent();
        updateOrder();
        invalidate();
        repaint();
        updateParents();
    }

    /**
     * Selected key
     * @return selected key
     */
    public String getSelectedKey() {
        return selectedKey;
    }


    @Override
    public void actionPerformed(ActionEvent e) {

        // Only the panel whose key matches the clicked button is marked selected; all others are
        // cleared.
        for (Map.Entry<String, JToggleButton> stringAbstractButtonEntry : selectionButtons.entrySet()) {


            if (e.getSource() == stringAbstractButtonEntry.getValue()) {
                selectedKey = stringAbstractButtonEntry.getKey();
                for (Map.Entry<String, OrganizerPanel> organizerPanel : organizerPanels.entrySet()) {
                    organizerPanel.getValue().setSelected( organizerPanel.getKey().equals(selectedKey) );
                }
            }
        }


    }

    private void setSelectedPanels(MouseEvent e){
        for (Map.Entry<String, OrganizerPanel> organizerPanel : organizerPanels.entrySet()) {


            if (e.getSource() == organizerPanel.getValue().getLabel()
                    || e.getSource() == organizerPanel.getValue().getTopPanel()
                    || e.getSource() == organizerPanel.getValue().getMenuButton()
                    ){
                // Selection goes through the toggle button so that actionPerformed does the single
                // selection update. The button always exists, since updateContent builds both maps
                // from the same keys.
                selectionButtons.get(organizerPanel.getKey()).doClick();
            }


        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        setSelectedPanels(e);
        e.consume();
    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {
        System.err.println(e.getSource().getClass());
        if(jMenu != null) {
            // The popup opens on release of the right mouse button over the top panel, or of any
            // button over the menu button; labels and toggle buttons never open it.
            if(!(e.getSource() instanceof JToggleButton) && !(e.getSource() instanceof JLabel)
                    && (e.getButton() == MouseEvent.BUTTON3 || isMenuButton(e.getSource()))){
                setSelectedPanels(e);
                jMenu.show((Component)e.getSource(), e.getX(), e.getY());
                e.consume();
            }
        }
    }


    private boolean isMenuButton(Object source) {
        for (OrganizerPanel organizerPanel : organizerPanels.values()) {
            if (source == organizerPanel.getMenuButton()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {

        return new java.awt.datatransfer.DataFlavor[]{new java.awt.datatransfer.DataFlavor(getClass(), "JButton")};

    }

    @Override
    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
        return true;
    }

    @Override
    public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
        return this;
    }


    @Override
    public void dragEnter(java.awt.dnd.DragSourceDragEvent dsde) {


    }

    @Override
    public void dragOver(java.awt.dnd.DragSourceDragEvent dsde) {

    }

    public void dropActionchanged(java.awt.dnd.DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(java.awt.dnd.DragSourceEvent dse) {

    }

    @Override
    public void dragDropEnd(java.awt.dnd.DragSourceDropEvent dsde) {
        repaint();
    }

    @Override
    public void dragGestureRecognized(java.awt.dnd.DragGestureEvent dge) {
        // Recorded so the drop-target callbacks, which get a different event, can look up the
        // dragged key.
        System.err.println(dragSource = dge.getDragSource());
        dge.getDragSource().startDrag(dge,java.awt.dnd.DragSource.DefaultMoveDrop ,this, this) ;
    }

    @Override
    public void dropActionChanged(java.awt.dnd.DragSourceDragEvent dsde) {
    }

    @Override
    public void dragEnter(java.awt.dnd.DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(java.awt.dnd.DropTargetEvent dte) {
        // Drags that did not start from a current child map to no current key and leave the strip
        // unchanged.
        String childKey = dragSourceToKey.get(dragSource);
        if(getKeys().contains(childKey)){
            // The event source is the DropTarget itself, which is the key of dropComponents.
            dropComponents.get(dte.getSource()).setOpaque(false);
            dropComponents.get(dte.getSource()).repaint();
        }
    }

    @Override
    public void dragOver(java.awt.dnd.DropTargetDragEvent dtde) {
        String childKey = dragSourceToKey.get(dragSource);
        if(getKeys().contains(childKey)){
            dropComponents.get(dtde.getSource()).setOpaque(true);
            dropComponents.get(dtde.getSource()).repaint();
        }
    }

    public abstract void setChildIndex(String key, int i);

    @Override
    public void drop(java.awt.dnd.DropTargetDropEvent dtde) {
        String childKey = dragSourceToKey.get(dragSource);
        if(getKeys().contains(childKey)){
            // A slot index from 0 to the number of keys, counted in the order shown before the
            // move.
            Integer i = dropTargets.get(dtde.getSource());
            System.out.println("Child key: " + childKey + " Drop index: " + i );
            setChildIndex(childKey, i);
            dragSource  = null;
            // Only the order changed, not the key set, so updateContent is not needed.
            updateOrder();
        }
    }

    @Override
    public void dropActionChanged(java.awt.dnd.DropTargetDragEvent dtde) {

    }



}
