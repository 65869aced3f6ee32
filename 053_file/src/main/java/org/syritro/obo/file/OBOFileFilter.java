/*
 * Swing chooser filter that shows directories and files ending in .obo; the suffix test is
 * case-sensitive, so a name ending .OBO is hidden.
 */
package org.syritro.obo.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class OBOFileFilter extends FileFilter {
//	 Just accept directories or .obo files
  public boolean accept(File f) {
    if (!f.getName().endsWith(".obo")  && !f.isDirectory() ) 
    	return false;	
    return true;
  }

  public String getDescription() {
    return "OBO Ontology (.obo)";
  }
}
