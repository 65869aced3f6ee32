package org.syritro.application;

import java.io.File;

import javax.swing.JOptionPane;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/** 
 * 
 * There isn't much the Activator does. 
 * We need to send in the bundle context to the NavigatorEquinoxApplication so it can
 * resolve pointers to the bundles in the system, and there is a check of a
 * required dll.
 * 
 */
public class Activator implements BundleActivator{

	/** BundleContext reference for the system so other classes can find it. */
	protected static BundleContext bundleContext;
	
	/**
	 * Constructor call by OSGi
	 */
	public Activator() {
		
	}

	/**
	 * Stores the bundle context so other classes can access it.
	 */
	public void start(BundleContext context) throws Exception {
		// The dependency check runs before the context is stored, and a missing DLL only shows a
		// dialog, so activation always continues.
		testDependencies();
		System.out.println("Activated");
		// Both getVersion and the application's start read this static field, so they depend on
		// this bundle having been started first.
		bundleContext = context;
	}

	public void stop(BundleContext context) throws Exception {

	}
	
	/**
	 * Version of the application (bundle creating the application that is)
	 * @return version of the bundle creating the application
	 */
	public static Version getVersion() {
		// The context is only set in start, so calling this before activation throws a
		// NullPointerException.
		return bundleContext.getBundle().getVersion();
	}
	
	/**
	 * Check for dependencies that are not included with navigator.
	 * 
	 * On Windows: msvcr110.dll (exists in Windows/System32)
	 */
	private void testDependencies() {
		//SO name 
		String osName = System.getProperty("os.name");
		
		if(osName.startsWith("Windows")) {
			// WINDIR locates the Windows directory; other systems skip this check entirely.
			File testFile = new File(new File(System.getenv("WINDIR")),"/System32/msvcr110.dll");

			if(!testFile.exists()) {
				JOptionPane.showMessageDialog(null,"msvcr110.dll not found." +
						" check if MS Visual C++ 11 runtime is installed");
			}
		}
		
	}
}
