/*
 * Shows a ViewableGraphData's component in the centre of a dialog with the given title and
 * modality, sizing it with pack. It is placed beside the first frame only when no owner is given.
 */
package org.syritro.gui.swing.controllable;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

public class ViewableGraphDataDialog extends JDialog {

    public ViewableGraphDataDialog(Frame owner, boolean modal, String title, ViewableGraphData graphData) {

        super(owner);

        assert graphData != null;


        getContentPane().add(graphData.getComponent(), BorderLayout.CENTER);
        setTitle(title);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Checking the frame count avoids an index error when no frame exists; with an owner, the
        // default placement is kept.
        if (owner == null && Frame.getFrames().length > 0) {
            setLocationRelativeTo(Frame.getFrames()[0]);
        }


        // The dialog is not shown here; the caller must call setVisible.
        setModal(modal);
        pack();
    }
}
