/*
 * Creates a new ConsoleView on each call, so each view registers its own log handler.
 */
package org.syritro.gui.swing.defaultbundle.views;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class ConsoleViewFactory implements ViewFactory {

    @Override
    public View getView() {
        return new ConsoleView();
    }

}
