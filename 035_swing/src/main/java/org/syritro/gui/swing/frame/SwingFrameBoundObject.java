/*
 * Contract for objects that hold a SwingFrame and let it be read and replaced.
 */
package org.syritro.gui.swing.frame;

import org.syritro.gui.swing.SwingFrame;

public interface SwingFrameBoundObject {

	public SwingFrame getSwingFrame();

	public void setSwingFrame(SwingFrame swingFrame);

}
