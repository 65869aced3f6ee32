package org.syritro.test.defaultbundle;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.syritro.defaultbundle.Activator;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Equinox with the built bundle org.syritro.defaultbundle installed and started, its classes taken
 * from the test class path (boot delegation) so that its services cast, and a Workspace on the
 * framework's context with in-memory preferences.
 */
final class DefaultBundleFixture {
	final Framework framework;
	final Bundle bundle;
	final Workspace workspace;

	DefaultBundleFixture() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
		config.put("org.osgi.framework.bootdelegation", "*");
		config.put("org.osgi.framework.bundle.parent", "app");
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		File location = new File(Activator.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		bundle = context().installBundle((location.isDirectory() ? "reference:" : "") + location.toURI());
		bundle.start();
		workspace = new Workspace(context(), new EclipsePreferences());
	}

	BundleContext context() {
		return framework.getBundleContext();
	}

	WorkspaceGraph addGraph(String name) throws Exception {
		WorkspaceGraph graph = workspace.newWorkspaceGraph(name);
		workspace.addWorkspaceGraph(graph);
		return graph;
	}

	void stop() throws Exception {
		while (workspace.getGraphCount() > 0) {
			workspace.removeGraph(workspace.getGraph(0));
		}
		workspace.getSparksee().close();
		framework.stop();
		framework.waitForStop(10000);
	}
}
