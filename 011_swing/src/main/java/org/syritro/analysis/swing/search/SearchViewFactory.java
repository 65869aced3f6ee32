/*
 * Supplies the framework with a new SearchView each time getView is called.
 */
package org.syritro.analysis.swing.search;

import org.syritro.gui.swing.view.View;
import org.syritro.gui.swing.view.ViewFactory;

public class SearchViewFactory implements ViewFactory {

    @Override
    public View getView() {
        return new SearchView();
    }
}
