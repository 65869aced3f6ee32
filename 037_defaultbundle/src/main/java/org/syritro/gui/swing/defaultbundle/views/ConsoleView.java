/*
 * Console view that looks up the command-line service through the OSGi bundle context and builds
 * its panel. It then attaches a ConsoleHandler to the workspace logger so that log output reaches
 * the panel. close detaches that handler again.
 */
package org.syritro.gui.swing.defaultbundle.views;

import java.awt.Component;
import java.util.logging.LogManager;

import javax.swing.Icon;

import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.defaultbundle.DefaultView;
import org.syritro.gui.swing.view.View;
import org.syritro.osgi.OSGiUtils;
import org.syritro.workspace.CommandLineService;
import org.osgi.framework.Bundle;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class ConsoleView extends DefaultView implements View {

	public static final int BAR_SIZE = 60;
	protected CommandLineService commandLine;
	protected ConsoleViewComponent panel;
	protected ConsoleHandler consoleHandler;

	public ConsoleView() {
		final Bundle bundle = OSGiUtils.getBundle("org.syritro");
		try {
			final ServiceReference[] serviceReferences = bundle.getBundleContext().getAllServiceReferences(
					CommandLineService.class.getName(), null);

			// Expects exactly one registered command-line service; these checks run only when the
			// JVM has assertions enabled.
			assert (serviceReferences != null);
			assert (serviceReferences.length == 1);
			commandLine = (CommandLineService) bundle.getBundleContext().getService(serviceReferences[0]);
		} catch (final InvalidSyntaxException e) {
			e.printStackTrace();
		}
		// The panel must exist before the handler is attached, since publishing a record calls
		// panel.updateTextPane and the greeting below may be published right away.
		panel = new ConsoleViewComponent(this);
		consoleHandler = new ConsoleHandler(this);
		LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").addHandler(consoleHandler);
		LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").fine("Navigator 3 Console has started. Hello!");
	}

	@Override
	public Icon getIcon() {
		return SwingGUIConstants.CONSOLE;
	}

	@Override
	public String getPanelName() {
		return "Console";
	}

	@Override
	public Component getComponent() {
		// Rebuilds the panel only if it was cleared; the constructor normally sets it.
		if (panel == null) {
			panel = new ConsoleViewComponent(this);
		}
		return panel;
	}

	@Override
	public void close() {
		LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").removeHandler(consoleHandler);
	}
}
