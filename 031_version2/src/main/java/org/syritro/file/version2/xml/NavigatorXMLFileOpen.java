package org.syritro.file.version2.xml;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.syritro.file.FileOpen;
import org.syritro.gui.swing.util.Filterable;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

public class NavigatorXMLFileOpen implements FileOpen, Filterable
{
  /**
   * A single filter instance is shared by every NavigatorXMLFileOpen.
   */
  static NavigatorXMLFileFilter fileFilter = new NavigatorXMLFileFilter();

  /**
   *  Returns a {@link javax.swing.filechooser.FileFilter} which, when passed to a
   *  {@link javax.swing.JFileChooser}, filters out irrelevant files.
   * 
   *  @see javax.swing.filechooser.FileFilter used to filter out file types
   *  not handled by the {@link FileOpen} implementation
   */
  public FileFilter getFileFilter() 
  {
    return fileFilter;
  }

  /**
   *  Returns an object which creates WorkspaceGraph objects from the given
   *  file, which is opened using this FileOpen implementation.
   * 
   *  @return A WorkspaceGraphFactory object created from the file passed in
   *  as a parameter to this method, or null if the file could not be read.
   *  
   *  @see org.syritro.workspace.WorkspaceGraphFactory
   */
  public WorkspaceGraphFactory getWorkspaceGraphFactory(File file, WorkspaceService workspaceService) 
  {
    // A read or parse failure arrives as IOException. It is printed and becomes a null return, so
    // callers must check the result for null before building graphs from it.
    try {
      return new NavigatorXMLWorkspaceGraphFactory(file, workspaceService);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }


}
