package org.syritro.application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JLabel;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Version;

/** Central piece/entry point of main NAViGaTOR application bundle.
 * Basic properties, such as log and working directories are defined here.
 * All static functions are available to all bundles.
 */
public class NavigatorEquinoxApplication implements IApplication{
	/**Working dir for the program. Will go to home dir /.NAViGaTOR3 session data */
	private static final File workingDirectory = new  File(System.getProperty("user.home"),
			"/.NAViGaTOR3");
	/**Log dir for the program, located at workingDirectory/LOG_DIRECTORY*/
	private static File logDirectory;
	/**Name of the log sub directory under the working directory.*/
	public static final String LOG_DIRECTORY = "log";
	
	/**Name of the actual apllication Logger. Name for other bundles. */
	public static final String APPLICATION_LOGGER = "APPLICATION_LOGGER";
	
	/**Default logging engine*/
	private Logger logger = Logger.getLogger(APPLICATION_LOGGER);
	
	/**Prefix set for the NAViGaTOR log files of all program outputs */
	private static final String OUTPUT_PREFIX="output";
	/**Prefix set for the NAViGaTOR log files of all program erros*/
	private static final String ERROR_PREFIX="error";
	/**Suffix set for the NAViGaTOR log files*/
	private static final String LOG_SUFFIX=".log";

	/**Label showing loading of bundles*/
	private JLabel bundleLoadLabel;
	
	/**Key of the application arguments in the context's argument map */
	private static String APPLICATION_ARGS = "application.args";
	
	/**
	 * Method that starts the Eclipse Equinox Application.
	 * 
	 * Also the working directory is set.
	 * Working Directory will be located at:
	 * /user.home/.NAViGaTOR3
	 */
	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */
	public Object start(IApplicationContext context) throws Exception {

		//check working dir
		if(!workingDirectory.exists()) {
			//if doesn't exist create it
			workingDirectory.mkdir();
		}
		
		//report working directory
		System.out.println("Working directory="+NavigatorEquinoxApplication.getWorkingDirectory());
		
		// This reads the static context set in Activator.start, so this bundle must already be
		// active when the application starts.
		System.out.println("NAViGaTOR version="+Activator.bundleContext.getBundle().getVersion());
		
		//list all the arguments given to the application
		Map<?,?> arguments = context.getArguments();
		// The argument map must hold a String[] under this key, because the loop below has no null
		// check.
		String[] args = (String[]) arguments.get(APPLICATION_ARGS);
		for(String arg : args) {
			System.out.println(arg);
		}
		
		//create log directory(/log)
		logDirectory = new File(workingDirectory,LOG_DIRECTORY);
		if(!logDirectory.exists()) {
			//if doesn't exist create it
			logDirectory.mkdir();
		}
		
		//generate random id for the log file
		String id = Integer.toString(Math.abs(new Random().nextInt()));

		//clean old log files on roughly one run in ten
		if(new Random().nextInt(10)==1) {
			// Cleanup runs before output is redirected, so its message goes to the console. It
			// runs only after the log directory exists, because it lists that directory.
			cleanLogs();
		}

		/*
		 * Unless console logging is enabled, the output and err are
		 * redirected to files in the log directory.
		 */
		if(System.getProperty("eclipse.consoleLog")==null || !System.getProperty("eclipse.consoleLog").equals("true")){
			// Each run gets its own pair of files, for example output12345.log and error12345.log,
			// so runs do not write into each other's output.
			System.setOut(new PrintStream(new FileOutputStream(
					new File(logDirectory,OUTPUT_PREFIX+id+LOG_SUFFIX))));
			System.setErr(new PrintStream(new FileOutputStream(
					new File(logDirectory,ERROR_PREFIX+id+LOG_SUFFIX))));
		}

		//report about system architecture
		System.out.println("os.name="+System.getProperty("os.name"));
		System.out.println("os.arch="+System.getProperty("os.arch"));
		
		//set up the application logger with a file handler
		logger.setLevel(Level.ALL);
		// The logger is registered with the LogManager so other bundles can look it up by
		// APPLICATION_LOGGER.
		LogManager.getLogManager().addLogger(logger);
		
		// If the log file cannot be opened, only a stack trace is printed, and the application
		// continues without a file handler.
		try {
			// application.log keeps a fixed name across runs, and cleanLogs never matches it
			// because it lacks the output and error prefixes.
			FileHandler fh = new FileHandler(
					new File(logDirectory,"application.log").getAbsolutePath());
			fh.setFormatter(new SimpleFormatter());
			logger.addHandler(fh);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Bundles are started before applicationRunning signals the launcher, and start then
		// returns EXIT_OK right away.
		processBundles(Activator.bundleContext);
		System.out.print("Flux Capacitor, ");
		System.out.println("fluxing.");
		logger.fine("Application Started.");
		context.applicationRunning();
		return EXIT_OK;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop() {
		logger.info("Navigator Workspace Stop");
	}

	/** Does some logic on the bundles to start them correctly.
	 * @param bc BundleContext object required to access the bundles
	 */
	private void processBundles(BundleContext bc)
	{
		for (Bundle b : bc.getBundles())
		{
			processBundle(b);			
		}
	}
	
	/**
	 * Analyse the bundle object and report the state of it.
	 * @param b Bundle that we are testing the state of
	 */
	private void processBundle(Bundle b)
	{		
		// In OSGi this is null unless the bundle is STARTING, ACTIVE or STOPPING, so bundles in
		// other states are skipped here.
		BundleContext bc = b.getBundleContext();
		if (bc != null)
		{
			try {
				logger.fine("\t"+b.getSymbolicName()+ " in state: ");
				switch(b.getState())
				{
					case Bundle.UNINSTALLED:
						logger.fine("\t"+"UNINSTALLED "+Bundle.UNINSTALLED);
					break;
					case Bundle.INSTALLED:
						logger.fine("\t"+"INSTALLED "+Bundle.INSTALLED);
					break;
					case Bundle.RESOLVED:
						logger.fine("\t"+"RESOLVED "+Bundle.RESOLVED);
					break;
					case Bundle.STARTING:
						logger.fine("\t"+"STARTING "+Bundle.STARTING);
						/*
						 * Since this function is only run once at startup we can
						 * use it to apply some label changes.
						 */
						if(bundleLoadLabel!=null) {
							// The label is optional; when it is null, no UI is updated.
							bundleLoadLabel.setText(b.getSymbolicName());
						}
					break;
					case Bundle.STOPPING:
						logger.fine("\t"+"STOPPING "+Bundle.STOPPING);
					break;
					case Bundle.ACTIVE:
						logger.fine("\t"+"ACTIVE "+Bundle.ACTIVE);
					break;					
				}
				// A bundle that fails to start is only printed, and the loop goes on with the next
				// bundle.
				if (b.getState() != Bundle.ACTIVE){
					b.start();
				}
			} catch (BundleException e) {
				e.printStackTrace();
			} //End putting each bundle in active
		}
	}

	/**Directory all NAViGaTOR applications use to store information about the session.
	 * @return the working directory
	 */
	public static File getWorkingDirectory() {
		return workingDirectory;
	}
	
	/**Directory where the NAViGaTOR log files are saved*/
	public static File getLogDirectory() {
		return logDirectory;
	}

	/**
	 * Version string of the application (bundle initiating the application that is)
	 * @return version of the bundle initiating the application
	 */
	public static Version getVersion() {
		return Activator.getVersion();
	}

	/**
	 * Remove old created log files from previous sessions from working/log dir.
	 */
	private void cleanLogs() {
		//list all files in log dir
		File[] files = logDirectory.listFiles();
		//one week converted to milliseconds
		long maxAge = 1000*60*60*24*7;
		
		long currentTime = new Date().getTime();
		for(File f : files) {
			if(f.isDirectory())continue;
			
			// Only output and error files are removed; other files in the log directory are kept.
			if((f.getName().startsWith(OUTPUT_PREFIX) || f.getName().startsWith(ERROR_PREFIX))){
				long modifiedTime = f.lastModified();
				long diffTime = currentTime-modifiedTime;
				// maxAge is 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int before
				// widening to long.
				if(diffTime>maxAge) {
					f.delete();
				}
			}
		}
		System.out.println("Removed old log files");
	}
}
