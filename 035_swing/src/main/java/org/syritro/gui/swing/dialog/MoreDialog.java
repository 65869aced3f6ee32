/*
 * Shows a modal, single-selection list of bundled services and records whether the custom OK
 * button or Cancel closed it. The constructor builds a label, the list and a button row, then init
 * packs, centres and shows the dialog. Because the dialog is modal, the constructor returns only
 * after actionPerformed hides it. Callers then read getActionPerformed and, on OK,
 * getSelectedBundledService.
 */
package org.syritro.gui.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import org.syritro.gui.swing.BundledServiceJList;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleContext;

public class MoreDialog<K> extends JDialog implements ActionListener {

    public enum Action {
        CANCEL, OK
    }
    
    private JButton customOKButton;
    private JButton cancelButton;
    
    /**
     * This defaults to CANCEL, so closing the window with the title-bar button, which neither
     * button handler sees, reads as a cancel.
     */
    private Action actionPerformed = Action.CANCEL;
    private BundledService<K> selectedBundledService;
    private BundledServiceJList<K> serviceReferenceList;

    public MoreDialog(SwingFrame frame, BundleContext ref, List<BundledService<K>> bundledServices, String title, String text, String buttonString) {

        super(frame.getFrame(), title);

        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(2, 2, 2, 2));

        serviceReferenceList = new BundledServiceJList<K>(bundledServices);
        serviceReferenceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


        contentPanel.setLayout(new BorderLayout());

        contentPanel.add(new JLabel(text, JLabel.LEFT), BorderLayout.NORTH);
        contentPanel.add(serviceReferenceList, BorderLayout.CENTER);

        JPanel actionPanel = new JPanel();
        actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.LINE_AXIS));

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        actionPanel.add(cancelButton);

        customOKButton = new JButton(buttonString);
        customOKButton.addActionListener(this);
        actionPanel.add(customOKButton);

        actionPanel.setAlignmentX(Container.RIGHT_ALIGNMENT);
        contentPanel.add(actionPanel, BorderLayout.SOUTH);

        setContentPane(contentPanel);

        init();
    }

    private void init() {

        pack();
        // Centres the dialog over its owner. Example: an owner at x=100 with width 800 and a
        // dialog 200 wide gives x = 100 + 400 - 100 = 400.
        setLocation(getOwner().getX() + (getOwner().getWidth() / 2) - getWidth() / 2, getOwner().getY() + (getOwner().getHeight() / 2) - getHeight() / 2);

        // The minimum and preferred sizes are the content pane's sizes plus the OK button's height
        // and 5 pixels more.
        setMinimumSize(new Dimension(getContentPane().getMinimumSize().width, getContentPane().getMinimumSize().height + customOKButton.getHeight() + 5));

        setPreferredSize(new Dimension(getContentPane().getPreferredSize().width, getContentPane().getPreferredSize().height + customOKButton.getHeight() + 5));

        setModal(true);
        setVisible(true);
        
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        
        if (evt.getSource() == customOKButton) {
           
            // Retrieve selected value
            selectedBundledService = serviceReferenceList.getSelectedValue();
           
            System.out.println("selectedBundledService="+selectedBundledService);
            
            actionPerformed = Action.OK;
            
            // Hiding the dialog ends the modal wait while the dialog object and its fields stay
            // readable by the caller.
            setVisible(false);
            
        } else if (evt.getSource() == cancelButton) {

            actionPerformed = Action.CANCEL;
            
            setVisible(false);

        }
        
    }

    public Action getActionPerformed() {
        
        return actionPerformed;
    }

    public BundledService<K> getSelectedBundledService(){
        
        return selectedBundledService;

    }
}
