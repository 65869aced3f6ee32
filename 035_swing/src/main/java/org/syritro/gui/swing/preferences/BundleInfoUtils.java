/*
 * Turns each file in the directory named by args[0] into a CSV line: name, version, plugins path,
 * args[1] and true.
 */
package org.syritro.gui.swing.preferences;

import java.io.File;

public class BundleInfoUtils {

	public static void main(String args[]) {

		File pluginDirectory = new File(args[0]);
		assert (pluginDirectory.exists());
		assert (pluginDirectory.isDirectory());

		for (File child : pluginDirectory.listFiles()) {
			int underscore = child.getName().indexOf("_");
			int jar = child.getName().lastIndexOf(".jar");
			// Splits at the first underscore and the last .jar, so foo_1.2.jar gives foo and 1.2.
			String pluginName = child.getName().substring(0, underscore);
			String version = child.getName().substring(underscore + 1, jar);

			System.out.println(pluginName + "," + version + ",plugins/"
					+ child.getName() + "," + args[1] + ",true");
		}
	}

}
