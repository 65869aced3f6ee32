/*
 * Rebuilds SwingPane objects for one SwingFrame from preference nodes, choosing the class by the
 * TYPE key; writing back to preferences does nothing.
 */
package org.syritro.gui.swing;

import org.syritro.defaultbundle.PreferencesAdapter;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class SwingPaneAdapter implements PreferencesAdapter<SwingPane> {

    SwingFrame swingFrame;

    public SwingPaneAdapter(SwingFrame swingFrame) {
        this.swingFrame = swingFrame;
    }

    @Override
    public SwingPane fromPreferences(Preferences preferences) {
        // A missing TYPE, an unknown TYPE, or a split pane whose constructor throws
        // BackingStoreException all fall through to a new tabbed panel.
        String type = preferences.get(SwingPane.TYPE, null);
        if (type != null) {
            if (type.equals("TABBED_PANE")) {
                return new SwingTabbedPanel(swingFrame, null, preferences);
            } else if (type.equals(SwingSplitPane.SPLIT_PANE)) {
                try {
                    return new SwingSplitPane(swingFrame, preferences);
                } catch (BackingStoreException e) {
                    e.printStackTrace();
                }
            }
        }
        return new SwingTabbedPanel(swingFrame, null, preferences);
    }

    @Override
    public void toPreferences(SwingPane object, Preferences node) {
        // nothing to do

    }

}
