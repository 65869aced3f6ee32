/*
 * Lets an object be tied to a SwingWorker through one binding call.
 */
package org.syritro.gui.swing.util;

import javax.swing.SwingWorker;

public interface SwingWorkerBoundObject {

	void bindToSwingWorker(SwingWorker<?,?> swingWorker);

}
