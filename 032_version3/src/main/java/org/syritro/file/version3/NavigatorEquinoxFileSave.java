/*
 * Inherits its saving from NativeFileSave and adds the N3E filter and a reference to
 * NavigatorEquinoxFileOpen. Activator creates one instance and keeps it in a static field, and the
 * handler wrapper attaches that instance to each graph it opens.
 */
package org.syritro.file.version3;

import javax.swing.filechooser.FileFilter;

import org.syritro.defaultbundle.file.NativeFileSave;
import org.syritro.file.FileOpen;
import org.syritro.file.FileSave;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class NavigatorEquinoxFileSave
extends NativeFileSave
implements FileSave, Filterable
{

	@Override
	public FileFilter getFileFilter() {
		return NavigatorFileFilter.navigatorFileFilter;
	}

	@Override
	public BundledService<FileOpen> getFileOpen() {
		return new BundledService<FileOpen>(NavigatorEquinoxFileOpen.class.getName(),
				FileOpen.class.getName(),"org.syritro.file.version3",
				new Version(1,0,0),Activator.getBundleContext());
	}

}
