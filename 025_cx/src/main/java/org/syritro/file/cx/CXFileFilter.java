package org.syritro.file.cx;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A filter used to navigate the file system and only show CX files 
 * 
 */
public class CXFileFilter extends FileFilter {
    
	/**
	 * A single shared instance works because the filter holds no state.
	 */
	public static final CXFileFilter cxFileFilter = new CXFileFilter();
	
	
    public boolean accept(File file) {
        // This filter should only allow files with the extension 'cx', and it should allow directories so the user can navigate.
        if (!(file.getName().endsWith(".cx") || file.isDirectory())) {
            return false;
        }
        
        return true;
    }

    public String getDescription() {
        return "CX File (.cx)";
    }
}
