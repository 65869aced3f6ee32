package org.syritro.gui.swing.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Panel for displaying a reusable status bar
 */
public class ProgressPanel extends JPanel {
    private JProgressBar statusBar;

    private JLabel statusMessage;
    private JButton cancelCommand;

    /**
     * Create the panel.
     */
    public ProgressPanel() {
        super();

        // Written into the shared UIManager defaults, so it applies to every progress bar created
        // afterwards, not just this one.
        UIManager.put("ProgressBar.selectionForeground", Color.BLACK);
        initComponents();
    }

    private void initComponents() {

        statusBar = new JProgressBar();

        statusMessage = new JLabel();

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.insets = new Insets(5,5,0,0);
        // Row 0, column 0: the bar takes all extra width.
        add(statusBar, c);


        cancelCommand = new JButton("Cancel");

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        // Column 1 of row 0, to the right of the bar, with a matching right inset.
        c.gridx = 1;
        c.insets = new Insets(5,5,0,5);
        add(cancelCommand, c);


        statusMessage.setFont(new Font("Dialog", Font.PLAIN, 12));
        statusMessage.setText("Working");
        statusMessage.setMaximumSize(new Dimension(200, 16));
        statusMessage.setMinimumSize(new Dimension(50, 16));

        statusMessage.setVerticalAlignment(SwingConstants.TOP);
        c = new GridBagConstraints();
        // Spans both columns under the bar and takes all extra height, with text pinned to the
        // top.
        c.weightx = 1;
        c.weighty = 1;
        c.gridy = 1;
        c.gridwidth = 2;
        c.insets = new Insets(0,5,5,5);
        c.fill = GridBagConstraints.BOTH;
        add(statusMessage, c);


    }

    /**
     * Set status message
     * @param message message to be displayed on the status banner
     */
    public void setMessage(String message){
        statusMessage.setText(message);
    }


    /**
     * Sets the minimum value for the progress bar
     * @param minimum minimum value
     */
    public void setMinimum(int minimum){
        statusBar.setMinimum(minimum);
    }

    /**
     * Get minimum value
     * @return the minimum value
     */
    public int getMinimum(){
        return statusBar.getMinimum();
    }

    /**
     * Sets the maximum value for the progress bar
     * @param maximum maximum value
     */
    public void setMaximun(int maximum){
        statusBar.setMaximum(maximum);
    }

    /**
     * Get maximum value
     * @return the maximum value
     */
    public int getMaximum(){
        return statusBar.getMaximum();
    }


    /**
     * Set the progress value
     * @param progress value between min and maximum
     */
    public void setProgress(int progress){
        // Turns the percentage text back on, since setIndeterminate turns it off. It does not
        // leave indeterminate mode.
        statusBar.setStringPainted(true);
        statusBar.setValue(progress);
    }

    /**
     * Get progress value
     * @return value between min and maximum
     */
    public int getProgress(){
        return statusBar.getValue();
    }

    /**
     * Sets the progress value to 0
     */
    public void cleanUp(){
        // The bar clamps to its range, so with a minimum of 10 the value becomes 10, not 0.
        statusBar.setValue(0);
    }

    /**
     * Sets current progress to be indeterminate
     * @param indeterminate true if the progress is currently indeterminate
     */
    public void  setIndeterminate(boolean indeterminate){
        // The percentage text is hidden in both modes until the next setProgress.
        statusBar.setStringPainted(false);
        statusBar.setIndeterminate(indeterminate);
    }

    /**
     * Get the cancel command
     * @return the cancel button
     */
    public JButton getCancelCommand(){return cancelCommand;}


}
