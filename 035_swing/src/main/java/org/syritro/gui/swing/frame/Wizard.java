/*
 * Multi-page wizard panel: pages are stacked as named cards in a CardLayout and stepped through
 * with Back and Next, while a label on the left lists every page name with the current one in
 * bold. Each page's own validateControls fills in its errorMessage and instructions, and
 * validateControls here reads them to enable or disable Back, Next and Done and to show any
 * message as a tooltip. Pages report edits through change events, which re-run that validation.
 * Button outcomes go to a WizardListener, which must be set before any button is pressed, and at
 * least one page must exist before validateControls runs.
 */
package org.syritro.gui.swing.frame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Wizard extends JPanel implements ActionListener, ChangeListener {

    public JButton backButton = new JButton("Back");
    public JButton nextButton = new JButton("Next");
    public JButton doneButton = new JButton("Done");
    public JButton cancelButton = new JButton("Cancel");
    /**
     * Order of this list is the Back/Next order; pageIndex indexes into it.
     */
    private Vector<WizardPage> pages;
    private CardLayout cardLayout = new CardLayout();
    private JPanel pagesPanel = new JPanel(cardLayout);
    private JLabel pageInstructionLabel = new JLabel();
    private JLabel pageIndexLabel = new JLabel();
    /**
     * Index into pages of the card currently shown; the first added card is what CardLayout shows
     * at the start, matching the initial 0.
     */
    private int pageIndex = 0;
    /**
     * Called without a null check from actionPerformed for every button.
     */
    private WizardListener wizardListener;

    public Wizard() {

        this.backButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.backButton.addActionListener(this);

        this.nextButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.nextButton.addActionListener(this);

        this.doneButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.doneButton.addActionListener(this);

        this.cancelButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.cancelButton.addActionListener(this);

        this.pages = new Vector<WizardPage>();

        this.setLayout(new BorderLayout());

        this.pageIndexLabel.setVerticalAlignment(SwingConstants.TOP);
        this.pageIndexLabel.setOpaque(true);
        this.pageIndexLabel.setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.BLACK,
            1), new EmptyBorder(10, 10, 10, 10)));
        this.pageIndexLabel.setBackground(Color.WHITE);
        this.add(this.pageIndexLabel, BorderLayout.WEST);

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
        contentPanel.add(this.pageInstructionLabel, BorderLayout.NORTH);
        contentPanel.add(this.pagesPanel, BorderLayout.CENTER);

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.LINE_AXIS));
        controlPanel.add(Box.createHorizontalGlue());
        controlPanel.add(this.backButton);
        controlPanel.add(this.nextButton);
        controlPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        controlPanel.add(this.doneButton);
        controlPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        controlPanel.add(this.cancelButton);
        contentPanel.add(controlPanel, BorderLayout.SOUTH);
        this.add(contentPanel, BorderLayout.CENTER);
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Appends the page, links it back to this wizard and registers its card under pageName;
     * nothing is revalidated here, so the labels and buttons refresh only on the next
     * validateControls call or page change event.
     */
    public void addWizardPage(WizardPage page) {
        page.addChangeListener(this);
        this.pages.add(page);
        page.wizard = this;
        this.pagesPanel.add(page, page.pageName);
    }

    public void removeWizardPage(WizardPage page) {
        int index = this.pages.indexOf(page);
        page.removeChangeListener(this);
        this.pages.remove(page);
        page.wizard = null;
        this.pagesPanel.remove(page);
        // Keeps the same page shown when an earlier page goes: with pages A, B, C and pageIndex 2,
        // removing A makes pageIndex 1, still C. Removing the current last page C instead leaves
        // two pages, so pageIndex drops to 1. A page not in the list gives index -1 and shifts
        // nothing.
        if (index >= 0 && index < this.pageIndex) {
            this.pageIndex--;
        }
        else if (this.pageIndex >= this.pages.size() && this.pageIndex > 0) {
            this.pageIndex = this.pages.size() - 1;
        }
        // Skipped on an empty list, where get would throw.
        if (!this.pages.isEmpty()) {
            this.cardLayout.show(this.pagesPanel, this.pages.get(this.pageIndex).pageName);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // On the first page Back leaves pageIndex unchanged, but pageChanged still fires with the
        // same index.
        if (e.getSource() == this.backButton) {
            if (this.pageIndex > 0) {
                this.pageIndex--;
                WizardPage page = this.pages.get(this.pageIndex);
                this.cardLayout.show(this.pagesPanel, page.pageName);
            }
            this.wizardListener.pageChanged(this.pageIndex);
        }
        else if (e.getSource() == this.nextButton) {
            // Next is clamped at the last page in the same way.
            if (this.pageIndex < this.pages.size() - 1) {
                this.pageIndex++;
                WizardPage page = this.pages.get(this.pageIndex);
                this.cardLayout.show(this.pagesPanel, page.pageName);
            }
            this.wizardListener.pageChanged(this.pageIndex);
        }
        else if (e.getSource() == this.doneButton) {
            // Done revalidates the current page and reports done only when that page has no error
            // message.
            WizardPage page = this.pages.get(this.pageIndex);
            page.validateControls();
            String message = page.errorMessage;
            if (message == null) {
                this.wizardListener.done();
            }
            else {
                this.validateControls();
            }
        }
        else if (e.getSource() == this.cancelButton) {
            this.wizardListener.cancel();
        }
        // Runs after every button, so the index list, instructions and button states follow the
        // new page.
        this.validateControls();
    }

    /**
     * Builds an HTML label so the names stack one per line: pages A and B with pageIndex 1 give
     * <html><body>A<br><b>B</b><br></body></html>.
     */
    public void setIndexText() {
        String text = "<html><body>";
        int count = 0;
        for (WizardPage page : this.pages) {
            if (count == this.pageIndex) {
                text = text + "<b>" + page.pageName + "</b><br>";
            }
            else {
                text = text + page.pageName + "<br>";
            }
            count++;
        }
        text += "</body></html>";
        this.pageIndexLabel.setText(text);
    }

    /**
     * Throws on an empty page list, since it reads pages.get(pageIndex).
     */
    public void validateControls() {
        this.setIndexText();
        WizardPage page = this.pages.get(this.pageIndex);
        page.validateControls();
        String message = page.errorMessage;
        this.pageInstructionLabel.setText(page.instructions);
        // A single-page wizard skips this branch and is handled as the last page.
        if (this.pageIndex == 0 && this.pages.size() > 1) {
            this.backButton.setEnabled(false);
            // An error blocks moving forward, and the message explains why as the tooltip.
            if (message != null) {
                this.nextButton.setEnabled(false);
                this.nextButton.setToolTipText(message);
            }
            else {
                this.nextButton.setEnabled(true);
                this.nextButton.setToolTipText(null);
            }
            this.doneButton.setEnabled(false);
        }
        else if (this.pageIndex == this.pages.size() - 1) {
            // Back stays disabled when the last page is also the only page.
            this.backButton.setEnabled(this.pageIndex > 0);
            this.nextButton.setEnabled(false);
            if (message != null) {
                this.doneButton.setEnabled(false);
                this.doneButton.setToolTipText(message);
            }
            else {
                this.doneButton.setEnabled(true);
                this.doneButton.setToolTipText(null);
            }
        }
        else {
            this.backButton.setEnabled(true);
            if (message != null) {
                this.nextButton.setEnabled(false);
                this.nextButton.setToolTipText(message);
            }
            else {
                this.nextButton.setEnabled(true);
                this.nextButton.setToolTipText(null);
            }
            this.doneButton.setEnabled(false);
        }
    }

    public void setWizardListener(WizardListener listener) {
        this.wizardListener = listener;
    }

    /**
     * Pages fire change events as their input changes, so button states follow edits immediately.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        this.validateControls();
    }
}
