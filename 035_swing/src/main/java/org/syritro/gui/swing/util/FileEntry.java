/*
 * Pairs a file path with the bundled FileOpen service used to open it, as kept in the recent-file
 * list.
 */
package org.syritro.gui.swing.util;

import org.syritro.file.FileOpen;
import org.syritro.osgi.BundledService;

@SuppressWarnings("rawtypes")
public class FileEntry  {
	
	public final String path;
	public final BundledService<FileOpen> fileService;
	
	public FileEntry(String path, BundledService<FileOpen> fileService) {
		this.path = path;
		this.fileService = fileService;
	}
	
	@Override
	public boolean equals(Object object) {
		if(object instanceof FileEntry) {
			FileEntry fileEntry = (FileEntry)object;
			// Two entries are equal only when both path and service are equal.
			if(fileEntry.path.equals(path) && fileEntry.fileService.equals(fileService)) 
				return true;
			else
				return false;
		}
		else
			return false;
	}

}
