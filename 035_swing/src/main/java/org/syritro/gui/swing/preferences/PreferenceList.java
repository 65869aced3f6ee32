/*
 * A JList of the PreferenceEditor services that a PreferenceListModel collects, drawn by
 * PreferenceListCellRenderer. Hovering over an item shows a tooltip naming the bundle behind it
 * and that bundle's version.
 */
package org.syritro.gui.swing.preferences;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ToolTipManager;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.Version;

public class PreferenceList extends JList<PreferenceEditor> {

	public PreferenceList(BundleContext bundleContext) throws InvalidSyntaxException {
		super(new PreferenceListModel(bundleContext));

		setCellRenderer(new PreferenceListCellRenderer());

		// Registering is what makes Swing ask getToolTipText for each hover.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point p = event.getPoint();
		int location = locationToIndex(p);
		// locationToIndex returns -1 when the list is empty, and null means no tooltip is shown.
		if (location < 0) {
			return null;
		}
		PreferenceEditor editor = getModel().getElementAt(location);
		Version version = editor.getBundle().getVersion();
		String name = editor.getBundle().getSymbolicName();
		return name + " (" + version.toString() + ")";
	}

}
