package org.syritro.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * The program as the launch starts it, for tests: real Eclipse Equinox (org.eclipse.osgi's {@link EclipseStarter}, the
 * launcher that {@code run.sh} runs) with the project's bundles.
 * <ul>
 * <li>{@link #start()} starts the framework once per test JVM (later calls return the same context; after
 * {@link #stop()} it starts a new one) and returns the system bundle's context. It installs the bundles of
 * {@code launch/configuration/config.ini} in its order and start levels (012 and 004 before 035, 035 before 037 and the
 * rest, ...), then runs the application declared there (012's {@code NavigatorEquinoxApplication}) as the launch does;
 * when it returns every bundle has been started and 035 has opened the main window.</li>
 * <li>Project bundles are the jars {@code NNN_name/target/NNN_name-1.0.0.jar} of the folders in the root pom's main
 * {@code <modules>} list (a folder still in profile wip is left out); Equinox's bundles come from the test class path.
 * The third-party libraries (the launch's wrapper bundle) are not installed: every class is looked up in the test
 * class path first ({@code org.osgi.framework.bootdelegation=*}, parent class loader = the one that loaded this class),
 * so bundle classes, libraries and services obtained here are the test class path's types and cast as usual.
 * Hence org.eclipse.equinox.common's Activator fails (printed, harmless): it looks itself up with
 * FrameworkUtil.getBundle, which finds no bundle for a class of the test class path; nothing of the program needs it.</li>
 * <li>Storage is a fresh temporary configuration area holding the launch's shipped preferences
 * ({@code launch/configuration/.settings}): a clean profile. Output stays on the console ({@code eclipse.consoleLog}).
 * Bundles still write their own files where the program writes them (the log folder of the program's folder in the
 * home directory, the working directory).</li>
 * <li>Needs a display (run the tests under {@code xvfb-run -a}); call {@link NativeSparksee#assume()} first, as 004
 * opens Sparksee.</li>
 * </ul>
 */
public final class Framework {

	private static BundleContext context;

	private Framework() {
	}

	/** Starts the framework if it is not running and runs the application; returns the system bundle's context. */
	public static synchronized BundleContext start() {
		if (context != null && EclipseStarter.isRunning()) {
			return context;
		}
		try {
			File root = root();
			File launch = new File(root, "launch");
			Properties config = new Properties();
			try (InputStream in = new FileInputStream(new File(launch, "configuration/config.ini"))) {
				config.load(in);
			}
			Path area = Files.createTempDirectory("n3e-framework");
			copy(new File(launch, "configuration/.settings").toPath(), area.resolve(".settings"));

			Map<String, String> props = new HashMap<String, String>();
			for (String key : config.stringPropertyNames()) {
				props.put(key, config.getProperty(key));
			}
			props.put("osgi.bundles", bundles(root, new File(launch, "target/plugins"), config.getProperty("osgi.bundles")));
			props.put("osgi.configuration.area", area.toUri().toString());
			props.put("osgi.instance.area", area.resolve("instance").toUri().toString());
			props.put("osgi.user.area", area.resolve("user").toUri().toString());
			props.put("org.osgi.framework.bootdelegation", "*");
			props.put("osgi.parentClassloader", "app");
			props.put("org.osgi.framework.bundle.parent", "app");
			props.put("eclipse.consoleLog", "true");
			System.setProperty("eclipse.consoleLog", "true");
			EclipseStarter.setInitialProperties(props);
			context = EclipseStarter.startup(new String[0], null);
			EclipseStarter.run(null);
			return context;
		} catch (Exception e) {
			throw new IllegalStateException("Equinox did not start", e);
		}
	}

	/** The service registered under the type's name (waits up to 10 s for it), or null. Starts the framework. */
	public static <T> T service(Class<T> type) {
		ServiceTracker<T, T> tracker = new ServiceTracker<T, T>(start(), type, null);
		tracker.open();
		try {
			return tracker.waitForService(10000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} finally {
			// a closed tracker releases its use of the service; the object stays usable as the bundle keeps it
			tracker.close();
		}
	}

	/** Stops the framework (all bundles) if it runs. */
	public static synchronized void stop() {
		try {
			if (EclipseStarter.isRunning()) {
				EclipseStarter.shutdown();
			}
		} catch (Exception e) {
			throw new IllegalStateException("Equinox did not stop", e);
		} finally {
			context = null;
		}
	}

	/** The checkout's root: the working directory (tests/ under Surefire) or its parent. */
	static File root() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		return new File(dir, "launch/configuration/config.ini").isFile() ? dir : dir.getParentFile();
	}

	/** Bundle paths in config.ini are relative to launch/target/plugins; here they become absolute file URLs. */
	private static String bundles(File root, File plugins, String list) throws IOException {
		List<String> modules = modules(root);
		List<String> out = new ArrayList<String>();
		for (String entry : list.split(",")) {
			entry = entry.trim();
			int at = entry.indexOf('@');
			String path = entry.substring("reference:file:".length(), at < 0 ? entry.length() : at);
			String suffix = at < 0 ? "" : entry.substring(at);
			File jar;
			if (!path.contains("/")) {
				jar = equinoxJar(path.substring(0, path.length() - ".jar".length()));
			} else {
				jar = new File(plugins, path).getCanonicalFile();
				String module = root.toPath().relativize(jar.getParentFile().getParentFile().toPath()).toString();
				if (module.equals("launch") || !modules.contains(module) || !jar.isFile()) {
					continue;
				}
			}
			out.add("reference:" + jar.toURI() + suffix);
		}
		return String.join(",", out);
	}

	/** Equinox's own bundles as the test class path holds them, found through one class of each. */
	private static File equinoxJar(String symbolicName) {
		Map<String, String> classes = new HashMap<String, String>();
		classes.put("org.osgi.service.prefs", "org.osgi.service.prefs.Preferences");
		classes.put("org.eclipse.equinox.common", "org.eclipse.core.runtime.IStatus");
		classes.put("org.eclipse.equinox.registry", "org.eclipse.core.runtime.IExtensionRegistry");
		classes.put("org.eclipse.equinox.preferences", "org.eclipse.core.runtime.preferences.ConfigurationScope");
		classes.put("org.eclipse.equinox.app", "org.eclipse.equinox.app.IApplication");
		try {
			return new File(Class.forName(classes.get(symbolicName)).getProtectionDomain().getCodeSource().getLocation()
					.toURI());
		} catch (Exception e) {
			throw new IllegalStateException("no jar of " + symbolicName + " on the test class path", e);
		}
	}

	/** The folders of the root pom's main module list (before its profiles). */
	private static List<String> modules(File root) throws IOException {
		String pom = new String(Files.readAllBytes(new File(root, "pom.xml").toPath()), "UTF-8");
		int profiles = pom.indexOf("<profiles>");
		Matcher m = Pattern.compile("<module>([^<]+)</module>").matcher(profiles < 0 ? pom : pom.substring(0, profiles));
		List<String> out = new ArrayList<String>();
		while (m.find()) {
			out.add(m.group(1).trim());
		}
		return out;
	}

	private static void copy(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from)) {
			return;
		}
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
