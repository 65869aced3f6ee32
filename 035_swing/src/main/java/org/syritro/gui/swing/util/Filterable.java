/*
 * Implemented by file services that supply a chooser filter.
 */
package org.syritro.gui.swing.util;

import javax.swing.filechooser.FileFilter;

public interface Filterable {
  public FileFilter getFileFilter();
}
