package org.syritro.test.workspace;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.ServiceLoader;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraphEvent;
import org.syritro.osgi.Activator;
import org.syritro.workspace.Workspace;

/**
 * An empty Equinox framework and a Workspace built on its context as 004's Activator builds it,
 * with in-memory preferences in place of the configuration scope (which needs the running
 * platform).
 */
final class WorkspaceFixture extends Activator {
	final Framework framework;
	final Workspace workspace;
	private final BundleContext previousContext = Activator.getBundleContext();

	WorkspaceFixture() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		// CommandLine finds the actions through the Activator's context.
		Activator.context = framework.getBundleContext();
		workspace = new Workspace(framework.getBundleContext(), new EclipsePreferences());
	}

	BundleContext context() {
		return framework.getBundleContext();
	}

	void stop() throws Exception {
		while (workspace.getGraphCount() > 0) {
			workspace.removeGraph(workspace.getGraph(0));
		}
		workspace.getSparksee().close();
		Activator.context = previousContext;
		framework.stop();
		framework.waitForStop(10000);
	}

	/** Records the graph events it is told of, and the thread each came on. */
	static final class Events implements GraphObserver {
		final List<ObservableGraphEvent> events = Collections.synchronizedList(new ArrayList<ObservableGraphEvent>());
		final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());

		public void update(Observable observable, Object arg) {
			events.add((ObservableGraphEvent) arg);
			threads.add(Thread.currentThread());
		}

		List<ObservableGraphEvent.Type> types() {
			List<ObservableGraphEvent.Type> types = new ArrayList<ObservableGraphEvent.Type>();
			for (ObservableGraphEvent event : events) {
				types.add(event.getType());
			}
			return types;
		}

		ObservableGraphEvent last(ObservableGraphEvent.Type type) {
			for (int i = events.size() - 1; i >= 0; i--) {
				if (events.get(i).getType() == type) {
					return events.get(i);
				}
			}
			return null;
		}
	}
}
