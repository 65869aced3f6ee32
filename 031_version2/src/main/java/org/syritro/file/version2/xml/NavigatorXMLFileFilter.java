package org.syritro.file.version2.xml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class NavigatorXMLFileFilter extends FileFilter
{
  /**
   *  Accepts files ending in ".xml" and directories.
   */
  public boolean accept(File file) 
  {
    // Folders are accepted.
    if (file.getName().endsWith(".xml") || file.isDirectory())
      return true;
      
    // The match is case-sensitive, so a name ending in ".XML" is rejected.
    return false;
  }

  public String getDescription() 
  {
    return "Navigator 2.x XML (.xml)";
  }
}
