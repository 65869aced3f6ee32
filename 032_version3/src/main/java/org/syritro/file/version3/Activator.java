/*
 * Registers three pairs of file services with the OSGi registry when the bundle starts: an N3E
 * save and open, a DEX save and open, and a DEX backup save and open. Each service carries a
 * DISPLAY_NAME label and a SERVICE_NAME equal to its implementation class name. The context and
 * the N3E save instance are kept in static fields so other classes in the package can reach them.
 * Both fields are null until start has run.
 */
package org.syritro.file.version3;

import java.util.Hashtable;

import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    /**
     * Read through getBundleContext by the getFileOpen methods of the save classes, so those
     * methods must not be called before start.
     */
    static BundleContext bundleContext;
    /**
     * Read directly by NavigatorEquinoxFileHandlerWrapper, which attaches this one instance to
     * each graph it returns.
     */
    static NavigatorEquinoxFileSave navigatorEquinoxFileSave;

    @Override
    public void start(final BundleContext context) throws Exception {
        bundleContext = context;

        // NavigatorEquinoxFileSave is created so it can be used by
        // NavigatorEquinoxFileHandlerWrapper
        navigatorEquinoxFileSave = new NavigatorEquinoxFileSave();
        Hashtable<String, String> navigatorEquinoxFileSaveProperties = new Hashtable<>();
        navigatorEquinoxFileSaveProperties.put("DISPLAY_NAME", "N3E File Save");
        // The class name stored here is the same string that the matching save class's getFileOpen
        // passes as the first BundledService argument.
        navigatorEquinoxFileSaveProperties.put("SERVICE_NAME", NavigatorEquinoxFileSave.class.getName());
        // Registered under the FileSave interface name alongside the DEX and DEX backup savers,
        // and told apart from them by these properties.
        context.registerService(FileSave.class.getName(), navigatorEquinoxFileSave,
                navigatorEquinoxFileSaveProperties);

        // the service is returned by NavigatorEquinoxFileSave.getFileOpen()
        NavigatorEquinoxFileOpen navigatorEquinoxFileOpen = new NavigatorEquinoxFileOpen();
        Hashtable<String, String> navigatorEquinoxFileOpenProperties = new Hashtable<String, String>();
        navigatorEquinoxFileOpenProperties.put("DISPLAY_NAME", "N3E File Open");
        navigatorEquinoxFileOpenProperties.put("SERVICE_NAME", NavigatorEquinoxFileOpen.class.getName());
        context.registerService(FileOpen.class.getName(), navigatorEquinoxFileOpen, navigatorEquinoxFileOpenProperties);

        // the service is returned by DEXFileSave.getFileOpen()
        DEXFileOpen dexFileOpen = new DEXFileOpen();
        Hashtable<String, String> dexFileOpenProperties = new Hashtable<>();
        dexFileOpenProperties.put("DISPLAY_NAME", "DEX File Open");
        dexFileOpenProperties.put("SERVICE_NAME", DEXFileOpen.class.getName());
        context.registerService(FileOpen.class.getName(), dexFileOpen, dexFileOpenProperties);

        DEXFileSave dexFileSave = new DEXFileSave();
        Hashtable<String, String> dexFileSaveProperties = new Hashtable<>();
        dexFileSaveProperties.put("DISPLAY_NAME", "DEX File Save");
        dexFileSaveProperties.put("SERVICE_NAME", DEXFileSave.class.getName());
        context.registerService(FileSave.class.getName(), dexFileSave, dexFileSaveProperties);

        // the service is returned by DEXBFileSave.getFileOpen()
        DEXBFileOpen dexbFileOpen = new DEXBFileOpen();
        Hashtable<String, String> dexbFileOpenProperties = new Hashtable<>();
        dexbFileOpenProperties.put("DISPLAY_NAME", "DEX Backup Open");
        dexbFileOpenProperties.put("SERVICE_NAME", DEXBFileOpen.class.getName());
        context.registerService(FileOpen.class.getName(), dexbFileOpen, dexbFileOpenProperties);

        DEXBFileSave dexbFileSave = new DEXBFileSave();
        Hashtable<String, String> dexbFileSaveProperties = new Hashtable<>();
        dexbFileSaveProperties.put("DISPLAY_NAME", "DEX Backup Save");
        dexbFileSaveProperties.put("SERVICE_NAME", DEXBFileSave.class.getName());
        context.registerService(FileSave.class.getName(), dexbFileSave, dexbFileSaveProperties);
    }

    /**
     * Left empty because the OSGi framework unregisters every service a bundle registered when
     * that bundle stops.
     */
    @Override
    public void stop(final BundleContext context) throws Exception {
    }

    /**
     * Returns null until start has stored the context.
     */
    public static BundleContext getBundleContext() {
        return bundleContext;
    }
}
