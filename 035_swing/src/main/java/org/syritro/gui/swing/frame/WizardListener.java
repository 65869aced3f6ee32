/*
 * Callbacks a Wizard fires for Done, Cancel, and Back/Next moves.
 */
package org.syritro.gui.swing.frame;

public interface WizardListener {

    public void done();

    public void cancel();

    public void pageChanged(int i);
}
