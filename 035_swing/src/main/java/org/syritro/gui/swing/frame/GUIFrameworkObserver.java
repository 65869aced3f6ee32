/*
 * Empty interface that adds nothing to java.util.Observer, only naming that type here.
 */
package org.syritro.gui.swing.frame;

import java.util.Observer;

public interface GUIFrameworkObserver extends Observer {

}
