package org.syritro.gui.swing;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JList;
import javax.swing.ToolTipManager;

import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Renders bundled services with BundledServiceListCellRenderer and shows a tooltip with the
 * service name and its bundle version.
 */
public class BundledServiceJList<K> extends JList<BundledService<K>> {

	public BundledServiceJList(List<BundledService<K>> list) {
		super(new BundledServiceJListModel<K>(list));
		setCellRenderer(new BundledServiceListCellRenderer<K>());
		// Register the component to be a tool tip source
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public BundledServiceJList(Class<K> serviceClass, String filter,
			BundleContext context) throws InvalidSyntaxException {
		super(new BundledServiceJListModel<K>(serviceClass, filter,
				context));
		setCellRenderer(new BundledServiceListCellRenderer<K>());
		// Register the component to be a tool tip source
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		Point p = event.getPoint();
		// location is the index of the item in the list, at the point
		int location = locationToIndex(p);
		// locationToIndex gives -1 for an empty list, and null then shows no tooltip. Below the
		// last row it still gives the last index, so the tooltip names the last service.
		if (location < 0)
			return null;
		BundledService<?> serviceReference = getModel().getElementAt(location);
		String name = serviceReference.getDisplayName();
		String version = serviceReference.getBundleVersion();
		return name + " Version: " + version + ")";
	}

}
